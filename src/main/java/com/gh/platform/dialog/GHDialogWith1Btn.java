/*
 * Message dialog with one button; the message, button text and click handler are set after
 * construction through setters.
 */
package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.utils.ResLoader;

/**
 * Message dialog with one button; the listener decides what the button does (e.g. cancel()).
 */
public class GHDialogWith1Btn extends GHBaseDialog {
    private TextView gh_dialog_msg;
    private Button gh_dialog_yes;
    private GHBtnClickListener listener;

    public GHDialogWith1Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_dialog_with1_btn"), null);
    }

    @Override
    public void onCreate() {
        // Bound during the base constructor; the listener is read at click time, so one set later
        // is used.
        gh_dialog_yes.setOnClickListener(v -> {
            // With no listener the button does nothing, and the dialog stays open.
            if (listener != null) {
                listener.onYesClick();
            }
        });
    }

    /**
     * Works before show(), since the base constructor has already bound gh_dialog_msg.
     */
    public void setMsg(String msg) {
        gh_dialog_msg.setText(msg);
    }

    public void setBtnText(String text) {
        gh_dialog_yes.setText(text);
    }

    public void setBtnClickListener(GHBtnClickListener listener) {
        this.listener = listener;
    }

    public interface GHBtnClickListener {
        void onYesClick();
    }
}
