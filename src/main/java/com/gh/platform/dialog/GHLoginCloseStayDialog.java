/*
 * Shows the server's message that the account is waiting for deletion, and on OK closes itself
 * before calling the caller's listener.
 */
package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.utils.ResLoader;

/** Tells that the account logging in is waiting to be deleted (the server's message); OK closes it. */
public class GHLoginCloseStayDialog extends GHBaseDialog {
    private TextView gh_close_stay_msg;
    private Button gh_close_stay_ok;
    private final GDLoginCloseStayListener listener;

    public GHLoginCloseStayDialog(Context context, String msg, GDLoginCloseStayListener listener) {
        super(context);
        this.listener = listener;
        gh_close_stay_msg.setText(msg);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_login_close_stay_dialog"), null);
    }

    @Override
    public void onCreate() {
        // The lambda reads listener only when clicked, not when it is set up, so it sees the value
        // assigned in the constructor even though that assignment comes after super.
        gh_close_stay_ok.setOnClickListener(v -> {
            cancel();
            listener.onOK();
        });
    }

    public interface GDLoginCloseStayListener {
        void onOK();
    }
}
