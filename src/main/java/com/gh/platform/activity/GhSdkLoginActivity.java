/*
 * Decides where the login flow goes when it starts, based on the free-login state and the
 * remembered login name. init first registers a handler for invalid tokens. If free login is on
 * and a name exists, it shows a dialog that offers login or a switch of account. Otherwise it
 * forwards to the switch screen when a name is remembered, or to the login screen when none is. A
 * successful free-login reply fires the ad, Firebase and AppsFlyer login events and then requests
 * the user's server; onLoginGetServer hands the result back through handlerLoginCallback. Failures
 * and other codes open the login or switch screen, and cancelLoginTips closes the shared dialog
 * before the activity leaves.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gh.adUtils.GHEventUtil;
import com.gh.core.GHData;
import com.gh.platform.action.GHLoginFreeAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHLoginTips;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginFreeTokenInvalidListener;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHLoginGetServer;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.util.GHResultCode;

import java.util.HashMap;

public class GhSdkLoginActivity extends GHBaseActivity implements GHLoginGetServerListener {
    private GHLoginFreeAction mGHLoginFree;
    /**
     * Created only when free login is on and a login name exists, and null otherwise. This is why
     * cancelLoginTips and onDestroy check it for null.
     */
    private GHLoginTips mGHLoginTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void init() {
        // Registered before any login attempt. If the token turns out to be invalid, the handler
        // closes the dialog, deletes the stored user info and record for the given data, opens the
        // login screen and finishes.
        mGHLoginFree.setOnLoginFreeTokenInvalidListener(new GHLoginFreeTokenInvalidListener() {
            @Override
            public void onLoginFreeTokenInvalidListener(HashMap<String, Object> data) {
                if (mGHLoginTips != null) {
                    mGHLoginTips.cancel();
                }
                mGHLoginFree.deleteUserInfo(data);
                mGHLoginFree.deleteUserRecord(data);
                GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhLoginActivity.class));
                getActivity().finish();
            }
        });
        // Read once and used by both branches below, so a name stored later during init does not
        // change the choice.
        final String loginName = mGHLoginFree.getLoginName();
        if (mGHLoginFree.isFreeLogin()) {
            // With free login on but no remembered name there is nothing to offer. The early
            // return also skips the setEventListener registration at the end of init.
            if (loginName == null) {
                cancelLoginTips();
                GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhLoginActivity.class));
                getActivity().finish();
                return;
            }
            // 显示是否需要自由登陆
            mGHLoginTips = new GHLoginTips(getActivity())
                    .setTitle(loginName + "")
                    .setOnSwitchClickListener(new GHLoginTips.OnSwitchClickListener() {
                        @Override
                        public void onLogin() {
                            // Reads the stored user info again when the button is tapped. If none
                            // exists it falls back to the switch screen; otherwise it starts the
                            // free login with the session id, the login type as a string, the show
                            // name, the user id and false.
                            GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(getActivity());
                            try {
                                if (userInfo == null) {
                                    cancelLoginTips();
                                    Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
                                    GHPluginActivityHelper.startActivity(getActivity(), intent);
                                    getActivity().finish();
                                } else {
                                    mGHLoginFree.freeLogin(userInfo.getSessionid(), userInfo.getLoginType() + "", userInfo.getShowname(), userInfo.getUserid(), false);
                                }

                            } catch (Exception e) {
                                // Any exception is reported through sendErrorLog with the file
                                // name and -3001 instead of being thrown, and the dialog is not
                                // cancelled.
                                mGHLoginFree.sendErrorLog(e, "freeLoginError.log", -3001);
                            }
                        }

                        @Override
                        public void onSwitch() {
                            cancelLoginTips();
                            Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
                            GHPluginActivityHelper.startActivity(getActivity(), intent);
                            getActivity().finish();
                        }
                    });
            mGHLoginTips.show();

        } else {
            // Free login is off: a remembered name leads to the switch screen and no name leads to
            // the login screen. These branches do not return, so the event listener below is still
            // registered after finish().
            if (loginName != null) {
                Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
                GHPluginActivityHelper.startActivity(getActivity(), intent);
                getActivity().finish();
            } else {
                GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhLoginActivity.class));
                getActivity().finish();
            }
        }
        // Forwards binding messages to handlerCallback as LOGIN_BINDING_VIEW. showBindingToast in
        // onLoginGetServer depends on this listener.
        mGHLoginFree.setEventListener(new GHLoginActionListener() {
            @Override
            public void showLoginBindingToast(String msg) {
                handlerCallback(GHResultCode.LOGIN_BINDING_VIEW, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGHLoginTips != null) {
            mGHLoginTips.cancel();
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        // The dialog is cancelled for every successful reply, whatever the request type.
        cancelLoginTips();
        int req = data.getRequestType();
        if (req == GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE) {
            int code = (int) data.getData().get("code");
            if (code == 1000) {
                GHEventUtil.getInstance().adLoginEvent(getActivity());
                handlerFirebaseLoginEvent();
                handlerAppsFlyerLoginEvent();

                User user = (User) data.getData().get("user");
                // Code 1000 only: the server lookup is built for the returned user with this
                // activity as listener, so the result arrives in onLoginGetServer.
                GHLoginGetServer.getServer(getActivity(), user)
                        .bindListener(this)
                        .builder();

            } else if (code == 2011) {
                // Code 2011 leaves this activity open without any navigation; the dialog has
                // already been cancelled above.
                return;

            } else {
                Intent intent = new Intent(getActivity(), GhLoginActivity.class);
                GHPluginActivityHelper.startActivity(getActivity(), intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void requestFail(GHData data) {
        cancelLoginTips();
        int req = data.getRequestType();
        if (req == GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE) {
            // The login name is read again at failure time to pick the switch screen or the login
            // screen. Only free-login requests navigate, but finish() below runs for a failure of
            // any request type.
            if (mGHLoginFree.getLoginName() != null) {
                GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhLoginSwitchActivity.class));

            } else {
                GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhLoginActivity.class));
            }
        }
        getActivity().finish();
    }

    public void cancelLoginTips() {
        if (mGHLoginTips != null) {
            mGHLoginTips.cancel();
        }
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        mGHLoginFree.showBindingToast(user);
        // Shows the binding toast for the user first, then sends the user and server serialized
        // together as JSON to handlerLoginCallback.
        handlerLoginCallback(GHUtil.toJson(user, server));
    }
}
