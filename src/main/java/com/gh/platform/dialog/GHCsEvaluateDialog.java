/*
 * Shows a star rating bar in a dialog and passes each change, as a whole number, to a listener
 * that is set after construction.
 */
package com.gh.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.gh.utils.ResLoader;

/**
 * Rating of a finished question: five stars; each rating set goes to the listener.
 */
public class GHCsEvaluateDialog extends GHBaseDialog {

    private RatingBar gh_cs_rating;
    private OnRatingBarChangeListener listener;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(int rating);
    }

    public GHCsEvaluateDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_cs_evaluate_dialog"), null);
    }

    @Override
    public void onCreate() {
        // onCreate runs inside the base constructor, before any listener can be set, so the
        // handler reads the field at change time and checks it for null.
        gh_cs_rating.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (listener != null) {
                // The cast truncates: 3.5 stars gives 3. Changes made by code count too, since
                // fromUser is not checked.
                listener.onRatingChanged((int) rating);
            }
        });
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }
}
