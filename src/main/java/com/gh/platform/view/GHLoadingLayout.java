package com.gh.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gh.utils.ResLoader;

/**
 * Stands over a part of a screen while it loads: showView(2) spinner, 1 error text with a retry
 * button, 0 hides itself so the content shows.
 */
public class GHLoadingLayout extends FrameLayout {
    private ProgressBar gh_loading_progress;
    private TextView gh_loading_error;
    private Button gh_loading_retry;
    private OnLoadingLayoutListener listener;

    public GHLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResLoader.getLayout(context, "gh_loading_view"), this);
        ResLoader.bindViews(this, this);
        // Retry goes back to the spinner before the listener asks again.
        gh_loading_retry.setOnClickListener(v -> {
            showView(2);
            if (listener != null) {
                listener.onRetryClick();
            }
        });
    }

    public void showView(int state) {
        setVisibility(state == 0 ? GONE : VISIBLE);
        gh_loading_progress.setVisibility(state == 2 ? VISIBLE : GONE);
        gh_loading_error.setVisibility(state == 1 ? VISIBLE : GONE);
        gh_loading_retry.setVisibility(state == 1 ? VISIBLE : GONE);
    }

    public void setErrorMsg(String msg) {
        gh_loading_error.setText(msg);
    }

    public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener) {
        this.listener = listener;
    }

    public interface OnLoadingLayoutListener {
        void onRetryClick();
    }
}
