/*
 * Runs the login screen as a pager with the main login view and a "more" view. It starts
 * third-party sign-ins in plugin activities and turns each returned user id into a login request
 * through GHLoginAction. Google sign-in goes through GHGoogleLogin instead, and its account is
 * also passed to the login action. When a third-party or trial login succeeds, requestSuccess
 * sends analytics events and keeps the binding info and current type. It then starts a server
 * lookup with this activity as listener, and for trial logins it may first show an already-bound
 * dialog. onLoginGetServer attaches the saved fields to the user and passes the user and server as
 * JSON to handlerLoginCallback.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHLoginAction;
import com.gh.platform.adapter.GHLoginViewPagerAdaper;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHBindingedAccountTips;
import com.gh.platform.dialog.GHPrivacyRulesDialog;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.listener.GHLoginTypeADCallback;
import com.gh.platform.listener.GHLoginViewListener;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHGoogleLogin;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHLoginCheck;
import com.gh.platform.util.GHLoginGetServer;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoginView;
import com.gh.platform.view.GHLoginViewMore;
import com.gh.platform.view.GHLoginViewPager;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHResultCode;
import com.gh.view.GHFixRelativeLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GhLoginActivity extends GHBaseActivity implements GHLoginGetServerListener {

    /**
     * Page indices match the order pages are added to listView, with the login view first and the
     * "more" view second.
     */
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_MORE = 1;
    private GHLoginViewPager gh_viewpager;
    private List<View> listView;
    private GHFixRelativeLayout gh_cs;
    private GHLoginView loginView;
    private GHLoginAction mGHLoginAction;
    private GHLoginViewMore loginViewMore;
    private Button gh_back;
    private TextView gh_privacy_policy;
    private ImageView gh_logo;

    /**
     * These are set only from the transfer data of a successful third-party login, and they keep
     * their earlier values otherwise.
     */
    private String fbUserID;
    private String sitecode;
    private GHGoogleLogin googleLogin;
    private TextView gh_sdk_version;
    private TextView gh_game_version;

    /**
     * Binding info and current type from the last login reply are kept until onLoginGetServer
     * copies them onto the user.
     */
    private List<GHBindingUserAccountInfo> listBindInfo;
    private int currentType;
    
    /**
     * Each third-party login activity is started with its own request code so onActivityResult can
     * tell whose result arrived.
     */
    private int REQUEST_FACEBOOK_LOGIN=3000;
    private int REQUEST_TWITTER_LOGIN=3001;
    private int REQUEST_LINE_LOGIN=3002;
    private int REQUEST_PLAYPC_LOGIN=3003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        int code = (int) data.getData().get("code");
        // A third-party login reply and a trial login reply follow the same first steps, but only
        // the trial path checks for already-bound accounts.
        if (requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_THIRD) {
            if (code == 1000) {
                // The Firebase and AppsFlyer login events are sent before the server lookup
                // starts.
                handlerFirebaseLoginEvent();
                handlerAppsFlyerLoginEvent();
                User user = (User) data.getData().get("user");
                listBindInfo = (List<GHBindingUserAccountInfo>) data.getData().get("bingd_info");
                if (data.getData().containsKey("current_type")) {
                    // current_type arrives as a string and is parsed here, so a non-numeric value
                    // would throw NumberFormatException.
                    currentType = Integer.parseInt((String) data.getData().get("current_type"));
                }
                if (data.getTransData() != null) {
                    // Only replies whose transfer data carries a site code also supply "thirdid",
                    // which is stored as the Facebook user id.
                    if (data.getTransData().containsKey(GHConfig.GH_PARAMS_SITECODE)) {
                        sitecode = (String) data.getTransData().get(GHConfig.GH_PARAMS_SITECODE);
                        fbUserID = (String) data.getTransData().get("thirdid");
                    }
                }
                // The server lookup reports back through onLoginGetServer because this activity is
                // bound as its listener.
                GHLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
                // The account status check starts right after the lookup and does not wait for it
                // to finish.
                GHLoginCheck.getInstance(getActivity(), loginCancelTipCallback).checkAccountStatus();
            } else {
                GHTip.showForMessage(getActivity(), data.getMessage());
            }
        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_TRIAL) {
            if (code == 1000) {
                handlerFirebaseLoginEvent();
                handlerAppsFlyerLoginEvent();
                User user = (User) data.getData().get("user");
                listBindInfo = (List<GHBindingUserAccountInfo>) data.getData().get("bingd_info");
                if (data.getData().containsKey("current_type")) {
                    currentType = Integer.parseInt((String) data.getData().get("current_type"));
                }
                // A non-null list means bound accounts exist, so the user picks in a dialog, while
                // null goes straight to the server lookup.
                List<Map<String, String>> list = mGHLoginAction.showBindingedDialog(getActivity());
                if (list != null) {
                    showBindingedDialog(list, user);
                } else {
                    GHLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
                }
                GHLoginCheck.getInstance(getActivity(), loginCancelTipCallback).checkAccountStatus();
            } else {
                GHTip.showForMessage(getActivity(), data.getMessage());
            }
        }
    }

    @Override
    public void init() {
        GHUtil.setLogoView(getActivity(), gh_logo, true);
        mGHLoginAction.setActivity(getActivity());
        // Binding toasts raised by the login action reach the game as LOGIN_BINDING_VIEW callbacks
        // carrying the message.
        mGHLoginAction.setEventListener(new GHLoginActionListener() {
            @Override
            public void showLoginBindingToast(String message) {
                handlerCallback(GHResultCode.LOGIN_BINDING_VIEW, message);
            }
        });
        // Appending "" turns the version code into a String, because setText with an int would
        // look it up as a resource id.
        gh_sdk_version.setText(GHApplication.getInstance().getVersionCode() + "");
        initLoginView();
        gh_game_version.setText("v:" + GHAppInfo.getInstance().getVersionName(getActivity()));
        // Login type events from the action are forwarded as ad events with no extra data.
        mGHLoginAction.setLoginTypeADCallback(new GHLoginTypeADCallback() {

            @Override
            public void onLoginTypeADCallback(String type) {
                handlerADEvent(type, null);
            };
        });
    }

    public void initLoginView() {
        listView = new ArrayList<View>();
        loginView = new GHLoginView(getActivity());
        loginView.setViewAction(mGHLoginAction);
        loginView.setEventListener(new GHLoginViewListener() {

            @Override
            public void showMore() {
                // The back button becomes visible only on the "more" page, and onClick and
                // onBackPressed hide it when returning to the login page.
                gh_viewpager.setCurrentItem(VIEW_MORE);
                gh_back.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFacebookLogin() {
                super.onFacebookLogin();
                // The login activity is named by class string and started through the plugin
                // helper, and its user id returns in onActivityResult.
                GHPluginActivityHelper.startActivityForResult(getActivity(),
                        "com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN);
            }

            @Override
            public void onHuaweiLogin() {
                super.onHuaweiLogin();
                // Huawei login is handled here directly instead of through a result activity, and
                // the application's activities are finished right after.
                handlerHuaweiLogin();
                GHApplication.getInstance().finishActivitys();
            }

            @Override
            public void onLineLogin() {
                super.onLineLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(),
                        "com.gh.sdk.login.GHLineLoginActivity", REQUEST_LINE_LOGIN);
            }

            @Override
            public void onTwitterLogin() {
                super.onTwitterLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(),
                        "com.gh.sdk.login.GHTwitterLoginActivity", REQUEST_TWITTER_LOGIN);
            }

            @Override
            public void onPlaypcLogin() {
                super.onPlaypcLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(),
                        "com.gh.sdk.login.GHPlayGamesLoginActivity", REQUEST_PLAYPC_LOGIN);
            }

            @Override
            public void onClickFBLogin() {
                super.onClickFBLogin();
                // Each click is reported twice, as an ad event using the type as a string and as a
                // log event using the raw type.
                handlerADEvent(GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_FB + "", null);
                mGHLoginAction.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_FB,
                        null);
            }

            @Override
            public void onClickTouristLogin() {
                super.onClickTouristLogin();
                handlerADEvent(GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_TOURIST + "", null);
                mGHLoginAction
                        .handlerLogEvent(GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_TOURIST, null);
            }

            @Override
            public void onClickAccountLogin() {
                super.onClickAccountLogin();
                handlerADEvent(GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_ACCOUNT + "", null);
                mGHLoginAction.handlerLogEvent(
                        GHEventType.GH_EVEVT_TYPE_CLICK_LOGIN_ACCOUNT, null);
            }
        });
        loginView.setGoogleLoginListener(new GHLoginView.GoogleLoginListener() {

            @Override
            public void onGoogleLogin() {
                // googleLogin is assigned later in this method, and the listener reads the field
                // only when clicked, so it is set by then.
                googleLogin.signIn();
            }
        });
        listView.add(loginView.getView());

        loginViewMore = new GHLoginViewMore(getActivity());

        listView.add(loginViewMore.getView());
        loginView.setGoogleLoginListener(new com.gh.platform.view.GHLoginView.GoogleLoginListener() {

            @Override
            public void onGoogleLogin() {
                googleLogin.signIn();
            }
        });
        // The adapter receives the list after both pages have been added, in the order the VIEW_
        // constants expect.
        gh_viewpager.setAdapter(new GHLoginViewPagerAdaper(listView));
        GHConfigSharedPreferences mGHConfigSharedPreferences = new GHConfigSharedPreferences(
                getActivity());
        // The privacy dialog appears only when showing is enabled and the privacy flag from
        // getPrivacyNeed is not set.
        if (mGHConfigSharedPreferences.getPrivacyShow()
                && !mGHConfigSharedPreferences.getPrivacyNeed()) {
            new GHPrivacyRulesDialog(getActivity()).show();
        }
        googleLogin = new GHGoogleLogin(getActivity());
        googleLogin.setGoogleLoginUserListener(new GHGoogleLogin.GoogleLoginUserListener() {

            @Override
            public void onGoogleLoginUser(GoogleSignInAccount account) {
                // Only the Google account id and email are passed to the login action.
                mGHLoginAction.loginGoogle(account.getId(), account.getEmail());
            }
        });

    }

    public void showBindingedDialog(final List<Map<String, String>> list, final User user) {
        GHBindingedAccountTips mGHBindingedAccountTips = new GHBindingedAccountTips(getActivity());
        mGHBindingedAccountTips.setText(list)
                .setOnClickListener(new GHBindingedAccountTips.OnClickListener() {

                    @Override
                    public void onClick(String type, String name) {
                        // Choosing "trial" continues the trial login with the same user, and any
                        // other choice opens member login filled with that account name.
                        if ("trial".equals(type)) {
                            GHLoginGetServer.getServer(getActivity(), user)
                                    .bindListener(GhLoginActivity.this).builder();
                        } else {
                            Intent intent = new Intent(getActivity(), GhMemberLoginActivity.class);
                            intent.putExtra("name", name);
                            GHPluginActivityHelper.startActivity(getActivity(), intent);
                        }
                    }
                }).show();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_back, gh_privacy_policy, gh_cs);
    }

    @Override
    public void onClick(View view) {
        if (view == gh_back) {
            gh_viewpager.setCurrentItem(VIEW_LOGIN);
            gh_back.setVisibility(View.GONE);
        } else if (view == gh_privacy_policy) {
            Intent intent = new Intent(getActivity(), GhProtocolActivity.class);
            // The protocol screen receives 1 as its "loadUrl" extra to select which page it loads.
            intent.putExtra("loadUrl", 1);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gh_cs) {
            // The customer service screen is started with this activity's own startActivity, not
            // through the plugin helper.
            startActivity(new Intent(getActivity(), GhCsCenterActivity.class));
        }
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the login action first and then to Google sign-in, before the
        // request codes below are checked.
        if (null != mGHLoginAction) {
            mGHLoginAction.onActivityResult(requestCode, resultCode, data);
        }
        googleLogin.onActivityResult(requestCode, resultCode, data);

        // Each third-party branch acts only on RESULT_OK and reads the user id from the "userId"
        // extra.
        if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId twitter:" + data.getStringExtra("userId"));
            mGHLoginAction.loginTwitter(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_LINE_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId line:" + data.getStringExtra("userId"));
            mGHLoginAction.loginLine(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_FACEBOOK_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId FB:" + data.getStringExtra("userId"));
            mGHLoginAction.loginFacebook(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_PLAYPC_LOGIN && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            GHLog.log("userId playpc:"+userId);
            // An empty or missing Play Games user id is logged but not sent to the login action.
            if(!TextUtils.isEmpty(userId)){
                mGHLoginAction.loginPlaypc(userId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (gh_viewpager.getCurrentItem() == VIEW_MORE) {
            gh_viewpager.setCurrentItem(VIEW_LOGIN);
            gh_back.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public int getScreenOrientation() {
        // Login screen orientation comes from the plugin parameters, not from a fixed value.
        return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // Fields saved from the last login reply are attached here, so they must be set before the
        // server lookup finishes.
        user.setFbUserID(fbUserID);
        user.setSitecode(sitecode);
        user.setCurrentType(currentType);
        // The binding info is reduced by GHUtil.getBindData and stored on the user as a JSON
        // string in its bind type.
        String data = JSON.toJSONString(GHUtil.getBindData(listBindInfo));
        user.setBindType(data);
        handlerLoginCallback(GHUtil.toJson(user, server));
    }

}
