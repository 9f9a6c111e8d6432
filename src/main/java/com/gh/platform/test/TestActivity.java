/*
 * A test screen that drives the SDK by hand. onCreate applies the saved language before the base
 * class is created. init stores plugin parameters and login types, then asks for storage
 * permission, and only a granted reply with code 303 reaches initBase. Any other reply closes the
 * screen. Each button registered in bindListener is matched in onClick, which either calls
 * GHSDKTest or opens another screen. Login results come back through onLogin, which sets loginUser
 * and loginServer. The server query and check buttons wait on those fields, and each server reply
 * overwrites loginServer.
 */
package com.gh.platform.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.gh.core.GHData;
import com.gh.platform.activity.GhOrderDetailActivity;
import com.gh.platform.activity.GhProtocolActivity;
import com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity;
import com.gh.platform.activity.GoogleRefundActivity;
import com.gh.platform.app.GHApp;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.permission.GHPermissionCallback;
import com.gh.platform.permission.GHPermissions;
import com.gh.platform.test.listener.CheckServerListener;
import com.gh.platform.test.listener.FacebookAppInviteListener;
import com.gh.platform.test.listener.FacebookGetAppRequestsFromBeanListener;
import com.gh.platform.test.listener.FacebookShareListener;
import com.gh.platform.test.listener.LoginListener;
import com.gh.platform.test.listener.MemberListener;
import com.gh.platform.test.listener.PayListener;
import com.gh.platform.test.listener.ServerListListener;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHCurrencyUtils;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHSupportDeviceid;
import com.gh.platform.util.GHUtil;
import com.gh.platform.util.PriceInternationalizationHelper;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.GHLib;
import com.gh.sdk.ad.GHAD;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.sp.GHDebugSharedPreferences;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.dto.GHResInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TestActivity extends GHBaseActivity implements LoginListener ,FacebookShareListener{

    private Button gh_login;
    private Button gh_member_center;
    private Button gh_privacy_policy;
    private Button gh_service;
    private Button gh_cs;
    private Button gh_loading;
    private Button gh_order_detail;
    private Button gh_check_server;
    private Button gh_fb_share;
    private Button gh_refund;
    private Button gh_fb_get_invitable_fri;
    private Button gh_fb_invite_friends;
    private Button gh_check_purchase;

    /**
     * Set only in onLogin; while it is null the server query and server check branches of onClick
     * do nothing.
     */
    private User loginUser;
    /**
     * Set by onLogin and then replaced by each server-list or check-server reply; its server code
     * is what the check request sends.
     */
    private Server loginServer;
    private GHAD mGHAD;
    private List<GHFBFriend> mList;
    private Button gh_fb_get_apprequests;
    private Button gh_single_pay;
    private Button gh_pay;
    private Button gh_textview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the chosen locale is already on the resources when the
        // base class setup runs.
        Resources resources = this.getResources();
        setLanguage(resources);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GHData data) {
        GHLog.log("xxxx");
    }

    @Override
    public void requestFail(GHData data) {
        GHLog.log("fail");
    }

    @Override
    public boolean isAddActivity() {
        return false;
    }

    @Override
    public void init() {
        // The game hands its settings to the SDK before initBase reads them.
        GHAppInfo.getInstance().setPluginParams(getActivity(), GHConfig.settings().toJavaObject(GHPluginParams.class));
        // Three login types stored as one comma-separated string, with a trailing comma as
        // written.
        GHLib.getInstance().getConfigSP(getActivity()).setLoginType("fb,tourist,account,");
        // The request code 303 given here must equal the one tested in the callback; a refusal or
        // any other code finishes the activity, so initBase never runs without the grant.
        GHPermissions.requestPermissions(getActivity(), 303, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new GHPermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, int grantResult) {
                        if (requestCode == 303 && grantResult == PackageManager.PERMISSION_GRANTED) {
                            initBase();
                        } else {
                            // 权限未授予，关闭页面
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Reached only from the permission callback in init. It turns on the new-device-id and SDK
     * debug flags and logs device, time zone, currency and country details. It then initialises
     * GHApp with the application context, saves the game code and platform through GHLib, and
     * creates mGHAD.
     */
    public  void  initBase(){
        GHLib.getInstance().getConfigSP(getActivity()).setNewDeviceId(true);

        GHDebugSharedPreferences ghDebugSharedPreferences = new GHDebugSharedPreferences(getActivity());

        // The flag is written only when it is not already set, so later launches skip the write.
        if(!ghDebugSharedPreferences.isSDKDebug()){
            ghDebugSharedPreferences.setSDKDebug(true);
        }

        // 获取机器码
        GHLog.log("getMachineCode:"+GHSupportDeviceid.getMachineCode(getActivity()));

        // 获取时区
        if (Build.VERSION.SDK_INT >= 24) {
            GHLog.log("TimeZone:" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        }
        // 货币符号
        if (Build.VERSION.SDK_INT >= 24) {
            GHLog.log("getCurrencySymbol:" + GHCurrencyUtils.getCurrencySymbol("BHD"));
        }
        //当前国家
        GHLog.log("Locale.getDefault():"+ Locale.getDefault().getCountry());
        // Given the application context rather than the activity, with null as the second
        // argument.
        GHApp.init(getApplicationContext() , null );

        // Game code and platform are both read from GHAppInfo for this activity and saved together
        // as one GHResInfo.
        GHResInfo resInfo = new GHResInfo();
        resInfo.setGameCode( GHAppInfo.getInstance().getGameCode(getActivity()));
        resInfo.setPlatform(GHAppInfo.getInstance().getPlatform(getActivity()));
        GHLib.getInstance().saveResInfo(getActivity(), resInfo);
        mGHAD = new GHAD(getActivity());

        System.out.println("getMachineID:"+GHAppInfo.getInstance().getMachineID(getActivity()));
        // True only for the exact MEDIA_MOUNTED state, so storage mounted read-only reports false.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        System.out.println("sdCardExist:"+sdCardExist);
            String datastr = "";
        GHLog.log("datastr:"+ TextUtils.isEmpty(datastr));
    }

    @Override
    public void bindListener() {
        // Passes all seventeen button fields to setOnClick; onClick below matches them by
        // reference, so a button left out here never reaches its branch.
        setOnClick(gh_login, gh_member_center, gh_privacy_policy, gh_service,gh_loading,
                gh_order_detail, gh_check_server,gh_fb_share,gh_cs,gh_fb_get_invitable_fri,gh_fb_invite_friends,
                gh_check_purchase,gh_fb_get_apprequests,gh_textview,gh_pay,gh_single_pay,gh_refund);
    }

    @Override
    public void onClick(View view) {
        // Branches compare view references. When a guarded branch's condition fails, for example
        // gh_service tapped before login, the tap falls through the remaining branches and nothing
        // happens.
        if (view == gh_login) {
             // Passes this activity as the LoginListener, so the result arrives in onLogin below.
             GHSDKTest.getIntance().gamedreamerLogin(this, this);
        } else if (view == gh_member_center) {
            // Sends an empty parameter map and a MemberListener that overrides nothing.
            GHSDKTest.getIntance().gamedreamerGameCenter(this, new HashMap<String, String>(), new MemberListener() {});
        } else if (view == gh_privacy_policy) {// 隐私政策
            startActivity(new Intent(getActivity(), GhProtocolActivity.class));
        } else if (view == gh_loading) {// 加载（闪屏）
            startActivity(new Intent(getActivity(), GhTestLoadingActivity.class));
        } else if (view == gh_service && loginUser != null){// 查询区服
            HashMap<String, String> params = new HashMap<String, String>();
            // Needs a finished login: loginUser is set only in onLogin, so before that a tap does
            // nothing.
            params.put("userId", loginUser.getUserId());
            GHSDKTest.getIntance().gamedreamerServer(this,params,new ServerListListener() {
                @Override
                public void onServerList(Server server) {
                    // Storing the reply here is what lets the server check button work after a
                    // server query.
                    loginServer = server;
                    GHLog.log("TestActivity#serverList:" + server);
                }
            });

        } else if (view == gh_check_server && loginUser != null && loginServer != null) {// 验证区服

            HashMap<String, String> params = new HashMap<String, String>();
            // Also needs loginServer, which is set by onLogin or by a server-list reply; without
            // either a tap does nothing.
            params.put("userId", loginUser.getUserId());
            params.put("serverCode", loginServer.getServercode());
            GHSDKTest.getIntance().gamedreamerCheckServer(getActivity(),params,new CheckServerListener() {
                @Override
                public void onCheckServer(Server server) {
                    // The checked server replaces loginServer again, so a later check sends its
                    // code.
                    loginServer = server;
                    GHLog.log("TestActivity#checkServer:"+server);
                }
            });

        }  else if (view == gh_cs) {//CS

            GHInfoUser userInfo = GHLib.getInstance().getUserInfo(getActivity());

            // With no stored user info the binding lookup is skipped and null is printed; the list
            // is only printed, not passed on.
            List userList = userInfo == null ? null : GHAppInfo.getInstance().getUserBindingAccount(getActivity(),userInfo.getUserid());
            System.out.println("userList:"+userList);

            GHSDKTest.getIntance().gamedreamerCs(getActivity());

        } else if (view == gh_order_detail){// 查询订单

            Intent intent = new Intent(getActivity(), GhOrderDetailActivity.class);
            startActivity(intent);

        }else if (view == gh_pay){
            // Sample purchase with level 5 and product item D60; the callback shows the success
            // flag and point count in a tip, for example "true onPayResult 60".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("level",  "5");
            params.put("proItemid", "D60");
            GHSDKTest.getIntance().gamedreamerPay(getActivity(), new PayListener() {
                @Override

                public void onPayResult(boolean state, int point) {
                    GHLog.log("");
                    GHTip.showForMessage(getActivity(),state+" onPayResult "+point);
                }
            },params);
        }else if (view == gh_single_pay){
            // Single pay sends only the product item id, with no level entry.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("proItemid", "A60");
            GHSDKTest.getIntance().gamedreamerSinglePay(getActivity(), new PayListener() {
                @Override
                public void onPayResult(boolean state, int point) {
                    GHTip.showForMessage(getActivity(), state + " onPayResult " + point);
                }
            }, params);
        }else if (view == gh_check_purchase){
            GHSDKTest.getIntance().gamedreamerCheckPurchase(getActivity());
        }else if (view == gh_fb_share){
            ShareFacebookContent content = new ShareFacebookContent();
            content.setLinkUrl("https://developers.facebook.com");

            // Passes this activity as the FacebookShareListener, so the share result is logged in
            // onFacebookShare.
            GHSDKTest.getIntance().gamedreamerFacebookShare(getActivity(), content, this);

        }else if (view == gh_fb_get_invitable_fri){
            Intent intent = new Intent(getApplicationContext(), TestFbActivity.class);
            startActivity(intent);

        }else if (view == gh_fb_invite_friends){

            // Builds an invite from sample link, preview image and promotion values; the listener
            // below ignores the code and message it gets back.
            FacebookAppInviteContent content =new FacebookAppInviteContent();
            content.setAppLinkUrl("https://fb.me/APP_LINK_ID");
            content.setPreviewImageUrl("https://www.mydomain.example/my_invite_image.jpg");

            content.setPromotionDetailsMsg("this is Promotion Details Msg");
            content.setPromotionDetailsCode("123456");

            GHSDKTest.getIntance().gamedreamerFBAppInvite(getActivity(),content,new FacebookAppInviteListener() {
                @Override
                public void onResult(int code, String msg) {

                }
            });

        } else if (view == gh_fb_get_apprequests){
            GHSDKTest.getIntance().gamedreamerFbGetAppRequests(this, new FacebookGetAppRequestsFromBeanListener() {
                @Override
                public void onResult(FaceBookGetAppRequestsResult faceBookGetAppRequestsResult) {
                    // The request id and sender fields are read only when the result code is 200.
                    if (faceBookGetAppRequestsResult.getCode() == 200){
                        faceBookGetAppRequestsResult.getFbUserId();
                        faceBookGetAppRequestsResult.getFromBeanSet();
                    }
                }
            });
        }else if (view == gh_textview){
            Intent intent = new Intent(getApplicationContext(), GhRetrieveGuestAccountPanelActivity.class);
            startActivity(intent);
        }else if (view == gh_refund){
            startActivity(new Intent(getActivity(), GoogleRefundActivity.class));
        }
    }

    @Override
    public void onLogin(User user, Server server) {
        // The user and server passed in are kept for the server buttons in onClick.
        loginUser = user;
        loginServer = server;

        // The user id comes from the user info stored in GHAppInfo, not from the User passed to
        // this method.
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(this);
        String userId = userInfo.getUserid();
        // A sample role (id 1000, level 1) is saved for that user id and then read back through
        // getRoleInfo and printed, which checks the save and load round trip.
        GHRoleIdInfo ghRoleIdInfo=new  GHRoleIdInfo();
        ghRoleIdInfo.setUserId(userId);
        ghRoleIdInfo.setRoleId("1000");
        ghRoleIdInfo.setRoleName("測試支付api");
        ghRoleIdInfo.setLevel("1");
        GHLib.getInstance().saveRoleInfo(this , ghRoleIdInfo);
        GHRoleIdInfo roleInfo = GHLib.getInstance().getRoleInfo(getActivity(), userId);
        System.out.println("getRoleInfo:"+roleInfo);

        new PriceInternationalizationHelper(getActivity(), null);

    }

    @Override
    public void onFacebookShare(int result) {
        GHLog.log("-----onFacebookShareSuccess-----" + result);
    }

    /**
     * Reads the saved language from the config store; with none saved, the resources keep their
     * locale. The value is split on underscores: "zh_TW" gives Locale("zh", "TW"), "en" gives
     * Locale("en"), and parts after the second are ignored.
     */
    public void setLanguage(Resources resources) {
        String language = GHLib.getInstance().getConfigSP(this).getLanguage();
        GHLog.log("language:"+language);
        if (language == null){
           return;
        }
        String[] split = GHLib.getInstance().getConfigSP(this).getLanguage().split("_");
        Locale myLocale = split.length > 1 ? new Locale(split[0], split[1]) : new Locale(split[0]);
        GHUtil.setLanguage(resources, myLocale);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to GHPermissions, the same helper that took the callback in
        // init.
        GHPermissions.handlerPermissionResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
