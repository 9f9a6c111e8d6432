/*
 * Member-center screen that shows the signed-in user's name and login-type icon, the bound or
 * unbound state of phone, email, Facebook and Google, a horizontal row of game gifts and an unread
 * system-message badge. init first loads the server and user through getPatams; if both exist, it
 * paints the binding rows with initSafeView and posts the gift and message requests onto handler.
 * Their replies arrive in requestSuccess or requestFail, which fill listGift and dataList and
 * update the loading layout and badge. Bind buttons start phone or email binding screens, a
 * Facebook login activity or Google sign-in, and onActivityResult refreshes the binding rows or
 * forwards the new identity to mGHLoginBindingAction. handler is also registered with
 * GHMessageHandler so read notices from elsewhere lower the badge, and onDestroy unregisters it
 * and drops its pending work.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHGameGiftAction;
import com.gh.platform.action.GHGameSystemMessageAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.adapter.GHGameGiftAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.constant.GHResultCode;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dialog.GHDialogWith2Btn;
import com.gh.platform.dialog.XTips;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHGoogleLogin;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHMessageHandler;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.platform.view.GHTip;
import com.gh.platform.view.MessageView;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixLinearLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员中心
 */
public class GhAccountManagerActivity extends GHBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private GridView gh_gridview;
    private TextView gh_header_title;
    private Button gh_header_back;
    private Button gh_header_close;
    private ImageView gh_member_user_icon;
    private TextView gh_member_user_name;
    private MessageView gh_member_btn_info;
    private Button gh_member_center_event_notice;
    private Button gh_member_center_customer_service;
    private Button gh_member_center_order_inquiry;
    private Button gh_member_center_modify_password;
    private GHFixLinearLayout gh_member_center_Safety_layout_google;
    private GHFixLinearLayout gh_member_center_Safety_layout_facebook;
    private GHFixLinearLayout gh_member_center_Safety_layout_phone;
    private GHFixLinearLayout gh_member_center_Safety_layout_email;

    /**
     * Status labels for each binding row; the matching set*Safety method switches their text and
     * colour between the bound and unbound resources.
     */
    private TextView gh_member_center_Safety_google;
    private TextView gh_member_center_Safety_facebook;
    private TextView gh_member_center_Safety_phone;
    private TextView gh_member_center_Safety_email;

    /**
     * Per-row action buttons; onClick uses the matching binding string to choose between starting
     * a bind flow and showing the bound value.
     */
    private TextView gh_member_center_Safety_google_btn;
    private TextView gh_member_center_Safety_facebook_btn;
    private TextView gh_member_center_Safety_phone_btn;
    private TextView gh_member_center_Safety_email_btn;

    /**
     * Per-row status icons, set to the safe or danger drawable along with the labels.
     */
    private ImageView gh_member_center_Safety_google_type;
    private ImageView gh_member_center_Safety_facebook_type;
    private ImageView gh_member_center_Safety_phone_type;
    private ImageView gh_member_center_Safety_email_type;
    private GHGoogleLogin googleLogin;
    private GHLoadingLayout gh_loading_layout;
    /**
     * Replaced by every system-message reply; onClick passes it to the message list screen, and
     * handler marks entries read by index.
     */
    private ArrayList<GHGameSystemMessageData> dataList = new ArrayList<>();
    /**
     * Unread count shown on gh_member_btn_info; set from a message reply and lowered by one for
     * each read notice in handler.
     */
    private int messageCount = 0;

    private List<GHGameGiftData> listGift = new ArrayList<GHGameGiftData>();// 游戏礼包
    private GHGameGiftAdapter mGHGameGiftAdapter;// 游戏礼包适配器

    private ImageView gh_login_type;

    /**
     * userId and serverCode are filled only by getPatams; serverCode is passed to the gift detail
     * screen.
     */
    private String userId;
    private String serverCode;
    private String email;
    /**
     * Bound values per type, reset and refilled by every initSafeView call; null or blank means
     * unbound for both the row colours and the button actions.
     */
    private String phone;
    private String facebook;
    private String google;

    private GHLoginBindingAction mGHLoginBindingAction;// 绑定协议

    /**
     * Request code for the Facebook login activity started in onClick; onActivityResult matches it
     * to read the returned "userId".
     */
    private int REQUEST_FACEBOOK_LOGIN = 3000;

    /**
     * Routes each reply by its request type. "code" is unboxed for every reply, and 1000 is the
     * success value checked by the gift and binding branches.
     */
    @Override
    public void requestSuccess(GHData ghData) {
        int request_type = ghData.getRequestType();
        int code = (Integer) ghData.getData().get("code");
        if (request_type == GHRequestCode.GH_REQUEST_CODE_SYSTEM_MESSAGE) {// 获取新消息的数量
            // The list is replaced even when the reply carries null, so a later badge click shows
            // the empty-message tip.
            dataList = (ArrayList<GHGameSystemMessageData>) ghData.getData().get("data");
            if (dataList != null && dataList.size() > 0) {
                // The badge is only set when the list is non-empty and the count is positive; a
                // zero count leaves the badge as it was.
                messageCount = (Integer) ghData.getData().get("count");// 新消息数量
                if (messageCount > 0) {
                    gh_member_btn_info.setCount(messageCount);
                }
            }

        } else if (request_type == GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST) {// 获取游戏礼包
            if (code == 1000) {
                gh_loading_layout.showView(0);
                // A null gift list keeps the previous listGift, so the grid is rebuilt from the
                // last good data.
                if ((List<GHGameGiftData>) ghData.getData().get("data") != null) {
                    listGift = (List<GHGameGiftData>) ghData.getData().get("data");
                }
                initGameGiftView();
            } else {// 失败显示
                gh_loading_layout.showView(1);
            }
        } else if (request_type == 217) {// 刷新绑定状态
            GHTip.showForMessage(getActivity(), ghData.getMessage());
            if (code == 1000) {
                initSafeView(userId);
            }
        }
    }

    /**
     * Only a failed gift request changes the screen, by switching the loading layout to its
     * failure view; other failures are ignored.
     */
    @Override
    public void requestFail(GHData ghData) {
        if (ghData.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST) {// 获取游戏礼包
            gh_loading_layout.showView(1);
        }
    }

    private GHGameSystemMessageAction mGHGameSystemMessageAction;
    private GHGameGiftAction mGHGameGiftAction;

    @Override
    public void init() {
        // The two lower buttons are relabelled here, which is why the event-notice button starts a
        // new game and the customer-service button switches accounts in onClick.
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_account_manager_title"));
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        gh_member_center_event_notice.setText(ResLoader.getString(getActivity(), "gh_start_new_game"));
        gh_member_center_customer_service.setText(ResLoader.getString(getActivity(), "gh_account_switch"));
        // Without server or user info, init stops after setting header text, so no request is
        // posted, no handler is registered and googleLogin stays unset.
        if (!getPatams()) {
            return;
        }
        GHMessageHandler.getInstance().setHandler(handler);
        initSafeView(userId);

        // A retry calls getGameGift directly instead of posting through handler.
        gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                mGHGameGiftAction.getGameGift();
            }
        });
        // The loading layout shows its waiting view until requestSuccess or requestFail picks the
        // result view.
        gh_loading_layout.showView(2);
        // 异步请求
        handler.post(gameGiftActionRunnable);
        // Both requests run later on handler's looper, gifts before messages, since that is the
        // order they were posted.
        handler.post(gameSystemMessageActionRunnable);

        googleLogin = new GHGoogleLogin(getActivity());
        googleLogin.setGoogleLoginUserListener(new GHGoogleLogin.GoogleLoginUserListener() {
            @Override
            public void onGoogleLoginUser(GoogleSignInAccount googleSignInAccount) {
                // A completed Google sign-in passes the account id and email to the binding
                // action.
                mGHLoginBindingAction.bindGoogle(googleSignInAccount.getId(), googleSignInAccount.getEmail());
            }
        });

        mGHLoginBindingAction.setActivity(getActivity());
    }

    /**
     * Reads server info before user info; each missing one reports its own error code through
     * showParamsError (310 for server, 400 for user) and returns false.
     */
    public boolean getPatams() {
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(getActivity());
        if (serverInfo == null) {
            showParamsError("server is null", 310);
            return false;
        }
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(getActivity());
        if (userInfo == null) {
            showParamsError("user is null", 400);
            return false;
        }
        userId = userInfo.getUserid();
        serverCode = serverInfo.getServercode();
        return true;
    }

    /**
     * Sizes the grid to fit every gift in one row so it can scroll sideways: n columns of width w
     * with n-1 gaps of p, both passed through GHFixHelper.getFixWidth from design values 305 and
     * 25.
     */
    public void initGameGiftView() {
        int gifeCount = listGift.size();
        int gift_itme_width = (int) GHFixHelper.getFixWidth(getActivity(), 305f);
        int gift_itme_padding = (int) GHFixHelper.getFixWidth(getActivity(), 25f);
        int gift_width;
        if (gifeCount > 1) {
            // Example: 3 gifts give w + 2(w + p), which is 3w + 2p, matching three columns and two
            // gaps; one or zero gifts give just w.
            gift_width = gift_itme_width + (gift_itme_width + gift_itme_padding) * (gifeCount - 1);
        } else {
            gift_width = gift_itme_width;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gift_width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gh_gridview.setLayoutParams(params);
        gh_gridview.setColumnWidth(gift_itme_width);
        gh_gridview.setHorizontalSpacing(gift_itme_padding);
        gh_gridview.setStretchMode(GridView.NO_STRETCH);
        // One column per gift keeps all items in a single row; an empty list sets zero columns.
        gh_gridview.setNumColumns(gifeCount);
        gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGHGameGiftAdapter = new GHGameGiftAdapter(getActivity(), listGift);
        gh_gridview.setAdapter(mGHGameGiftAdapter);
        AdapterView.OnItemClickListener listenr = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a gift opens its detail screen with the server code and that gift
                // serialized as JSON, picked by the clicked position in listGift.
                Intent intent = new Intent(getActivity(), GhGetGameGiftActivity.class);
                intent.putExtra("serverCode", serverCode);
                intent.putExtra("data", GHUtil.toExtraJson(listGift.get(position)));
                GHPluginActivityHelper.startActivity(getActivity(), intent);
            }
        };
        gh_gridview.setOnItemClickListener(listenr);
    }

    /**
     * User name, login icon and the Facebook and Google row visibility come from GHLib's user
     * info, while the binding records are looked up in GHAppInfo by the userId argument. Called
     * from init, after a successful binding reply and after a successful phone or email binding
     * result.
     */
    public void initSafeView(String userId) {
        GHInfoUser userInfo = GHLib.getInstance().getUserInfo(getActivity());
        if(userInfo != null) {
            // 获取登录方式
            int login_type = userInfo.getLoginType();
            String usernamestr = userInfo.getShowname();
            gh_member_user_name.setText(usernamestr);
            gh_login_type.setVisibility(View.VISIBLE);
            GHUtil.setLoginTypeIcon(login_type, gh_login_type, userInfo.getSitecode());
            // Only login type 2 shows the Facebook and Google rows; the phone and email rows are
            // never hidden here.
            if (login_type == 2) {
                gh_member_center_Safety_layout_facebook.setVisibility(View.VISIBLE);
                gh_member_center_Safety_layout_google.setVisibility(View.VISIBLE);
            } else {
                gh_member_center_Safety_layout_facebook.setVisibility(View.GONE);
                gh_member_center_Safety_layout_google.setVisibility(View.GONE);
            }
        }
        //设置修改密码按钮显示隐藏
        setPasswordBtnStatus();
        //绑定信息
        List<GHBindingUserRecord> list = GHAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
        // Binding type codes used here: 4 is phone, 3 is email, 5 is Facebook and 8 is Google. Any
        // other type is ignored, and a type without a record is not bound. If a type appears more
        // than once, the last record wins.
        phone = email = facebook = google = null;
        if (list != null && list.size() != 0) {
            for (GHBindingUserRecord ghBindingUserRecord : list) {
                if (ghBindingUserRecord.getBindingType() == 4) {
                    phone = ghBindingUserRecord.getBindingInfo();
                } else if (ghBindingUserRecord.getBindingType() == 3) {
                    email = ghBindingUserRecord.getBindingInfo();
                } else if (ghBindingUserRecord.getBindingType() == 5) {
                    facebook = ghBindingUserRecord.getBindingInfo();
                } else if (ghBindingUserRecord.getBindingType() == 8) {
                    google = ghBindingUserRecord.getBindingInfo();
                }
            }
            // A value that is only whitespace counts as unbound, the same test onClick uses to
            // decide whether to start binding.
            setPhoneSafety(phone != null && !phone.trim().equals(""));
            setEmailSafety(email != null && !email.trim().equals(""));
            setFacebookSafety(facebook != null && !facebook.trim().equals(""));
            setGoogleSafety(google != null && !google.trim().equals(""));
        } else {
            setEmailSafety(false);
            setPhoneSafety(false);
            setFacebookSafety(false);
            setGoogleSafety(false);
        }

    }

    /**
     *@Description 设置修改密码按钮显示隐藏
     *@Params []
     */
    private void setPasswordBtnStatus(){
        //获取登陆类型
        GHInfoUser userInfo = GHLib.getInstance().getUserInfo(getActivity());
        // This only ever makes the button visible, for login types 3, 4 and 6. For other types, or
        // without user info, its visibility comes from whatever was set before.
        if (userInfo == null) {
            return;
        }
        int login_type = userInfo.getLoginType();
        if (login_type == 3 || login_type == 4 || login_type == 6) {
            gh_member_center_modify_password.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four set*Safety methods are identical apart from their views: bound uses the green
     * colour, the safe icon and the bound labels; unbound uses red, the danger icon and the
     * unbound labels.
     */
    private void setEmailSafety(boolean isbind) {
        if (isbind) {
            gh_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_email_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
        }
    }

    private void setPhoneSafety(boolean isbind) {
        if (isbind) {
            gh_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_phone_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
        }
    }

    private void setFacebookSafety(boolean isbind) {
        if (isbind) {
            gh_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_facebook_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_facebook_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
        }
    }

    private void setGoogleSafety(boolean isbind) {
        if (isbind) {
            gh_member_center_Safety_google.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
            gh_member_center_Safety_google.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
            gh_member_center_Safety_google_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
            gh_member_center_Safety_google_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
            gh_member_center_Safety_google_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
        } else {
            gh_member_center_Safety_google.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
            gh_member_center_Safety_google.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
            gh_member_center_Safety_google_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
            gh_member_center_Safety_google_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
            gh_member_center_Safety_google_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
        }
    }

    /**
     * Every view onClick tests must be listed here, since onClick matches views by identity.
     */
    @Override
    public void bindListener() {
        setOnClick(gh_header_close,
                gh_member_btn_info,
                gh_member_center_event_notice,
                gh_member_center_customer_service,
                gh_member_center_order_inquiry,
                gh_member_center_modify_password,
                gh_member_center_Safety_google_btn,
                gh_member_center_Safety_facebook_btn,
                gh_member_center_Safety_phone_btn,
                gh_member_center_Safety_email_btn);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_close) {
            getActivity().finish();
        } else if (v == gh_member_btn_info) {
            // An empty or missing list shows a tip instead of opening the message screen, so a
            // list reply must arrive first.
            if (dataList!=null && dataList.size() > 0){
                Intent intent = new Intent(getActivity(), GhGameSystemMessageActivity.class);
                intent.putExtra("data",GHUtil.toExtraJson("data",dataList));
                GHPluginActivityHelper.startActivity(getActivity(),intent);
            }else{
                GHTip.showForName(getActivity(),"gh_system_message_null");
            }
        } else if (v == gh_member_center_event_notice) {
            // The tourist flag only picks the prompt title; confirming opens the register screen
            // in both branches.
            if(GHLib.getInstance().getUserInfo(getActivity()).getTourist() == 1){
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_start_new_game_1"))
                        .setOnDoubleListener(new XTips.DoubleListener() {
                            @Override
                            public void onOk() {
                                GHPluginActivityHelper.startActivity(getActivity(),new Intent(getActivity(), GhRegisterAccountActivity.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }else{
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_start_new_game_2"))
                        .setOnDoubleListener(new XTips.DoubleListener() {
                            @Override
                            public void onOk() {
                                GHPluginActivityHelper.startActivity(getActivity(),new Intent(getActivity(), GhRegisterAccountActivity.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

        } else if (v == gh_member_center_customer_service) {
            //游客
            if(GHLib.getInstance().getUserInfo(getActivity()).getTourist() == 1){
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_account_switch_1"))
                        .setOnDoubleListener(new XTips.DoubleListener() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("loginSwitch", "1");
                                intent.putExtra("PROXY_INTENT_DATA", map);
                                GHPluginActivityHelper.startActivity(getActivity(),intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }else {
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_account_switch_2"))
                        .setOnDoubleListener(new XTips.DoubleListener() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(getActivity(), GhLoginSwitchActivity.class);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("loginSwitch", "1");
                                intent.putExtra("PROXY_INTENT_DATA", map);
                                GHPluginActivityHelper.startActivity(getActivity(),intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        } else if (v == gh_member_center_order_inquiry) {
            Intent intent = new Intent(getActivity(), GhOrderDetailActivity.class);
            GHPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gh_member_center_modify_password) {
            Intent intent = new Intent(getActivity(), GhModifyPasswordActivity.class);
            GHPluginActivityHelper.startActivity(getActivity(),intent);
        } else if (v == gh_member_center_Safety_facebook_btn) {
            // An unbound Facebook row asks for confirmation and then starts the Facebook login
            // activity by class name; its result returns through onActivityResult under
            // REQUEST_FACEBOOK_LOGIN.
            if (facebook == null || facebook.trim().equals("")) {
                GHDialogWith2Btn dialog = new GHDialogWith2Btn(getActivity());
                // The dialog is shown before its texts and listener are set; the listener cancels
                // it on either button.
                dialog.show();
                dialog.setTitle(ResLoader.getString(getActivity(),"gh_binding_facebook_warmming1"));
                dialog.setMsg(ResLoader.getString(getActivity(),"gh_binding_facebook_warmming2"));
                dialog.setYBtn(ResLoader.getString(getActivity(),"gh_confirm"));
                dialog.setNBtn(ResLoader.getString(getActivity(),"gh_cancel"));
                dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN);
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
            } else {
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_binding_facebook_str"))
                        .setOnSingleListener(new XTips.SingleListener() {
                            @Override
                            public void onOk() {

                            }
                        })
                        .show();
            }
        } else if (v == gh_member_center_Safety_phone_btn) {
            // An unbound phone opens the phone binding screen for a result, with "type" 1; a bound
            // phone only shows the masked number.
            if (phone == null || phone.trim().equals("")) {
                Intent intent = new Intent(this.getActivity(), GhLoginBindingPhoneActivity.class);
                intent.putExtra("type", 1);
                GHPluginActivityHelper.startActivityForResult(this.getActivity(), intent, GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE);
            } else {
                // 只显示手机号后三位
                StringBuilder sb = new StringBuilder();
                // Every character except the last three becomes "*": "0912345678" (10 characters)
                // shows as "*******678", and a value of three characters or fewer is shown
                // unchanged.
                for (int i = 0; i < phone.length(); i++) {
                    if (i < phone.length() - 3) {
                        sb.append("*");
                    } else {
                        sb.append(phone.charAt(i));
                    }
                }
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_binding_tip_str"))
                        .setMsgStr(ResLoader.getString(getActivity(),"gh_binding_tip_account_str") + sb.toString())
                        .setOnSingleListener(new XTips.SingleListener() {
                            @Override
                            public void onOk() {
                            }
                        })
                        .show();
            }

        } else if (v == gh_member_center_Safety_email_btn) {
            // An unbound email opens the email binding screen for a result, with "type" 1; a bound
            // email only shows the masked address.
            if (email == null || email.trim().equals("")) {
                Intent intent = new Intent(this.getActivity(), GhLoginBindingEmailActivity.class);
                intent.putExtra("type", 1);
                GHPluginActivityHelper.startActivityForResult(this.getActivity(), intent, GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL);
            } else {
                // 邮箱名只显示首字符; a value without "@" shows no domain
                StringBuilder sb = new StringBuilder();
                String[] array = email.split("@");
                if (array[0].length() > 1) {
                    for (int i = 0; i < array[0].length(); i++) {
                        if (i == 0) {
                            sb.append(array[0].charAt(i));
                        } else {
                            sb.append("*");
                        }
                    }
                    sb.append(array.length > 1 ? "@" + array[1] : "");
                } else {
                    sb.append("*");
                    sb.append(array.length > 1 ? "@" + array[1] : "");
                }

                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_binding_tip_str"))
                        .setMsgStr(ResLoader.getString(getActivity(),"gh_binding_tip_account_str") + sb.toString())
                        .setOnSingleListener(new XTips.SingleListener() {
                            @Override
                            public void onOk() {
                            }
                        })
                        .show();
            }

        } else if (v == gh_member_center_Safety_google_btn) {
            // An unbound Google row asks for confirmation and then starts Google sign-in; the
            // account comes back through the listener set in init, which calls bindGoogle.
            if (google == null || google.trim().equals("")) {
                GHDialogWith2Btn dialog = new GHDialogWith2Btn(getActivity());
                dialog.show();
                dialog.setTitle(ResLoader.getString(getActivity(),"gh_binding_google_warmming1"));
                dialog.setMsg(ResLoader.getString(getActivity(),"gh_binding_google_warmming2"));
                dialog.setYBtn(ResLoader.getString(getActivity(),"gh_confirm"));
                dialog.setNBtn(ResLoader.getString(getActivity(),"gh_cancel"));
                dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        googleLogin.signIn();
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
            } else {
                // A bound Google row shows the same bound notice string as the Facebook button.
                new XTips(getActivity())
                        .setTitleStr(ResLoader.getString(getActivity(),"gh_binding_facebook_str"))
                        .setOnSingleListener(new XTips.SingleListener() {
                            @Override
                            public void onOk() {

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Every result goes to the binding action first, if it exists, and to googleLogin last, so
     * Google sign-in results reach the listener regardless of the branches in between.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mGHLoginBindingAction != null) {
            mGHLoginBindingAction.onActivityResult(requestCode, resultCode, data);
        }
        // Phone and email binding only refresh the rows when the binding screen returns its own
        // success code and userId was loaded.
        if (requestCode == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL) {
            if (resultCode == GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_EMAIL) {
                if (userId != null) {
                    initSafeView(userId);
                }
            }

        } else if (requestCode == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE) {
            if (resultCode == GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_PHONE) {
                if (userId != null) {
                    initSafeView(userId);
                }
            }
        } else if (requestCode == REQUEST_FACEBOOK_LOGIN) {
            // Only RESULT_OK reads the Facebook "userId" extra and forwards it for binding;
            // cancelled logins change nothing.
            if (resultCode == Activity.RESULT_OK) {
                GHLog.log("userId FB:" + data.getStringExtra("userId"));
                mGHLoginBindingAction.bindFacebook(data.getStringExtra("userId"));
            }
        }
        googleLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The two runnables wrap the request calls so init can post them onto handler instead of
     * running them inline.
     */
    private Runnable gameSystemMessageActionRunnable = new Runnable() {
        @Override
        public void run() {
            mGHGameSystemMessageAction.getMessage();
        }
    };

    private Runnable gameGiftActionRunnable = new Runnable() {
        @Override
        public void run() {
            mGHGameGiftAction.getGameGift();
        }
    };

    /**
     * Handles read notices sent through GHMessageHandler: for what == 1, msg.obj is the index of
     * the message that was read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (dataList !=null) {
                    if (dataList.size() > 0) {
                        // Marks the record read in the shared list so the next open of the message
                        // screen carries the updated state; an empty list skips this step.
                        dataList.get((Integer) msg.obj).setIsRead(GHSystemMessageRecordDb.READ);
                    }
                    // The count never drops below zero, and reaching zero hides the badge, as does
                    // a missing list.
                    if (messageCount > 0) {
                        messageCount = messageCount - 1;
                        gh_member_btn_info.setCount(messageCount);
                    }
                } else {
                    gh_member_btn_info.setPaintMessage(false);
                }
                if (messageCount == 0) {
                    gh_member_btn_info.setPaintMessage(false);
                }
            }
        }
    };

    /**
     * Drops pending runnables and messages, then unregisters the global handler, so no request or
     * badge update runs against this destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closseHandler();
        GHMessageHandler.getInstance().setHandler(null);
    }

    public void closseHandler() {
        handler.removeCallbacksAndMessages(null);
    }
}
