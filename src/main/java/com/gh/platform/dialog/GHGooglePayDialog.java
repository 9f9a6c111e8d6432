package com.gh.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.gh.utils.ResLoader;

/**
 * Tells why a Google Play payment cannot go on, with its code, and offers Retry or OK.
 */
public class GHGooglePayDialog extends AlertDialog {

    public interface GHGooglePayDialogListener {
        void onRetry();

        void onOK();
    }

    public GHGooglePayDialog(Context context, GHGooglePayDialogListener listener) {
        super(context);
        setTitle(ResLoader.getString(context, "gh_pay_title"));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, ResLoader.getString(context, "gh_gp_pay_list_error_retry"), (d, w) -> listener.onRetry());
        setButton(BUTTON_NEGATIVE, ResLoader.getString(context, "gh_confirm"), (d, w) -> listener.onOK());
    }

    /**
     * 315: the platform has no item; 316: Google Play has no details for it; 317: the item id is
     * not in the list.
     */
    public void show(int code) {
        show("gh_gp_pay_error", code);
    }

    public void show(String resName, int code) {
        showMsg(ResLoader.getString(getContext(), resName) + " (code:" + code + ")");
    }

    public void showMsg(String text) {
        setMessage(text);
        show();
    }
}
