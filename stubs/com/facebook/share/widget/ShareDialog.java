// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): share.widget.ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** A share asks in a plain dialog whether to share the link: Share is a success, Cancel (or back) a cancel. */
public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * This ignores the CallbackManager and calls the callback straight from the dialog's buttons,
     * while the SDK delivers results through CallbackManager.onActivityResult, which the activity
     * must forward.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        if (content == null) {
            if (callback != null) {
                callback.onError(new FacebookException("Nothing to share"));
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(String.valueOf(content.getContentUrl()))
                .setPositiveButton("Share", (d, w) -> {
                    if (callback != null) {
                        callback.onSuccess(new Sharer.Result());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
