/*
 * Checks the old password, then the new one and its confirmation, showing a tip for the first
 * failure, and sends the change only when all pass. Every reply's message is shown, and code 1000
 * closes the screen without setting a result.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHForgetPasswordAction;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

/**
 * Changes the logged-in account's password: old, new and confirmation (208).
 */
public class GhModifyPasswordActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private GHPasswordEditText gh_old_password;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private Button gh_confirm;
    private GHForgetPasswordAction mGHForgetPasswordAction;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_modify_password_title"));
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
        } else if (v == gh_confirm) {
            // All three inputs are trimmed before checking and sending.
            String old = gh_old_password.getText().toString().trim();
            String password = gh_enter_new_password.getText().toString().trim();
            String confirm = gh_confirm_new_password.getText().toString().trim();
            // The old password is not compared with the new one here, so equal values are sent as
            // they are.
            if (TextUtils.isEmpty(old)) {
                GHTip.showForName(this, "gh_enter_old_password");
            } else if (TextUtils.isEmpty(password)) {
                GHTip.showForName(this, "gh_enter_new_password");
            } else if (!password.equals(confirm)) {
                // An empty confirmation gets the confirm prompt; a filled but different one, e.g.
                // "abc" against "abd", gets the mismatch tip.
                GHTip.showForName(this, TextUtils.isEmpty(confirm) ? "gh_confirm_renew_password" : "gh_forger_unequals");
            } else {
                mGHForgetPasswordAction.resetPassword(old, password);
            }
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        GHTip.showForMessage(this, data.getMessage());
        // On any other code the screen stays open with the typed values so the user can retry.
        if ((int) data.getData().get("code") == 1000) {
            finish();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
