/*
 * Runs the account-switch login screen: a two-page view pager of login options, plus a picker of
 * saved accounts that can be logged in again through free login with the stored session id.
 * Third-party sign-ins start plugin activities for a result, and onActivityResult passes the
 * returned user id to the login action; Google sign-in goes through GHGoogleLogin. Server replies
 * reach requestSuccess, which stores binding info, current type, site code and third-party id in
 * fields, then asks GHLoginGetServer for a server with this activity as listener. onLoginGetServer
 * copies those fields onto the user and passes user and server on as JSON. init must run before
 * clicks or results arrive, because it builds the pages, the account popup and googleLogin.
 */
package com.gh.platform.activity;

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
import com.gh.platform.action.GHLoginFreeAction;
import com.gh.platform.adapter.GHLoginViewPagerAdaper;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHBindingedAccountTips;
import com.gh.platform.dialog.GHPrivacyRulesDialog;
import com.gh.platform.dialog.GHUserAccountPop;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginFreeTokenInvalidListener;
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
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHResultCode;
import com.gh.view.GHFixLinearLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GhLoginSwitchActivity extends GHBaseActivity implements GHLoginGetServerListener {

    private GHLoginViewPager gh_viewpager;
    private Button gh_back, gh_close, gh_play;
    private TextView gh_game_version, gh_switch_text;
    private Button gh_actiivty_back, gh_switch_text_btn;
    private List<View> listView;

    private GHLoginView loginView;
    private GHLoginViewMore moreView;
    private GHFixLinearLayout gh_switch_layout;
    private ImageView gh_logo;
    private ImageView gh_switch_icon;

    /**
     * Set by requestSuccess and read later in onLoginGetServer, so the fields in this group carry
     * one login reply's data until the server lookup answers.
     */
    private int currentType;   //绑定数据相关
    private String sitecode;
    private String fbUserID;
    private List<GHBindingUserAccountInfo> listBindInfo;

    /**
     * Reused buffer for the account popup; it is cleared and refilled on each tap of the switch
     * button.
     */
    private List<GHUserRecordInfo> listAccount = new ArrayList<>();
    private GHLoginAction mGHLoginAction;
    private GHLoginFreeAction mGHLoginFree;
    private GHUserAccountPop mGHUserAccountPop;
    /**
     * Account currently chosen for the play button; null means nothing is selected and play only
     * shows a tip.
     */
    private GHUserRecordInfo mGHUserRecordInfo;
    /**
     * True only when the launch extras carry loginSwitch equal to "1"; isBackPressed returns it.
     */
    private boolean isSwitch = false;
    /**
     * Request codes that tie each plugin login activity to its branch in onActivityResult; they
     * must stay distinct from each other and from codes other handlers check.
     */
    private int REQUEST_FACEBOOK_LOGIN = 3000;
    private int REQUEST_TWITTER_LOGIN = 3001;
    private int REQUEST_LINE_LOGIN = 3002;
    private int REQUEST_PLAYPC_LOGIN = 3003;
    private GHGoogleLogin googleLogin;

    /**
     * Page indexes in gh_viewpager, matching the order in which initLoginView adds the two views
     * to listView.
     */
    public final static int VIEW_LOGIN = 0;
    public final static int VIEW_MORE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        // The reply map must hold an Integer under "code"; 1000 is the success value in every
        // branch below.
        int code = (int) data.getData().get("code");
        // Third-party and free logins share one success path, which goes straight to server
        // selection.
        if (requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_THIRD || requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE) {
            if (code == 1000) {
                handlerFirebaseLoginEvent();
                handlerAppsFlyerLoginEvent();
                User user = (User) data.getData().get("user");
                // The key is spelled "bingd_info" here and in the trial branch; the list is later
                // serialized in onLoginGetServer.
                listBindInfo = (List) data.getData().get("bingd_info");
                if (data.getData().containsKey("current_type")) {
                    // current_type arrives as a String, so "2" becomes 2; without the key the
                    // previous currentType is kept.
                    currentType = Integer.parseInt((String) data.getData().get("current_type"));
                }
                // Site code and third-party id come from the request's own trans data, not the
                // reply; the trial branch never sets them, so they keep earlier values.
                if (data.getTransData() != null && data.getTransData().containsKey(GHConfig.GH_PARAMS_SITECODE)) {
                    sitecode = (String) data.getTransData().get(GHConfig.GH_PARAMS_SITECODE);
                    fbUserID = (String) data.getTransData().get("thirdid");
                }
                // Result comes back asynchronously through onLoginGetServer, which reads the
                // fields set just above, so they must be assigned before this call.
                GHLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
                GHLoginCheck.getInstance(getActivity(), loginCancelTipCallback).checkAccountStatus();
            } else if (code != 2011) {
                // code 2011 is handled silently
                GHTip.showForMessage(getActivity(), data.getMessage());
            }
        } else if (requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_TRIAL) {
            // Trial login may first ask the user about already-bound accounts before choosing a
            // server.
            if (code == 1000) {
                handlerFirebaseLoginEvent();
                handlerAppsFlyerLoginEvent();
                User user = (User) data.getData().get("user");
                listBindInfo = (List) data.getData().get("bingd_info");
                if (data.getData().containsKey("current_type")) {
                    currentType = Integer.parseInt((String) data.getData().get("current_type"));
                }
                // A non-null list means bound accounts exist; showBindingedDialog then decides
                // whether to continue as trial or switch to member login.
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
        if (getIntent() != null) {
            try {
                // Launch data is a serialized HashMap under PROXY_INTENT_DATA; missing extras, a
                // missing loginSwitch key or a wrong type throw here and are caught, leaving
                // isSwitch false.
                HashMap<String, String> data = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
                if (data != null && data.get("loginSwitch").equalsIgnoreCase("1")) {
                    isSwitch = true;
                    gh_actiivty_back.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GHUtil.setLogoView(getActivity(), gh_logo, true);
        // initLoginView must run first: it creates googleLogin and gives mGHLoginAction its
        // activity and listener, which later handlers rely on.
        initLoginView();
        initSwitchView();
        setDefaultAccount();
        gh_game_version.setText("v:" + GHAppInfo.getInstance().getVersionName(getActivity()));


        // Both login paths report ad events through handlerADEvent with no extra data, so
        // switch-screen logins are tracked the same as other screens.
        mGHLoginAction.setLoginTypeADCallback(new GHLoginTypeADCallback() {
            @Override
            public void onLoginTypeADCallback(String eventType) {
                handlerADEvent(eventType, null);

            }
        });

        mGHLoginFree.setLoginTypeADCallback(new GHLoginTypeADCallback() {
            @Override
            public void onLoginTypeADCallback(String eventType) {
                handlerADEvent(eventType, null);
            }
        });

    }


    public void initSwitchView() {
        // An invalid free-login token removes the saved user info and record, then sends the user
        // back to GhLoginActivity and closes this screen.
        mGHLoginFree.setOnLoginFreeTokenInvalidListener(new GHLoginFreeTokenInvalidListener() {
            @Override
            public void onLoginFreeTokenInvalidListener(HashMap<String, Object> params) {
                mGHLoginFree.deleteUserInfo(params);
                mGHLoginFree.deleteUserRecord(params);
                startActivity(new Intent(getActivity(), GhLoginActivity.class));
                getActivity().finish();
            }
        });

        mGHUserAccountPop = new GHUserAccountPop(getActivity());
        // Selecting a saved account only updates the shown icon and name; nothing logs in until
        // the play button is pressed.
        mGHUserAccountPop.setOnSelectListener(new GHUserAccountPop.OnSelectListener() {
            @Override
            public void onSelect(GHUserRecordInfo record) {
                mGHUserRecordInfo = record;
                GHUtil.setLoginTypeIcon(record.getUserLoginType(), gh_switch_icon, record.getSitecode());
                gh_switch_text.setText(record.getUserName());
            }

            @Override
            public void onDelete(GHUserRecordInfo ghUserRecordInfo) {
                if (mGHUserRecordInfo != null) {
                    // Names are compared ignoring case, so deleting "Player1" also clears a
                    // selected "player1"; deleting any other record leaves the selection intact.
                    if (ghUserRecordInfo.getUserName().equalsIgnoreCase(mGHUserRecordInfo.getUserName())) {
                        mGHUserRecordInfo = null;
                        gh_switch_text.setText("");
                        gh_switch_icon.setImageDrawable(null);
                    }
                }
            }
        });
    }

    public void initLoginView() {
        // The order of adds sets page indexes: loginView is VIEW_LOGIN (0) and moreView is
        // VIEW_MORE (1).
        listView = new ArrayList<>();
        loginView = new GHLoginView(getActivity());
        loginView.setViewAction(mGHLoginAction);
        loginView.setEventListener(new GHLoginViewListener() {
            @Override
            public void showMore() {
                gh_viewpager.setCurrentItem(VIEW_MORE);
            }

            @Override
            public void onFacebookLogin() {
                super.onFacebookLogin();
                // Facebook, Twitter, Line and Play Games each open a plugin activity by class
                // name; the user id comes back in onActivityResult under its request code.
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN);
            }

            @Override
            public void onTwitterLogin() {
                super.onTwitterLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHTwitterLoginActivity", REQUEST_TWITTER_LOGIN);
            }

            @Override
            public void onLineLogin() {
                super.onLineLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHLineLoginActivity", REQUEST_LINE_LOGIN);
            }

            @Override
            public void onHuaweiLogin() {
                super.onHuaweiLogin();
                // Huawei login runs inline and then finishes the application's tracked activities
                // instead of waiting for a result here.
                handlerHuaweiLogin();
                GHApplication.getInstance().finishActivitys();
            }

            @Override
            public void onClickTouristLogin() {
                super.onClickTouristLogin();
                // The same event id is sent twice: as a String to the ad handler and as a number
                // to the action's log.
                handlerADEvent(GHEventType.GH_EVEVT_TYPE_CLICK_SWITCH_LOGIN_TOURIST + "", null);
                mGHLoginAction.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_CLICK_SWITCH_LOGIN_TOURIST, null);
            }

            @Override
            public void onClickAccountLogin() {
                super.onClickAccountLogin();
            }

            @Override
            public void onClickFBLogin() {
                super.onClickFBLogin();
            }

            @Override
            public void onPlaypcLogin() {
                super.onPlaypcLogin();
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHPlayGamesLoginActivity", REQUEST_PLAYPC_LOGIN);
            }
        });
        loginView.setGoogleLoginListener(new GHLoginView.GoogleLoginListener() {
            @Override
            public void onGoogleLogin() {
                // Google sign-in result is delivered through onActivityResult to googleLogin,
                // which then calls the user listener below.
                googleLogin.signIn();
            }
        });
        listView.add(loginView.getView());
        moreView = new GHLoginViewMore(getActivity());
        listView.add(moreView.getView());

        gh_viewpager.setAdapter(new GHLoginViewPagerAdaper(listView));
        mGHLoginAction.setActivity(getActivity());
        mGHLoginAction.setEventListener(new GHLoginActionListener() {
            @Override
            public void showLoginBindingToast(String message) {
                handlerCallback(GHResultCode.LOGIN_BINDING_VIEW, message);
            }
        });
        GHConfigSharedPreferences mGHConfigSharedPreferences = new GHConfigSharedPreferences(getActivity());
        // The privacy dialog opens only when showing it is enabled and the need flag is not yet
        // set.
        if (mGHConfigSharedPreferences.getPrivacyShow() && !mGHConfigSharedPreferences.getPrivacyNeed()) {
            new GHPrivacyRulesDialog(getActivity()).show();
        }
        googleLogin = new GHGoogleLogin(getActivity());
        googleLogin.setGoogleLoginUserListener(new GHGoogleLogin.GoogleLoginUserListener() {
            @Override
            public void onGoogleLoginUser(GoogleSignInAccount acct) {
                String id = acct.getId();
                String email = acct.getEmail();
                // Only the Google account id and email are passed on; the server reply then
                // arrives in requestSuccess.
                mGHLoginAction.loginGoogle(id, email);
            }
        });
    }

    public void setDefaultAccount() {
        // Pre-selects the last logged-in user so play works without opening the picker; with no
        // stored user the selection stays null.
        GHInfoUser ghInfoUser = GHAppInfo.getInstance().getUserInfo(getActivity());
        if (ghInfoUser != null) {
            mGHUserRecordInfo = new GHUserRecordInfo();
            mGHUserRecordInfo.setUserId(ghInfoUser.getUserid());
            mGHUserRecordInfo.setUserName(ghInfoUser.getShowname());
            mGHUserRecordInfo.setUserSessionid(ghInfoUser.getSessionid());
            mGHUserRecordInfo.setUserLoginType(ghInfoUser.getLoginType());
            mGHUserRecordInfo.setSitecode(ghInfoUser.getSitecode());
            GHUtil.setLoginTypeIcon(mGHUserRecordInfo.getUserLoginType(), gh_switch_icon, mGHUserRecordInfo.getSitecode());
            gh_switch_text.setText(mGHUserRecordInfo.getUserName());
        }
    }

    public void showBindingedDialog(List<Map<String, String>> list, User user) {
        GHBindingedAccountTips tips = new GHBindingedAccountTips(getActivity());
        tips.setText(list).setOnClickListener(new GHBindingedAccountTips.OnClickListener() {

            @Override
            public void onClick(String tag, String name) {
                // "trial" continues the trial login by picking a server for the given user; any
                // other tag opens member login prefilled with the chosen name.
                if ("trial".equals(tag)) {
                    GHLoginGetServer.getServer(getActivity(), user).bindListener(GhLoginSwitchActivity.this).builder();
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
        setOnClick(gh_back, gh_switch_text_btn, gh_play, gh_close, gh_actiivty_back);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_back) {
            gh_viewpager.setCurrentItem(VIEW_LOGIN);
            gh_back.setVisibility(View.GONE);
        } else if (v == gh_switch_text_btn) {
            // Records are reloaded on every tap, so entries deleted in the popup or added
            // elsewhere show up the next time.
            listAccount.clear();
            List<GHUserRecordInfo> listInfo = GHAppInfo.getInstance().getUserRecord(getActivity());
            // With no saved accounts a tip with a single confirm button is shown and the popup
            // stays closed.
            if (listInfo.size() <= 0) {
                new GHTip(getActivity()).setMessage("gh_login_record_account_null").setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {

                    }

                }).show();
            } else {
                listAccount.addAll(listInfo);
                mGHUserAccountPop.update(listAccount);
                mGHUserAccountPop.show(gh_switch_layout);
            }
        } else if (v == gh_play) {
            if (mGHUserRecordInfo == null) {
                GHTip.showForName(getActivity(), "gh_login_select_account");
                return;
            }
            try {
                // Login type is sent as a String, for example 2 becomes "2"; the final true flag
                // is fixed for this screen.
                mGHLoginFree.freeLogin(mGHUserRecordInfo.getUserSessionid(), mGHUserRecordInfo.getUserLoginType() + "", mGHUserRecordInfo.getUserName(), mGHUserRecordInfo.getUserId(), true);
            } catch (Exception e) {
                // Any exception from starting free login is reported to the error log with code
                // -3001 instead of reaching the user.
                mGHLoginAction.sendErrorLog(e, "freeLoginError.log", -3001);
            }

        } else if (v == gh_close) {
            finish();
        } else if (v == gh_actiivty_back) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the login action and to googleLogin before the request codes of this
        // screen are checked.
        if (mGHLoginAction != null) {
            mGHLoginAction.onActivityResult(requestCode, resultCode, data);
        }
        googleLogin.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == RESULT_OK) {
            GHLog.log("userId twitter:" + data.getStringExtra("userId"));
            mGHLoginAction.loginTwitter(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_LINE_LOGIN && resultCode == RESULT_OK) {
            GHLog.log("userId line:" + data.getStringExtra("userId"));
            mGHLoginAction.loginLine(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_FACEBOOK_LOGIN && resultCode == RESULT_OK) {
            GHLog.log("userId FB:" + data.getStringExtra("userId"));
            mGHLoginAction.loginFacebook(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_PLAYPC_LOGIN && resultCode == RESULT_OK) {
            String userId = data.getStringExtra("userId");
            GHLog.log("userId playpc:" + userId);
            // Only the Play Games branch checks the returned id; an empty id skips the login call.
            if (!TextUtils.isEmpty(userId)) {
                mGHLoginAction.loginPlaypc(userId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, returning from the more page also resets the pager to
        // the login page and hides the inner back button.
        super.onBackPressed();
        if (gh_viewpager.getCurrentItem() == VIEW_MORE) {
            gh_viewpager.setCurrentItem(VIEW_LOGIN);
            gh_back.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBackPressed() {
        // Reports whether the screen was opened in switch mode, which is the only case init makes
        // the activity back button visible.
        return isSwitch;
    }


    @Override
    public int getScreenOrientation() {
        return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        // Copies the fields stored by requestSuccess onto the user; after a trial login, site code
        // and third-party id keep whatever values were stored before.
        user.setFbUserID(fbUserID);
        user.setSitecode(sitecode);
        user.setCurrentType(currentType);
        // Binding records are converted by GHUtil.getBindData and saved on the user as one JSON
        // string.
        String listBindData = JSON.toJSONString(GHUtil.getBindData(listBindInfo));
        user.setBindType(listBindData);
        handlerLoginCallback(GHUtil.toJson(user, server));
    }
}
