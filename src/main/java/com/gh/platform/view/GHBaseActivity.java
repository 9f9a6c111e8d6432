package com.gh.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHAction;
import com.gh.platform.listener.LoginCancelTipCallback;
import com.gh.platform.plugin.GHPluginHandler;
import com.gh.platform.test.GHSDKTest;
import com.gh.sdk.db.ObjectFileUtil;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the SDK screens. onCreate shows the layout named after the class (GhLoginActivity ->
 * gh_login_activity), binds the View fields by id name, creates and observes every GHAction
 * field, then calls init() and bindListener(). Replies arrive in requestSuccess/requestFail.
 */
public abstract class GHBaseActivity extends Activity implements View.OnClickListener, Observer {
    /** A Message (what = result code, obj = text) sent here reaches the game as handlerCallback. */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlerCallback(msg.what, (String) msg.obj);
        }
    };
    /** Shows the tip sent when the account logging in is being cancelled. */
    protected LoginCancelTipCallback loginCancelTipCallback = new LoginCancelTipCallback() {
        @Override
        public void onLoginCancelTip(String msg) {
            GHTip.showForMessage(getActivity(), msg);
        }
    };

    public abstract void init();

    public abstract void bindListener();

    public abstract void requestSuccess(GHData data);

    public abstract void requestFail(GHData data);

    @Override
    public abstract void onClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAddActivity()) {
            GHApplication.getInstance().addActivity(this);
        }
        setRequestedOrientation(getScreenOrientation());
        String name = getClass().getSimpleName()
                .replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", "_").toLowerCase();
        int layout = ResLoader.getLayout(this, name);
        if (layout != 0) {
            setContentView(layout);
            ResLoader.bindViews(this, getWindow().getDecorView());
        }
        try {
            for (Field field : getClass().getDeclaredFields()) {
                if (GHAction.class.isAssignableFrom(field.getType())) {
                    GHAction action = (GHAction) field.getType().getConstructor(Context.class).newInstance(this);
                    action.setObjectActivity(this);
                    action.addObserver(this);
                    field.setAccessible(true);
                    field.set(this, action);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        init();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GHApplication.getInstance().removeActivity(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        GHData data = (GHData) arg;
        if (data.isSuccess()) {
            requestSuccess(data);
        } else {
            requestFail(data);
        }
    }

    @Override
    public void onBackPressed() {
        if (isBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Whether the back key closes the screen. */
    public boolean isBackPressed() {
        return true;
    }

    /** Whether GHApplication tracks this screen, so finishActivitys closes it. */
    public boolean isAddActivity() {
        return true;
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_* value. */
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public Activity getActivity() {
        return this;
    }

    /** Makes this the click listener of each view; null views are skipped. */
    public void setOnClick(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Hands a result to the game (GHSDKTest.handlerResult) on the main thread. */
    public void handlerCallback(int code, String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GHPluginHandler.onMsg(handler, msg, code);
            return;
        }
        GHSDKTest.getIntance().handlerResult(code, msg, getActivity());
    }

    /** Keeps the login JSON under "com.hy.user_info", hands it to the game and closes the SDK screens. */
    public void handlerLoginCallback(String loginJson) {
        ObjectFileUtil.save(this, "com.hy.user_info", loginJson);
        handlerCallback(GHResultCode.LOGIN, loginJson);
        GHApplication.getInstance().finishActivitys();
    }

    /** Shows "msg code:N"; OK closes the screen. */
    public void showParamsError(String msg, int code) {
        new GHTip(this).setMessageStr(msg + " code:" + code).setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
            @Override
            public void onPositive() {
                finish();
            }
        }).show();
    }

    public void showParamsError(int code) {
        showParamsError("params error", code);
    }

    /** Ad-network event; no ad SDK is part of this build, so nothing is sent. */
    public void handlerADEvent(String eventName, Map<String, Object> data) {
    }

    /** Firebase login event; no Firebase SDK is part of this build. */
    public void handlerFirebaseLoginEvent() {
    }

    /** AppsFlyer login event; no AppsFlyer SDK is part of this build. */
    public void handlerAppsFlyerLoginEvent() {
    }

    /** Firebase purchase event; no Firebase SDK is part of this build. */
    public void handlerFirebasePayEvent(int point) {
    }

    /** AppsFlyer purchase event; no AppsFlyer SDK is part of this build. */
    public void handlerAppsFlyerPurchaseEvent(int point) {
    }

    /** Huawei account login; no Huawei SDK is part of this build. */
    public void handlerHuaweiLogin() {
    }
}
