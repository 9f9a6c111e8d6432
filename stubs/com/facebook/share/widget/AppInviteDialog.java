// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): share.widget.AppInviteDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * An app invite asks in a plain dialog that shows the app link, the preview image's address and
 * the promotion: Send is a success, Cancel (or back) a cancel.
 */
public class AppInviteDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends to the app")
                .setMessage(content.getApplinkUrl() + "\n" + content.getPreviewImageUrl() + "\n"
                        + content.getPromotionText() + "\nCode: " + content.getPromotionCode())
                .setPositiveButton("Send", (d, w) -> callback.onSuccess(new Result()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    /** The result of an invite the user sent. */
    public static final class Result {
    }
}
