package com.gh.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gh.utils.ResLoader;

/**
 * Loading spinner dialog that back does not close. showLoading/cancelLoading drive one shared
 * instance; an instance of its own is shown and cancelled directly.
 */
public class GHLoadingTips extends GHBaseDialog {
    private static GHLoadingTips loading;

    public GHLoadingTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_loading_tips"), null);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public boolean isCancleable() {
        return false;
    }

    public static void showLoading(Activity activity) {
        cancelLoading();
        loading = new GHLoadingTips(activity);
        loading.show();
    }

    public static void cancelLoading() {
        if (loading != null) {
            loading.cancel();
            loading = null;
        }
    }
}
