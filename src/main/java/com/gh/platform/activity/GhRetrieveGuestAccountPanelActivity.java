/*
 * Shows the channels (phone, email and third-party logins) to which a guest or trial account can
 * be bound, and starts the chosen binding flow. init reads the intent extras and the user's stored
 * binding records, may send a bind callback and finish at once, and otherwise filters the
 * configured login types into the channel list shown by GDChannelView. A click goes to one bindX
 * method, which either shows an "already bound" tip or confirms and then launches a login screen.
 * Its result comes back through onActivityResult to mGHLoginBindingAction, and a request of type
 * 217 arriving in requestSuccess ends the panel. The binding fields are filled in init and read by
 * the bindX methods, so init must run before any channel is clicked.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.GHDialogWith2Btn;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHGoogleLogin;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GDChannelView;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GhRetrieveGuestAccountPanelActivity extends GHBaseActivity {

    private Button gh_header_back;
    private TextView gh_header_title;
    private LinearLayout gh_layout;

    /**
     * The channel fields below hold the bound value for that channel; a non-null value makes the
     * matching bindX method show a tip instead of starting a new binding.
     */
    private String phone;
    private String email;
    private String facebook;
    private String google;
    private String line;
    private String twitter;
    private String huawei;
    /**
     * Read from the intent only when type is 2, and forwarded to the trial binding screens; for
     * other types they stay null.
     */
    private String showId;
    private String randPwd;
    /**
     * A value of 1 selects the login-binding screens and channel filtering; any other value,
     * including -1 when the extra is missing, takes the trial path.
     */
    private int type;
    private GHLoginBindingAction mGHLoginBindingAction;
    /**
     * Stays -1 when the intent has no "bindType"; the value 1 turns on both early-finish checks in
     * init and narrows the channel list.
     */
    private int bindType = -1;
    /**
     * Stays 0 until a type 217 response with code 1000 arrives, so the early-finish callbacks in
     * init always pass 0.
     */
    private int bindSuccessCode;
    private int currentType;

    /**
     * Request codes matched in onActivityResult to tell which login screen returned.
     */
    private int REQUEST_FACEBOOK_LOGIN = 3000;
    private int REQUEST_TWITTER_LOGIN = 3001;
    private int REQUEST_LINE_LOGIN = 3002;
    private int REQUEST_HUAWEI_LOGIN = 3003;

    private GHGoogleLogin googleLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GHData data) {
        int requestType = data.getRequestType();
        // The response must carry "code" as an Integer; a missing value throws when unboxed to
        // int.
        final int code = (int) data.getData().get("code");
        // Only request type 217 is handled; every other successful request is ignored here.
        if (requestType == 217) {
            mGHLoginBindingAction.handlerCancelLoading();
            final String sitecode = (String) data.getTransData().get(GHConfig.GH_PARAMS_SITECODE);
            final String fbUserID = (String) data.getTransData().get("thirdid");
            // The key "bingd_info" is used as the server returns it; the list is passed through to
            // the callback unchanged.
            final List listBindInfo = (List) data.getData().get("bingd_info");
            if (data.getData().containsKey("current_type")) {
                // current_type arrives as a String and is parsed, so a non-numeric value throws
                // NumberFormatException; when absent, the previous currentType is kept.
                currentType = Integer.parseInt((String) data.getData().get("current_type"));
            }
            // The callback waits until the user confirms the message; any code other than 1000
            // leaves the panel open after the tip closes.
            GHTip.showForMessage(getActivity(), data.getMessage(), new GHTip.SingleListener() {
                @Override
                public void onPositive() {
                    mGHLoginBindingAction.handlerCancelLoading();
                    if (code == 1000) {
                        bindSuccessCode = code;
                        // For example, code 1000 with thirdid "123" and the stored bindType builds
                        // the result from those values plus the parsed current type, then reports
                        // it as GH_USER_BIND.
                        handlerCallback(GHResultCode.GH_USER_BIND, GHUtil.getThirdType(fbUserID, sitecode, bindType, listBindInfo, currentType, bindSuccessCode));
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_retrieve_guest_account_title"));
        type = getIntent().getIntExtra("type", -1);
        if (type == 2) {
            showId = getIntent().getStringExtra("showid");
            randPwd = getIntent().getStringExtra("randPwd");
        }
        bindType = getIntent().getIntExtra("bindType", -1);
        GHInfoUser userInfo = GHLib.getInstance().getUserInfo(getActivity());
        // With no logged-in user the record list is null, which skips both loops over binding
        // records.
        List<GHBindingUserRecord> userBindingAccount = userInfo == null ? null : GHAppInfo.getInstance().getUserBindingAccount(getActivity(), userInfo.getUserid());
        List<GHBindingUserAccountInfo> cList = new ArrayList<>();

        boolean isBoundSdkMobile = false;

        if (userBindingAccount != null && userBindingAccount.size() > 0) {
            for (GHBindingUserRecord bindingUserRecord : userBindingAccount) {
                if (bindingUserRecord.getBindingType() == 4 || bindingUserRecord.getBindingType() == 5) {
                    isBoundSdkMobile = true;
                }
                GHBindingUserAccountInfo info = new GHBindingUserAccountInfo();
                info.setType(bindingUserRecord.getBindingType());
                cList.add(info);
            }

            // Types 4 and 5 set isBoundSdkMobile. When bindType is also 1, callback 24 is sent
            // with an empty sitecode and current type -1, and the panel finishes without being built.
            if (isBoundSdkMobile) {
                if (bindType == 1) {
                    handlerCallback(GHResultCode.GH_USER_BIND, GHUtil.getThirdType(null, "", bindType, null, -1, bindSuccessCode));
                    getActivity().finish();
                    return;
                }
            }
        }


        // A user whose login type is 1 takes the same early exit as a bound mobile when bindType
        // is 1.
        if (userInfo != null && userInfo.getLoginType() == 1) {
            if (bindType == 1) {
                handlerCallback(GHResultCode.GH_USER_BIND, GHUtil.getThirdType(null, "", bindType, null, -1, bindSuccessCode));
                getActivity().finish();
                return;
            }
        }
        List<String> channelList = new ArrayList<>();
        // The configured login types are comma-separated; Arrays.asList returns a fixed-size list,
        // so it is copied into an ArrayList before anything is removed.
        channelList.addAll(Arrays.asList(GHLib.getInstance().getConfigSP(getActivity()).getLoginType().split(",")));
        // remove(Object) drops only the first matching entry.
        channelList.remove("tourist");
        channelList.remove("account");

        // Phone is inserted at index 0 after email, so both lead the list; for example,
        // "fb,google,tourist" becomes [phone, email, fb, google].
        if (!channelList.contains("email")) {
            channelList.add(0, "email");
        }
        if (!channelList.contains("phone")) {
            channelList.add(0, "phone");
        }
        // With type 1 and bindType 1, email and every third party except fb are removed. With type
        // 1 and a user whose login type is not 2, fb is removed instead and email stays. Labels
        // not named in a branch, such as "apple" or "hw", stay in the list.
        if (type == 1) {
            if (bindType == 1) {
                channelList.remove("email");
                channelList.remove("line");
                channelList.remove("twitter");
                channelList.remove("google");
                channelList.remove("huawei");
            } else if (userInfo != null && userInfo.getLoginType() != 2) {
                channelList.remove("fb");
                channelList.remove("line");
                channelList.remove("twitter");
                channelList.remove("google");
                channelList.remove("huawei");
            }
        } else {
            // The trial path removes every third-party entry, leaving phone and email plus any
            // unnamed labels.
            channelList.remove("fb");
            channelList.remove("line");
            channelList.remove("twitter");
            channelList.remove("google");
            channelList.remove("hw");
            channelList.remove("huawei");
        }
        // On the HW platform, fb and hw are removed whatever the type.
        if (GHAppInfo.getInstance().getPlatform(getActivity()).equalsIgnoreCase(GHConfig.PLATFORM_HW)) {
            channelList.remove("fb");
            channelList.remove("hw");
        }
        setLoginChannel(channelList);
        GHLog.log("channelList.size:" + channelList.size());

        googleLogin = new GHGoogleLogin(getActivity());
        // A successful Google sign-in binds using the account id and email from
        // GoogleSignInAccount.
        googleLogin.setGoogleLoginUserListener(new GHGoogleLogin.GoogleLoginUserListener() {

            @Override
            public void onGoogleLoginUser(GoogleSignInAccount account) {
                mGHLoginBindingAction.bindGoogle(account.getId(), account.getEmail());
            }
        });
        mGHLoginBindingAction.setActivity(getActivity());
        // Copies each record's value into its channel field; if a type appears more than once, the
        // last record wins.
        if (userBindingAccount != null && userBindingAccount.size() > 0) {
            for (GHBindingUserRecord bindingUserRecord : userBindingAccount) {
                int bindingTye = bindingUserRecord.getBindingType();
                if (bindingTye == 4) {//手机
                    phone = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 3) {//邮箱
                    email = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 5) {//FB
                    facebook = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 8) {//GOOGLE
                    google = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 6) {//LINE
                    line = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 7) {//TWITTER
                    twitter = bindingUserRecord.getBindingInfo();
                } else if (bindingTye == 10) {//HUAWEI
                    huawei = bindingUserRecord.getBindingInfo();
                }
            }

        }
    }

    /**
     * The click position indexes the same list given to the view, so the list must not change
     * after this call.
     */
    public void setLoginChannel(final List<String> channelList) {
        GDChannelView gcv = new GDChannelView(getActivity(), channelList, new GDChannelView.onClickListener() {
            @Override
            public void onClick(int position) {
                switch (channelList.get(position)) {
                    case "phone":
                        bindPhone();
                        break;
                    case "email":
                        bindEmail();
                        break;
                    case "fb":
                        bindFacebook();
                        break;
                    case "twitter":
                        bindTwitter();
                        break;
                    case "google":
                        bindGoogle();
                        break;
                    case "line":
                        bindLine();
                        break;
                    case "huawei":
                        bindHuawei();
                        break;
                    case "apple":
                        break;
                    case "tourist":
                        break;
                    case "account":
                        break;
                    // Labels without a case, for example "hw" when it was not removed, show this
                    // error tip.
                    default:
                        GHTip.showForMessage(getActivity(), "Error！Unknown Bind Channel.");
                        break;
                }
            }
        });
        gcv.show();
        // Each call adds another channel view to gh_layout.
        gh_layout.addView(gcv.getView());
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
    }

    /**
     * 邮箱
     */
    public void bindEmail() {
        // Type 1 shows the bound address if one exists, or else opens the login email-binding
        // screen with bindType. Other types open the trial screen with showId and randPwd.
        if (type == 1) {
            if (email != null) {
                GHTip gt = new GHTip(getActivity());
                gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_tip_str") + email);
                gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

                    @Override
                    public void onPositive() {

                    }
                });
                gt.show();
                return;
            }
            Intent intent = new Intent(getActivity(), GhLoginBindingEmailActivity.class);
            intent.putExtra("bindType", bindType);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else {
            Intent intent = new Intent(getActivity(), GhTrialBindingEmailActivity.class);
            intent.putExtra("showid", showId);
            intent.putExtra("randPwd", randPwd);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }

    /**
     * 手机
     */
    public void bindPhone() {
        // Mirrors bindEmail, using the bound phone number and the phone-binding screens.
        if (type == 1) {
            if (phone != null) {
                GHTip gt = new GHTip(getActivity());
                gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_tip_str") + phone);
                gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                    }
                });
                gt.show();
                return;
            }
            Intent intent = new Intent(getActivity(), GhLoginBindingPhoneActivity.class);
            intent.putExtra("bindType", bindType);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        } else {
            Intent intent = new Intent(getActivity(), GhTrialBindingPhoneActivity.class);
            intent.putExtra("showid", showId);
            intent.putExtra("randPwd", randPwd);
            GHPluginActivityHelper.startActivity(getActivity(), intent);
        }
    }

    /**
     * Facebook
     */
    public void bindFacebook() {
        // Applies to any type; an existing Facebook binding shows the shared "already bound"
        // message, without the bound value.
        if (facebook != null) {
            GHTip gt = new GHTip(getActivity());
            gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"));
            gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

                @Override
                public void onPositive() {

                }
            });
            gt.show();
            return;
        }
        // After confirmation, the Facebook login screen is started for a result, which
        // onActivityResult turns into a bindFacebook call.
        showBind("facebook", new GhMemberCenterActivity.ClickTip() {

            @Override
            public void onClickTip() {
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN);
            }
        });
    }

    /**
     * Google
     */
    public void bindGoogle() {
        // The third-party methods below share the same message resource for an existing binding.
        if (google != null) {
            GHTip gt = new GHTip(getActivity());
            gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"));
            gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                @Override
                public void onPositive() {

                }
            });
            gt.show();
            return;
        }
        showBind("Google", new GhMemberCenterActivity.ClickTip() {
            @Override
            public void onClickTip() {
                // The result reaches onActivityResult and then the listener set in init, which
                // performs the bind.
                googleLogin.signIn();
            }
        });
    }

    /**
     * Line
     */
    public void bindLine() {
        if (line != null) {
            GHTip gt = new GHTip(getActivity());
            gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"));
            gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                @Override
                public void onPositive() {

                }
            });
            gt.show();
            return;
        }
        showBind("Line", new GhMemberCenterActivity.ClickTip() {

            @Override
            public void onClickTip() {
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHLineLoginActivity", REQUEST_LINE_LOGIN);
            }
        });
    }

    /**
     * Twitter
     */
    public void bindTwitter() {
        if (twitter != null) {
            GHTip gt = new GHTip(getActivity());
            gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"));
            gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

                @Override
                public void onPositive() {

                }
            });
            gt.show();
            return;
        }
        showBind("Twitter", new GhMemberCenterActivity.ClickTip() {

            @Override
            public void onClickTip() {
                GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHTwitterLoginActivity", REQUEST_TWITTER_LOGIN);
            }
        });
    }

    /**
     * Huawei
     */
    public void bindHuawei() {
        if (huawei != null) {
            GHTip gt = new GHTip(getActivity());
            gt.setMessageStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"));
            gt.setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                @Override
                public void onPositive() {
                }
            });
            gt.show();
            return;
        }
        showBind("Huawei", new GhMemberCenterActivity.ClickTip() {

            @Override
            public void onClickTip() {
                // After confirmation this sends callback code 30 with an empty string to the
                // caller rather than starting a login screen here.
                handlerCallback(30, "");
            }
        });
    }

    /**
     * Builds a two-button confirmation whose title and message come from shared resources, with
     * the lowercase word "facebook" replaced by the given title; replace is case-sensitive, so
     * "Facebook" would stay unchanged.
     */
    public void showBind(String title, GhMemberCenterActivity.ClickTip clickTip) {
        final GHDialogWith2Btn dialog = new GHDialogWith2Btn(getActivity());
        // The dialog is shown first and filled in afterwards.
        dialog.show();
        dialog.setTitle(ResLoader.getString(getActivity(), "gh_binding_facebook_warmming1").replace("facebook", title));
        dialog.setMsg(ResLoader.getString(getActivity(), "gh_binding_facebook_warmming2").replace("facebook", title));
        dialog.setYBtn(ResLoader.getString(getActivity(), "gh_confirm"));
        dialog.setNBtn(ResLoader.getString(getActivity(), "gh_cancel"));
        dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {

            @Override
            public void onYesClick() {
                // The dialog is dismissed before the action runs, so a launched login screen does
                // not sit under an open dialog.
                dialog.cancel();
                clickTip.onClickTip();
            }

            @Override
            public void onNoClick() {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the binding action; the checks below then handle the login
        // screens this panel started.
        if (mGHLoginBindingAction != null) {
            mGHLoginBindingAction.onActivityResult(requestCode, resultCode, data);
        }
        // These branches read data only when the result is RESULT_OK, and each passes the returned
        // user id to the matching bind call.
        if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId twitter:" + data.getStringExtra("userId"));
            mGHLoginBindingAction.bindTwitter(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_LINE_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId line:" + data.getStringExtra("userId"));
            mGHLoginBindingAction.bindLine(data.getStringExtra("userId"));
        } else if (requestCode == REQUEST_HUAWEI_LOGIN && resultCode == Activity.RESULT_OK) {
            String accessToken = data.getStringExtra("accessToken");
            String unionId = data.getStringExtra("unionId");
            String openId = data.getStringExtra("openId");
            // Only openId is used for the bind; the access token and unionId are read but not
            // passed on.
            mGHLoginBindingAction.bindHuawei(openId);
        } else if (requestCode == REQUEST_FACEBOOK_LOGIN && resultCode == Activity.RESULT_OK) {
            GHLog.log("userId FB:" + data.getStringExtra("userId"));
            mGHLoginBindingAction.bindFacebook(data.getStringExtra("userId"));
        }
        // The Google login helper receives every result, whatever its request code.
        googleLogin.onActivityResult(requestCode, resultCode, data);
    }
}
