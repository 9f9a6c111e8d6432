package com.gh.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.gh.utils.ResLoader;

/**
 * Tells that no order could be made for a Google Play reward, with the platform's message.
 */
public class RewardOrderErrorDialog extends AlertDialog {

    public RewardOrderErrorDialog(Context context, String msg) {
        super(context);
        setMessage(ResLoader.getString(context, "gh_reward_order_error") + msg);
        setButton(BUTTON_POSITIVE, ResLoader.getString(context, "gh_confirm"), (d, w) -> { });
    }
}
