/*
 * Offers the saved account for a one-tap login or a switch to another, and sends both buttons to
 * one listener; neither click closes the dialog by itself.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.utils.ResLoader;

/** Free-login prompt: the saved account's name with "login" and "switch account". */
public class GHLoginTips extends GHBaseDialog {
    private TextView gh_login_tips_name;
    private Button gh_login_tips_login, gh_login_tips_switch;
    private OnSwitchClickListener listener;

    public GHLoginTips(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_login_tips"), null);
    }

    @Override
    public void onCreate() {
        // Both handlers call the listener with no null check, so setOnSwitchClickListener must be
        // called before the user can tap.
        gh_login_tips_login.setOnClickListener(v -> listener.onLogin());
        gh_login_tips_switch.setOnClickListener(v -> listener.onSwitch());
    }

    @Override
    public boolean isCancleable() {
        return false;
    }

    /**
     * Sets the account name line, not a window title, and returns this so calls can chain.
     */
    public GHLoginTips setTitle(String title) {
        gh_login_tips_name.setText(title);
        return this;
    }

    public GHLoginTips setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSwitchClickListener {
        void onLogin();

        void onSwitch();
    }
}
