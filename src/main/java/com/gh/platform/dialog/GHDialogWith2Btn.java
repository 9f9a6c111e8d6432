/*
 * Two-button dialog whose title, message, button labels and click handler are set after
 * construction. Both buttons route to one GHBtnClickListener with a yes method and a no method.
 */
package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.utils.ResLoader;

/**
 * Dialog with an optional title, a message and yes/no buttons; the listener decides what each
 * button does.
 */
public class GHDialogWith2Btn extends GHBaseDialog {
    private TextView gh_dialog_title;
    private TextView gh_dialog_msg;
    private Button gh_dialog_yes;
    private Button gh_dialog_no;
    private GHBtnClickListener listener;

    public GHDialogWith2Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_dialog_with2_btn"), null);
    }

    @Override
    public void onCreate() {
        // Handlers read the listener at click time, so setBtnClickListener may come after
        // onCreate, which runs inside the base constructor.
        gh_dialog_yes.setOnClickListener(v -> {
            // Without a listener neither button does anything, and the dialog stays open.
            if (listener != null) {
                listener.onYesClick();
            }
        });
        gh_dialog_no.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoClick();
            }
        });
    }

    /** Shows the title line, which is hidden until set. */
    public void setTitle(String title) {
        // No setter hides the title again once it is shown.
        gh_dialog_title.setVisibility(View.VISIBLE);
        gh_dialog_title.setText(title);
    }

    public void setMsg(String msg) {
        gh_dialog_msg.setText(msg);
    }

    public void setYBtn(String text) {
        gh_dialog_yes.setText(text);
    }

    public void setNBtn(String text) {
        gh_dialog_no.setText(text);
    }

    /**
     * Replaces any earlier listener; one listener serves both buttons.
     */
    public void setBtnClickListener(GHBtnClickListener listener) {
        this.listener = listener;
    }

    public interface GHBtnClickListener {
        void onYesClick();

        void onNoClick();
    }
}
