/*
 * Fills the login page after the base class has inflated gh_login_view and bound the buttons by
 * their id names. onCreate shows only the buttons whose type appears in the configured
 * comma-separated login types, and onClick sends each tap on. A guest tap calls the login action
 * and an account tap opens the member login screen. A Google tap goes to its own listener and all
 * other taps go to the event listener. setViewAction must be called before the guest button can be
 * tapped.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gh.platform.action.GHLoginAction;
import com.gh.platform.activity.GhMemberLoginActivity;
import com.gh.platform.listener.GHLoginViewListener;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.GHLib;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.utils.ResLoader;

import java.util.Arrays;
import java.util.List;

/**
 * The login page: one button per login type the game offers (GHConfigSharedPreferences
 * getLoginType, e.g. "fb,tourist,account,"; Google also by getLoginGoogleShow) and "more".
 * Guest logs in through the action, account opens the member login, the others go to the
 * listeners.
 */
public class GHLoginView extends GHBaseView {
    private Button gh_login_fb, gh_login_google, gh_login_line, gh_login_twitter, gh_login_playpc, gh_login_huawei;
    private Button gh_login_tourist, gh_login_account, gh_login_more;
    private GHLoginAction action;
    /**
     * This default instance means the listener calls need no null check if setEventListener is
     * never called.
     */
    private GHLoginViewListener listener = new GHLoginViewListener();
    private GoogleLoginListener googleLoginListener;

    public GHLoginView(Activity activity) {
        super(activity);
    }

    public void setViewAction(GHLoginAction action) {
        this.action = action;
    }

    public void setEventListener(GHLoginViewListener listener) {
        this.listener = listener;
    }

    public void setGoogleLoginListener(GoogleLoginListener googleLoginListener) {
        this.googleLoginListener = googleLoginListener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_login_view"), null);
    }

    @Override
    public void onCreate() {
        GHConfigSharedPreferences sp = GHLib.getInstance().getConfigSP(activity);
        // Example: "fb,tourist,account," splits into fb, tourist and account, because split drops
        // the trailing empty string. Matching is exact, so " fb" with a leading space would leave
        // the Facebook button hidden.
        List<String> types = Arrays.asList(sp.getLoginType().split(","));
        Button[] buttons = {gh_login_fb, gh_login_google, gh_login_line, gh_login_twitter, gh_login_playpc,
                gh_login_huawei, gh_login_tourist, gh_login_account};
        // Each names[i] must stay at the same index as buttons[i]. Index 1 is Google, which
        // getLoginGoogleShow can show even when "google" is not in the types.
        String[] names = {"fb", "google", "line", "twitter", "playpc", "huawei", "tourist", "account"};
        for (int i = 0; i < buttons.length; i++) {
            // Example: with types "tourist," and the Google flag set, only the Google and guest
            // buttons are visible.
            boolean shown = types.contains(names[i]) || (i == 1 && sp.getLoginGoogleShow());
            buttons[i].setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindListener() {
        // gh_login_more is outside the visibility loop, so it keeps whatever visibility the layout
        // gives it.
        setOnClick(gh_login_fb, gh_login_google, gh_login_line, gh_login_twitter, gh_login_playpc, gh_login_huawei,
                gh_login_tourist, gh_login_account, gh_login_more);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_login_fb) {
            // A Facebook tap makes two listener calls, the click notice first and then the login
            // itself.
            listener.onClickFBLogin();
            listener.onFacebookLogin();
        } else if (v == gh_login_google) {
            if (googleLoginListener != null) {
                googleLoginListener.onGoogleLogin();
            }
        } else if (v == gh_login_line) {
            listener.onLineLogin();
        } else if (v == gh_login_twitter) {
            listener.onTwitterLogin();
        } else if (v == gh_login_playpc) {
            listener.onPlaypcLogin();
        } else if (v == gh_login_huawei) {
            listener.onHuaweiLogin();
        } else if (v == gh_login_tourist) {
            listener.onClickTouristLogin();
            // Unlike the other types, the guest login runs here through the action, not through
            // the listener.
            action.loginTrial();
        } else if (v == gh_login_account) {
            listener.onClickAccountLogin();
            GHPluginActivityHelper.startActivity(activity, new Intent(activity, GhMemberLoginActivity.class));
        } else if (v == gh_login_more) {
            listener.showMore();
        }
    }

    public interface GoogleLoginListener {
        void onGoogleLogin();
    }
}
