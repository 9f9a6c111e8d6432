package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gh.utils.ResLoader;

/**
 * Help on paying through Google Play (payment methods in the Google wallet): a text and a close
 * button.
 */
public class GoogleWalletHelperDialog extends GHBaseDialog {

    private Button gh_wallet_close;

    public GoogleWalletHelperDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_google_wallet_helper_dialog"), null);
    }

    @Override
    public void onCreate() {
        gh_wallet_close.setOnClickListener(v -> cancel());
    }
}
