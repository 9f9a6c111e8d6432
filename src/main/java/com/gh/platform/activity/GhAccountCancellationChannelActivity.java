/*
 * Asks which bound channel the account deletion goes through. The phone or email button opens
 * GhAccountCancellationPolicyActivity with "channel" set to "phone" or "email", and back just
 * closes the screen.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;

/**
 * Account deletion when both a phone and an email are bound: picks which one the deletion goes
 * through, then opens the policy screen for it.
 */
public class GhAccountCancellationChannelActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private Button gh_cancellation_phone;
    private Button gh_cancellation_email;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_account_cancellation_title"));
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_cancellation_phone, gh_cancellation_email);
    }

    @Override
    public void onClick(View v) {
        // Any view other than back is one of the two channel buttons, and any button that is not
        // the phone button counts as email.
        if (v != gh_header_back) {
            Intent intent = new Intent(this, GhAccountCancellationPolicyActivity.class);
            intent.putExtra("channel", v == gh_cancellation_phone ? "phone" : "email");
            GHPluginActivityHelper.startActivity(this, intent);
        }
        // finish runs in every branch, so this screen leaves the back stack once a choice is made.
        finish();
    }

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }
}
