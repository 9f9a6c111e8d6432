/*
 * Shows the gh_login_view_more page, and each of its three buttons opens one screen through the
 * plugin activity helper. No setup is needed beyond wiring the buttons.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gh.platform.activity.GhForgetPasswordActivity;
import com.gh.platform.activity.GhRegisterAccountActivity;
import com.gh.platform.activity.GhRetrieveGuestAccountActivity;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.utils.ResLoader;

/** The "more" page of the login screens: register, forgotten password, recover a guest account. */
public class GHLoginViewMore extends GHBaseView {
    private Button gh_register, gh_forget_password, gh_retrieve_guest;

    public GHLoginViewMore(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_login_view_more"), null);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bindListener() {
        setOnClick(gh_register, gh_forget_password, gh_retrieve_guest);
    }

    @Override
    public void onClick(View v) {
        // Only the three bound buttons reach this method, so any view other than register or
        // forgot password means gh_retrieve_guest and opens guest recovery.
        Class<?> screen = v == gh_register ? GhRegisterAccountActivity.class
                : v == gh_forget_password ? GhForgetPasswordActivity.class : GhRetrieveGuestAccountActivity.class;
        GHPluginActivityHelper.startActivity(activity, new Intent(activity, screen));
    }
}
