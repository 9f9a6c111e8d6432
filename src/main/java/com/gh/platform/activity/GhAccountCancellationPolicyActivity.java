package com.gh.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHAccountAction;
import com.gh.platform.util.GHLoginCheck;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

/**
 * Shows the deletion policy for the "channel" extra (phone, email or third) and, when confirmed,
 * asks the server to delete the account; the account status is then read again, which turns the
 * member centre's delete entry into the release entry.
 */
public class GhAccountCancellationPolicyActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private TextView gh_cancellation_policy;
    private Button gh_confirm;
    private GHAccountAction mGHAccountAction;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_account_cancellation_title"));
        gh_cancellation_policy.setText(ResLoader.getString(this, "gh_cancellation_policy_" + getIntent().getStringExtra("channel")));
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_confirm) {
            mGHAccountAction.closeAccount(getIntent().getStringExtra("channel"));
        } else {
            finish();
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        GHTip.showForMessage(this, data.getMessage());
        if ((int) data.getData().get("code") == 1000) {
            GHLoginCheck.getInstance(this, null).checkAccountStatus(true);
            finish();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
