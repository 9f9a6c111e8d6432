package com.gh.platform.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.activity.GhProtocolActivity;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.GHLib;
import com.gh.utils.ResLoader;

/**
 * The privacy rules to accept before logging in: the policy opens the privacy page, agree stores
 * the acceptance (setPrivacyNeed) so it is not asked again.
 */
public class GHPrivacyRulesDialog extends GHBaseDialog {
    private TextView gh_privacy_rules_policy;
    private Button gh_privacy_rules_agree;

    public GHPrivacyRulesDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_privacy_rules_dialog"), null);
    }

    @Override
    public void onCreate() {
        gh_privacy_rules_policy.setOnClickListener(v -> GHPluginActivityHelper.startActivity(context,
                new Intent(context, GhProtocolActivity.class).putExtra("loadUrl", 1)));
        gh_privacy_rules_agree.setOnClickListener(v -> {
            GHLib.getInstance().getConfigSP(context).setPrivacyNeed(true);
            cancel();
        });
    }

    @Override
    public boolean isCancleable() {
        return false;
    }
}
