/*
 * Checks the email, the new password and its confirmation in order, then binds the guest account
 * identified by the showid and randPwd extras to that email. Every reply's message is shown first.
 * On code 1000 it opens the member login with the email as the name extra and calls the
 * application's finishActivitys.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHValidator;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

/**
 * Recovers a guest account (extras showid, randPwd) by binding it to an email with a password
 * (205); then the member login opens with that email.
 */
public class GhTrialBindingEmailActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private EditText gh_enter_email;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private Button gh_confirm;
    private GHLoginBindingAction mGHLoginBindingAction;
    /**
     * Kept as a field so requestSuccess can pass the email used for the binding to the login
     * screen.
     */
    private String email;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_binding_email_title"));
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
            // All inputs are trimmed, so the email handed to the login screen carries no
            // surrounding spaces.
            email = gh_enter_email.getText().toString().trim();
            String password = gh_enter_new_password.getText().toString().trim();
            String confirm = gh_confirm_new_password.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                GHTip.showForName(this, "gh_forger_email_validate_null");
            } else if (!GHValidator.isEmail(email)) {
                GHTip.showForName(this, "gh_forger_email_validate_fail");
            } else if (TextUtils.isEmpty(password)) {
                GHTip.showForName(this, "gh_enter_new_password");
            } else if (!password.equals(confirm)) {
                // An empty confirmation gets the confirm prompt, and a different one the mismatch
                // tip.
                GHTip.showForName(this, TextUtils.isEmpty(confirm) ? "gh_confirm_renew_password" : "gh_forger_unequals");
            } else {
                // The two extras identify the guest account and are passed on as received.
                mGHLoginBindingAction.bindTrialEmail(getIntent().getStringExtra("showid"),
                        getIntent().getStringExtra("randPwd"), email, password);
            }
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        GHTip.showForMessage(this, data.getMessage());
        if ((int) data.getData().get("code") == 1000) {
            Intent intent = new Intent(this, GhMemberLoginActivity.class);
            // GhMemberLoginActivity puts this value in its name field when it opens, so the user
            // only has to type the new password.
            intent.putExtra("name", email);
            GHPluginActivityHelper.startActivity(this, intent);
            GHApplication.getInstance().finishActivitys();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
