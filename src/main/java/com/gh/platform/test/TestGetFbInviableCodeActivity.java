/*
 * Asks GHSDKTest for the Facebook promotion details code as soon as init runs, with a listener
 * that ignores the code it receives. It has no buttons, click handling or request callbacks.
 */
package com.gh.platform.test;

import android.os.Bundle;
import android.view.View;

import com.gh.core.GHData;
import com.gh.platform.test.listener.FacebookGetPromotionDetailsCodeListener;
import com.gh.platform.view.GHBaseActivity;

public class TestGetFbInviableCodeActivity extends GHBaseActivity{

    private static final String TAG = "GetFbInviableCodeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }


    @Override
    public void init() {

        // Called once from init, with no user action needed.
        GHSDKTest.getIntance().gamedreamerFbGetPromotionDetailsCode(getActivity(), new FacebookGetPromotionDetailsCodeListener() {
            @Override
            public void onResult(String code) {

            }
        });

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View view) {

    }
}
