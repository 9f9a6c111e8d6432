/*
 * Collects an email, a new password and its confirmation, and checks them locally in a fixed
 * order. Only when every check passes does it ask the binding action to bind the email. The server
 * reply comes back through requestSuccess, which always shows the reply's message and closes the
 * screen with the binding result only for code 1000.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.constant.GHResultCode;
import com.gh.platform.util.GHValidator;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

/**
 * Binds an email to the logged-in account with the password it will log in with (201). Returns
 * result 201 when bound.
 */
public class GhLoginBindingEmailActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private EditText gh_enter_email;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private Button gh_confirm;
    private GHLoginBindingAction mGHLoginBindingAction;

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
            // Email and both passwords are trimmed, so surrounding spaces never reach the request.
            String email = gh_enter_email.getText().toString().trim();
            String password = gh_enter_new_password.getText().toString().trim();
            String confirm = gh_confirm_new_password.getText().toString().trim();
            // Checks run in order and stop at the first failure, showing one tip and sending
            // nothing; for example a valid email with password "abc" and an empty confirmation
            // shows the confirm prompt, while confirmation "abd" shows the mismatch tip.
            if (TextUtils.isEmpty(email)) {
                GHTip.showForName(this, "gh_forger_email_validate_null");
            } else if (!GHValidator.isEmail(email)) {
                GHTip.showForName(this, "gh_forger_email_validate_fail");
            } else if (TextUtils.isEmpty(password)) {
                GHTip.showForName(this, "gh_enter_new_password");
            } else if (!password.equals(confirm)) {
                GHTip.showForName(this, TextUtils.isEmpty(confirm) ? "gh_confirm_renew_password" : "gh_forger_unequals");
            } else {
                mGHLoginBindingAction.bindEmail(email, password);
            }
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        GHTip.showForMessage(this, data.getMessage());
        // Any other code leaves the screen open with the typed values, so the user can correct the
        // input and confirm again.
        if ((int) data.getData().get("code") == 1000) {
            setResult(GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_EMAIL);
            finish();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
