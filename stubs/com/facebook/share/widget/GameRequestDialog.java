// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): share.widget.GameRequestDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandInGraph;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A game request asks in a plain dialog: with recipients it names them, without any it lists the
 * user's friends to tick. Send stores a request to each in StandInGraph and is a success; Cancel
 * (or back, or Send with nobody ticked) a cancel.
 */
public class GameRequestDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        String from = AccessToken.getCurrentAccessToken().getUserId();
        List<String> to = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(content.getTitle());
        if (content.getRecipients() != null && !content.getRecipients().isEmpty()) {
            to.addAll(content.getRecipients());
            StringBuilder names = new StringBuilder();
            for (String id : to) {
                names.append(names.length() > 0 ? ", " : "").append(StandInGraph.name(id));
            }
            builder.setMessage(content.getMessage() + "\nTo: " + names);
        } else {
            List<String> friends = StandInGraph.friends(from);
            String[] names = new String[friends.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = StandInGraph.name(friends.get(i));
            }
            builder.setMultiChoiceItems(names, null, (d, which, checked) -> {
                if (checked) {
                    to.add(friends.get(which));
                } else {
                    to.remove(friends.get(which));
                }
            });
        }
        builder.setPositiveButton("Send", (d, w) -> {
                    if (to.isEmpty()) {
                        d.cancel();
                        return;
                    }
                    StandInGraph.request(from, to);
                    callback.onSuccess(new Result());
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> callback.onCancel())
                .show();
    }

    /** The result of a request the user sent. */
    public static final class Result {
    }
}
