/*
 * A demo screen that only fills GHBaseActivity's hooks: init shows the loading layout, and the
 * click and request hooks are left empty.
 */
package com.gh.platform.test;

import android.view.View;

import com.gh.core.GHData;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;

/** The demo's loading (splash) screen: it shows the SDK's loading view. */
public class GhTestLoadingActivity extends GHBaseActivity {

    private GHLoadingLayout gh_loading_layout;

    @Override
    public void init() {
        // gh_loading_layout must be set before init runs, because it is used here without a null
        // check.
        gh_loading_layout.showView(2);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }
}
