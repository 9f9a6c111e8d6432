package com.gh.platform.view;

import android.app.Activity;
import android.view.View;

import com.gh.utils.ResLoader;

/**
 * A piece of screen built lazily: the first getView() inflates it (onCreateView), binds the View
 * fields by id name, then runs onCreate() and bindListener(). Set what those need before that.
 */
public abstract class GHBaseView implements View.OnClickListener {
    protected Activity activity;
    private View rootView;

    public GHBaseView(Activity activity) {
        this.activity = activity;
    }

    public abstract View onCreateView();

    public abstract void onCreate();

    public abstract void bindListener();

    @Override
    public abstract void onClick(View v);

    public View getView() {
        if (rootView == null) {
            rootView = onCreateView();
            ResLoader.bindViews(this, rootView);
            onCreate();
            bindListener();
        }
        return rootView;
    }

    /** Makes this the click listener of each view; null views are skipped. */
    public void setOnClick(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }
}
