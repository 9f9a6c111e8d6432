/*
 * Builds an alert that cannot be cancelled, whose message is a fixed prefix followed by the reward
 * titles, and whose single button runs the listener if one is set.
 */
package com.gh.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.gh.utils.ResLoader;

/**
 * Offers the Google Play rewards waiting for the user (their titles); Collect calls the listener.
 */
public class RewardDialog extends AlertDialog {

    public interface GetRewardListener {
        void onGetReward();
    }

    private GetRewardListener listener;

    public RewardDialog(Context context, String titles) {
        super(context);
        setMessage(ResLoader.getString(context, "gh_reward_msg") + titles);
        setCancelable(false);
        // The listener is read at click time, so it may be set after construction; AlertDialog
        // closes on the button press either way.
        setButton(BUTTON_POSITIVE, ResLoader.getString(context, "gh_reward_get"), (d, w) -> {
            if (listener != null) {
                listener.onGetReward();
            }
        });
    }

    public RewardDialog setOnGetRewardListener(GetRewardListener listener) {
        this.listener = listener;
        return this;
    }
}
