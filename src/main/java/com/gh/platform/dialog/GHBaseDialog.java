package com.gh.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.gh.utils.ResLoader;

/**
 * Untitled dialog whose content is onCreateView(). The constructor binds the View fields by id
 * name and runs onCreate(), so setters may be called before show().
 */
public abstract class GHBaseDialog extends Dialog {
    protected Context context;

    public GHBaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onCreateView();
        setContentView(view);
        ResLoader.bindViews(this, view);
        setCancelable(isCancleable());
        onCreate();
    }

    public abstract View onCreateView();

    public abstract void onCreate();

    /** Whether back closes the dialog. */
    public boolean isCancleable() {
        return true;
    }
}
