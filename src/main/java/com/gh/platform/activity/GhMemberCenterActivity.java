/*
 * Runs the account member center screen, which shows the signed-in user, an unread system-message
 * badge, a horizontal strip of game gifts and one row per phone, email or third-party binding.
 * init() loads the user and server through getPatams, registers handler with GHMessageHandler, and
 * posts the two Runnables that request messages and gifts; replies come back through
 * requestSuccess or requestFail, keyed by request type. Binding starts in onClick, runs through a
 * login screen, returns in onActivityResult to mGHLoginBindingAction, and a request type 217 reply
 * then redraws the rows through initSafeView. The binding string fields are shared between
 * initSafeView, which fills them, and onClick, which reads them. onDestroy clears queued work and
 * unregisters the handler.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHAccountAction;
import com.gh.platform.action.GHGameGiftAction;
import com.gh.platform.action.GHGameSystemMessageAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.adapter.GHGameGiftAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dialog.GHDialogWith1Btn;
import com.gh.platform.dialog.GHDialogWith2Btn;
import com.gh.platform.dialog.XTips;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHGoogleLogin;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHLoginCheck;
import com.gh.platform.util.GHMessageHandler;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.platform.view.GHTip;
import com.gh.platform.view.LoginOutBtn;
import com.gh.platform.view.MessageView;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixLinearLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Member-center screen built on GHBaseActivity; init, bindListener, onClick and the request
 * callbacks are the overridden entry points that the base class drives.
 */
public class GhMemberCenterActivity extends GHBaseActivity {

	private Button gh_header_back,gh_header_close;
	private TextView gh_header_title;
	private Button gh_member_center_event_notice;
	private Button gh_member_center_customer_service;
	private Button gh_member_center_order_inquiry;
	private Button gh_member_center_modify_password;
	private GridView gh_gridview;
	private GHLoadingLayout gh_loading_layout;
	private ImageView gh_member_user_icon;
	private TextView gh_member_user_name;
	private MessageView gh_member_btn_info;
	private LoginOutBtn gh_member_btn_loginout;
	/**
	 * System messages from the most recent message reply. requestSuccess replaces the whole list
	 * and may set it to null. Handler message 1 marks one entry as read, and onClick passes the
	 * list to the message screen only when it is non-empty.
	 */
	private ArrayList<GHGameSystemMessageData> dataList = new ArrayList<GHGameSystemMessageData>();
	/**
	 * Unread count shown on gh_member_btn_info. It is set from the reply's "count", and each
	 * handler message 1 lowers it by one, stopping at zero.
	 */
	private int messageCount = 0;
	private GHGameSystemMessageAction mGHGameSystemMessageAction;
	private GHGameGiftAction mGHGameGiftAction;
	private GHGameGiftAdapter mGHGameGiftAdapter;
	/**
	 * Starts empty and is replaced only by a gift reply whose "data" is non-null, so a null
	 * payload keeps the earlier gifts.
	 */
	private List<GHGameGiftData> listGift = new ArrayList<GHGameGiftData>();
	/**
	 * Server code copied from the server info in getPatams; it is forwarded to the gift detail
	 * screen and to customer service.
	 */
	private String serverCode;

	private ImageView gh_member_center_Safety_phone_type;
	private TextView gh_member_center_Safety_phone;
	private TextView gh_member_center_Safety_phone_btn;

	private ImageView gh_member_center_Safety_email_type;
	private TextView gh_member_center_Safety_email;
	private TextView gh_member_center_Safety_email_btn;

	private ImageView gh_member_center_Safety_facebook_type;
	private TextView gh_member_center_Safety_facebook;
	private TextView gh_member_center_Safety_facebook_btn;

	private ImageView gh_member_center_Safety_google_type;
	private TextView gh_member_center_Safety_google;
	private TextView gh_member_center_Safety_google_btn;

	private ImageView gh_member_center_Safety_line_type;
	private TextView gh_member_center_Safety_line;
	private TextView gh_member_center_Safety_line_btn;

	private ImageView gh_member_center_Safety_twitter_type;
	private TextView gh_member_center_Safety_twitter;
	private TextView gh_member_center_Safety_twitter_btn;

	private ImageView gh_member_center_Safety_huawei_type;
	private TextView gh_member_center_Safety_huawei;
	private TextView gh_member_center_Safety_huawei_btn;

	private ImageView gh_member_center_Safety_playpc_type;
	private TextView gh_member_center_Safety_playpc;
	private TextView gh_member_center_Safety_playpc_btn;

	private ImageView gh_login_type;
	private GHGoogleLogin googleLogin;
	/**
	 * Bound value for each channel, or null when that channel is unbound. initSafeView rewrites
	 * all of them on every refresh, and onClick uses null to choose between starting a bind and
	 * showing a bound tip.
	 */
	private String phone;
	private String email;
	private String facebook;
	private String google;
	private String line;
	private String twitter;
	private String huawei;
	private String playpc;
	private String userId;
	private GHLoginBindingAction mGHLoginBindingAction;
	private GHAccountAction mGHAccountAction;
	private boolean mIsAccountLogin;

	/**
	 * Request codes for the third-party login screens started with startActivityForResult;
	 * onActivityResult matches a RESULT_OK reply against them to pick the bind call.
	 */
	private int REQUEST_FACEBOOK_LOGIN =3000;
	private int REQUEST_TWITTER_LOGIN =3001;
	private int REQUEST_LINE_LOGIN =3002;
	private int REQUEST_HUAWEI_LOGIN =3003;
	private int REQUEST_PLAYPC_LOGIN =3004;
	/**
	 * Set to 1000 once a bind reply succeeds, then passed to GHUtil.getThirdType in the callback
	 * sent to the game.
	 */
	private int bindSuccessCode;
	/**
	 * Parsed from "current_type" in a bind reply; when a reply lacks that key, the value from the
	 * previous reply is kept.
	 */
	private int currentType;
	/**
	 * Starts at -2 and is passed unchanged to the phone and email binding screens and to
	 * GHUtil.getThirdType.
	 */
	private int bindType = -2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {

		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_member_center_title"));
		gh_header_back.setVisibility(View.GONE);
		gh_header_close.setVisibility(View.VISIBLE);
		// On failure getPatams has already reported the error, so nothing after this point runs:
		// no handler is registered, no request is made, and googleLogin stays unset.
		if (!getPatams()) {
			return;
		}

		// Registering here lets other screens send message 1 (a message was read) or message 2
		// (bindings changed) to this screen's handler.
		GHMessageHandler.getInstance().setHandler(handler);
		initSafeView(userId);
		// Retry requests the gift list again directly, and the reply resets the loading layout
		// through requestSuccess or requestFail.
		gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
			@Override
			public void onRetryClick() {
				mGHGameGiftAction.getGameGift();
			}
		});
		// The requests are posted instead of called, so they run on a later turn of this thread's
		// message loop after init returns. onDestroy removes them if they are still queued.
		handler.post(gameSystemMessageActionRunnable);
		// State 2 is set while gifts load; requestSuccess switches to 0 for a code 1000 reply, and
		// other codes or requestFail switch to 1.
		gh_loading_layout.showView(2);
		handler.post(gameGiftActionRunnable);
		googleLogin = new GHGoogleLogin(getActivity());
		// The Google sign-in result reaches this listener through googleLogin.onActivityResult at
		// the end of onActivityResult, and the account id and email are sent to bindGoogle.
		googleLogin.setGoogleLoginUserListener(new GHGoogleLogin.GoogleLoginUserListener() {
			@Override
			public void onGoogleLoginUser(GoogleSignInAccount account) {
				mGHLoginBindingAction.bindGoogle(account.getId(),account.getEmail());
			}
		});
		mGHLoginBindingAction.setActivity(getActivity());
	}
	/**
	 * Reads user and server info and returns false at the first one missing, reporting 400 for no
	 * user and 310 for no server. Only when both exist are userId and serverCode stored.
	 */
	public boolean getPatams() {

		boolean flag = true;
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(getActivity());
		if (user == null) {
			showParamsError("user is null", 400);
			flag = false;
			return flag;
		}

		GHServerInfo server = GHAppInfo.getInstance().getServer(getActivity());
		if (server == null) {
			showParamsError("server is null", 310);
			flag = false;
			return flag;
		}
		userId = user.getUserid();
		serverCode = server.getServercode();
		return flag;
	}

	/**
	 * Builds a single-row grid that is exactly wide enough for every gift, so the parent can
	 * scroll it sideways. Column width and gap are 305 and 25 design units scaled by
	 * GHFixHelper.getFixWidth. With identity scaling and 3 gifts, the width is (305 + 25) * 2 +
	 * 305 = 965: three columns and two gaps. One gift, or none, gives just one column width.
	 */
	public void initGameGiftView(){
		int count = listGift.size();
		int columnWidth = (int) GHFixHelper.getFixWidth(getActivity(), 305);
		int fixMarginEnd = (int) GHFixHelper.getFixWidth(getActivity(), 25);
		int paramWidth = count > 1 ? (columnWidth + fixMarginEnd) * (count - 1) + columnWidth : columnWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paramWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gh_gridview.setLayoutParams(layoutParams);
		gh_gridview.setColumnWidth(columnWidth);
		gh_gridview.setHorizontalSpacing(fixMarginEnd);
		gh_gridview.setStretchMode(GridView.NO_STRETCH);
		// One column per gift keeps every item in a single row; NO_STRETCH keeps each column at
		// the width computed above.
		gh_gridview.setNumColumns(count);
		gh_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGHGameGiftAdapter = new GHGameGiftAdapter(getActivity(), listGift);
		gh_gridview.setAdapter(mGHGameGiftAdapter);
		// The tapped gift is sent as JSON under "data", together with serverCode, to the gift
		// detail screen.
		gh_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent getGiftIntent = new Intent(getActivity(), GhGetGameGiftActivity.class);
				getGiftIntent.putExtra("serverCode", serverCode);
				getGiftIntent.putExtra("data", GHUtil.toExtraJson(listGift.get(position)));
				GHPluginActivityHelper.startActivity(getActivity(), getGiftIntent);
			}
		});
	}

	@Override
	public void requestSuccess(GHData data) {

		int requestType = data.getRequestType();
		int code = (int) data.getData().get("code");
		if (requestType == GHRequestCode.GH_REQUEST_CODE_SYSTEM_MESSAGE) {


			// The message list is replaced even when it is empty or null. The count is read only
			// when the list has entries, and a count of zero leaves the badge as it was.
			dataList = (ArrayList<GHGameSystemMessageData>) data.getData().get("data");

			if (dataList != null && dataList.size() > 0) {


				int count = (int) data.getData().get("count");
				messageCount = count;
				if(messageCount>0){
					gh_member_btn_info.setCount(count);
				}


			}
		} else if (requestType == GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST) {

			if (code == 1000) {
				gh_loading_layout.showView(0);
				// A null payload keeps the previous gift list, so the grid is rebuilt from the
				// gifts already held.
				if (((List<GHGameGiftData>)data.getData().get("data"))!= null) {
					listGift = (List<GHGameGiftData>) data.getData().get("data");
				}
				initGameGiftView();
			}else{
				gh_loading_layout.showView(1);
			}
		} else if (requestType == 217) {
	        mGHLoginBindingAction.handlerCancelLoading();
			String sitecode = (String) data.getTransData().get(GHConfig.GH_PARAMS_SITECODE);
			String fbUserID = (String)data.getTransData().get("thirdid");
			List listBindInfo = (List) data.getData().get("bingd_info");
			if (data.getData().containsKey("current_type")){
				// "current_type" arrives as a String and is parsed; a non-numeric value would
				// throw NumberFormatException here.
				currentType = Integer.parseInt((String) data.getData().get("current_type"));
			}
			GHTip.showForMessage(getActivity(),data.getMessage(),new GHTip.SingleListener() {
				@Override
				public void onPositive() {
					mGHLoginBindingAction.handlerCancelLoading();
					if (code == 1000) {
						bindSuccessCode = 1000;

						handlerCallback(GHResultCode.GH_USER_BIND,GHUtil.getThirdType(fbUserID,sitecode,bindType,listBindInfo,currentType,bindSuccessCode));
							initSafeView(userId);
					}
				}
			});
		} else if (requestType == 10303) {
			// The tip is shown for any code. On 1000 the cancel flag is saved as true, account
			// status is rechecked and an unregister-cancel event is logged.
			GHTip.showForMessage(getActivity(), data.getMessage());
			if (code == 1000) {
				GHLib.getInstance().getConfigSP(getActivity()).saveIsCancel(true);
				GHLoginCheck.getInstance(getActivity(),null).checkAccountStatus(true);
				GHLog.log("22GHLoginCheck:"+requestType);
				mGHLoginBindingAction.handlerLogEvent(GHEventType.GH_EVENT_TYPE_CancelUnregist+"",null);
			}
		}
	}

	@Override
	public void requestFail(GHData data) {

		int requestType = data.getRequestType();
		if (requestType == GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST) {

			gh_loading_layout.showView(1);
		}
	}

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
	 * Handler created with the no-argument constructor, so it uses the looper of the thread that
	 * creates the activity. It receives both the posted request Runnables and the messages from
	 * GHMessageHandler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {



			super.handleMessage(msg);
			GHLog.log("msg.what:"+msg.what+"  USRID"+userId);
			// 1: a system message was read, 2: binding info changed
			if (msg.what == 1) {


				// msg.obj is the index of the message that was read. For example, a count of 2
				// drops to 1 after one read and to 0 after a second; reaching zero turns off the
				// badge dot.
				if(dataList!=null){


					if (dataList.size()>0) {


						dataList.get((int)msg.obj).setIsRead(GHSystemMessageRecordDb.READ);
					}
					if(messageCount>0){

						messageCount -=1;

						gh_member_btn_info.setCount(messageCount);
					}


				}else{

					gh_member_btn_info.setPaintMessage(false);

				}

				if(messageCount ==0){

					gh_member_btn_info.setPaintMessage(false);
				}

			} else if (msg.what == 2) {
				// A refresh is possible only after getPatams has stored userId.
				if (userId!=null){

					initSafeView(userId);
				}

			}
		}
	};

	/**
	 * Redraws the header user info and every binding row from the stored user and binding records.
	 * The userId parameter hides the field of the same name and is used for the binding lookup.
	 * Call it again after any bind to resync both the rows and the fields that onClick reads.
	 */
	public void initSafeView(String userId) {



		GHInfoUser infouser = GHLib.getInstance().getUserInfo(getActivity());
		if (infouser != null) {
			int loginType = infouser.getLoginType();
			String showName = infouser.getShowname();
			gh_member_user_name.setText(showName);
			gh_login_type.setVisibility(View.VISIBLE);


			GHUtil.setLoginTypeIcon(loginType,gh_login_type, infouser.getSitecode());
			
			// The password button is only ever made visible in this method, never hidden, so once
			// shown it stays visible across refreshes.
			if (loginType == 3 || loginType == 4 ||loginType == 6) {
				gh_member_center_modify_password.setVisibility(View.VISIBLE);
			}
			// All six third-party rows are hidden first; only a login type of 2 can show them
			// again, one row per channel present in the config.
			gh_member_center_Safety_layout_facebook.setVisibility(View.GONE);
			gh_member_center_Safety_layout_line.setVisibility(View.GONE);
			gh_member_center_Safety_layout_twitter.setVisibility(View.GONE);
			gh_member_center_Safety_layout_google.setVisibility(View.GONE);
			gh_member_center_Safety_layout_huawei.setVisibility(View.GONE);
			gh_member_center_Safety_layout_playpc.setVisibility(View.GONE);

			String loginTypes = GHLib.getInstance().getConfigSP(getActivity()).getLoginType();
			// The config holds channels as a comma-separated string. For example,
			// "account,phone,fb" gives [account, phone, fb], so for login type 2 only the Facebook
			// row would be shown.
			String[] splits = loginTypes.split(",");
			List<String> channelList = new ArrayList<String>(Arrays.asList(splits));
			GHLog.log("channelList:" + channelList);
			boolean hasAccount = channelList.contains("account");
			boolean hasPhone = channelList.contains("phone");
			mIsAccountLogin = (loginType == 3 || loginType == 4);
			if (hasAccount && mIsAccountLogin) {
				gh_member_center_modify_password.setVisibility(View.VISIBLE);
			}

			if (loginType == 2) {
				gh_member_center_Safety_layout_facebook.setVisibility(channelList.contains("fb") ? View.VISIBLE : View.GONE);
				gh_member_center_Safety_layout_line.setVisibility(channelList.contains("line") ? View.VISIBLE : View.GONE);
				gh_member_center_Safety_layout_google.setVisibility(channelList.contains("google") ? View.VISIBLE : View.GONE);
				gh_member_center_Safety_layout_twitter.setVisibility(channelList.contains("twitter") ? View.VISIBLE : View.GONE);
				gh_member_center_Safety_layout_huawei.setVisibility(channelList.contains("hw") ? View.VISIBLE : View.GONE);
				gh_member_center_Safety_layout_playpc.setVisibility(channelList.contains("playpc") ? View.VISIBLE : View.GONE);
			}
		}

		// The phone, email and third-party fields are only ever assigned in this method. They are
		// cleared first, so a type missing from this list is null, and the click handlers test
		// those fields for null.
		List<GHBindingUserRecord> data = GHAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
		phone = email = facebook = google = line = twitter = huawei = playpc = null;

		// With no binding records, every row is drawn as not bound.
		if (data == null || data.size() == 0) {


			 setEmailSafety(false);
			 setPhoneSafety(false);
			 setFacebookSafety(false);
			 setGoogleSafety(false);
			 setLineSafety(false);
			 setTwitterSafety(false);
			 setHuaweiSafety(false);
			 setPlaypcSafety(false);
		} else {
		int size = data.size();
		// Binding types map to fields as 4 phone, 3 email, 5 facebook, 8 google, 6 line, 7
		// twitter, 10 huawei and 11 playpc. Other types are ignored, and a later record of the
		// same type overwrites an earlier one.
		for (int i = 0; i < size; i++) {


			GHBindingUserRecord bindingUserRecord = data.get(i);

			int bindingType = bindingUserRecord.getBindingType();
			if (bindingType == 4) {


				phone = bindingUserRecord.getBindingInfo();





			} else if (bindingType == 3) {



				email = bindingUserRecord.getBindingInfo();


			} else if (bindingType == 5) {


				facebook = bindingUserRecord.getBindingInfo();




			} else if (bindingType == 8) {


				google = bindingUserRecord.getBindingInfo();





			} else if (bindingType == 6) {


				line = bindingUserRecord.getBindingInfo();




			} else if (bindingType == 7) {


				twitter = bindingUserRecord.getBindingInfo();

			}else if (bindingType == 10) {


				huawei = bindingUserRecord.getBindingInfo();

			}else if (bindingType == 11) {


				playpc = bindingUserRecord.getBindingInfo();

			}

		}


		// A value that is empty or only whitespace is drawn as not bound.
		setPhoneSafety(phone != null && !phone.trim().equals(""));
	     setEmailSafety(email != null && !email.trim().equals(""));
	     setFacebookSafety(facebook != null && !facebook.trim().equals(""));
	     setGoogleSafety(google != null && !google.trim().equals(""));
	     setLineSafety(line != null && !line.trim().equals(""));
	     setTwitterSafety(twitter != null && !twitter.trim().equals(""));
	     setHuaweiSafety(huawei != null && !huawei.trim().equals(""));
		setPlaypcSafety(playpc != null && !playpc.trim().equals(""));
		}

		String platForm = GHAppInfo.getInstance().getPlatform(getActivity());

		// The PLATFORM_HW check runs after the channel-based visibility, so on that platform the
		// Facebook and Huawei rows stay hidden even for login type 2.
		if (platForm.equalsIgnoreCase(GHConfig.PLATFORM_HW)){
			gh_member_center_Safety_layout_facebook.setVisibility(View.GONE);
			gh_member_center_Safety_layout_huawei.setVisibility(View.GONE);
		}

		// Both account buttons are hidden and then shown again from the current config flags, so
		// each refresh reflects the latest config.
		gh_member_center_account_cancellation.setVisibility(View.GONE);
		gh_member_center_account_release.setVisibility(View.GONE);
		boolean showCancel = GHLib.getInstance().getConfigSP(getActivity()).showCancel();
		GHLog.log("showCancel:" + showCancel);
		if (showCancel) {
			gh_member_center_account_cancellation.setVisibility(View.VISIBLE);
		}
		boolean showRelease = GHLib.getInstance().getConfigSP(getActivity()).showRelease();
		GHLog.log("showRelease:" + showRelease);
		if (showRelease) {
			gh_member_center_account_release.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Draws the email row as bound (green text, safe icon, bound button label) or unbound (red
	 * text, danger icon, bind label). It changes only looks; click behaviour depends on the email
	 * field. The seven setters below follow the same pattern for their own views.
	 */
	private void setEmailSafety(boolean bound) {
		if (bound) {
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

	/**
	 * Same bound or unbound drawing as setEmailSafety, applied to the phone row views.
	 */
	private void setPhoneSafety(boolean bound) {
		if (bound) {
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

	/**
	 * Same drawing for the Facebook row; the row's visibility is set separately in initSafeView.
	 */
	private void setFacebookSafety(boolean bound) {
		if (bound) {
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

	/**
	 * Same drawing for the Google row.
	 */
	private void setGoogleSafety(boolean bound) {
		if (bound) {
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
	 * Same drawing for the Line row.
	 */
	private void setLineSafety(boolean bound) {
		if (bound) {
			gh_member_center_Safety_line.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
			gh_member_center_Safety_line.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
			gh_member_center_Safety_line_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
			gh_member_center_Safety_line_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
			gh_member_center_Safety_line_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
		} else { 
			gh_member_center_Safety_line.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
			gh_member_center_Safety_line.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
			gh_member_center_Safety_line_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
			gh_member_center_Safety_line_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
			gh_member_center_Safety_line_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
		}

	}
	
	
	
	/**
	 * Same drawing for the Twitter row.
	 */
	private void setTwitterSafety(boolean bound) {
		if (bound) {
			gh_member_center_Safety_twitter.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
			gh_member_center_Safety_twitter.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
			gh_member_center_Safety_twitter_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
			gh_member_center_Safety_twitter_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
			gh_member_center_Safety_twitter_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
		} else {
			gh_member_center_Safety_twitter.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
			gh_member_center_Safety_twitter.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
			gh_member_center_Safety_twitter_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
			gh_member_center_Safety_twitter_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
			gh_member_center_Safety_twitter_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
			
			
		}

		
		
	}
	
	/**
	 * Same drawing for the Huawei row; the PLATFORM_HW check in initSafeView can still hide this
	 * row.
	 */
	private void setHuaweiSafety(boolean bound) {
		if (bound) {
			gh_member_center_Safety_huawei.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
			gh_member_center_Safety_huawei.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
			gh_member_center_Safety_huawei_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
			gh_member_center_Safety_huawei_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
			gh_member_center_Safety_huawei_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
		} else { 
			gh_member_center_Safety_huawei.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
			gh_member_center_Safety_huawei.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
			gh_member_center_Safety_huawei_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
			gh_member_center_Safety_huawei_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
			gh_member_center_Safety_huawei_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
		}
   
		
		
	}
	
	/**
	 * Same drawing for the play-games row.
	 */
	private void setPlaypcSafety(boolean bound) {
		if (bound) {
			gh_member_center_Safety_playpc.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_binghinged"));
			gh_member_center_Safety_playpc.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
			gh_member_center_Safety_playpc_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_point_safe"));
			gh_member_center_Safety_playpc_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_bindinged"));
			gh_member_center_Safety_playpc_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_green"));
		} else {
			gh_member_center_Safety_playpc.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_notbinding"));
			gh_member_center_Safety_playpc.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
			gh_member_center_Safety_playpc_type.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_pointer_danger"));
			gh_member_center_Safety_playpc_btn.setText(ResLoader.getString(getActivity(), "gh_member_center_Safety_btn_notbinding"));
			gh_member_center_Safety_playpc_btn.setTextColor(ResLoader.getColor(getActivity(), "gh_member_center_safe_red"));
		}


	}
	/**
	 * Shown or hidden on each refresh by initSafeView from the config flags showCancel and
	 * showRelease.
	 */
	private Button gh_member_center_account_cancellation;
	private Button gh_member_center_account_release;

	private GHFixLinearLayout gh_member_center_Safety_layout_phone;
	private GHFixLinearLayout gh_member_center_Safety_layout_email;
	/**
	 * Row containers whose visibility initSafeView sets from login type, channel config and
	 * platform.
	 */
	private GHFixLinearLayout gh_member_center_Safety_layout_facebook;
	private GHFixLinearLayout gh_member_center_Safety_layout_google;
	private GHFixLinearLayout gh_member_center_Safety_layout_line;
	private GHFixLinearLayout gh_member_center_Safety_layout_twitter;
	private GHFixLinearLayout gh_member_center_Safety_layout_huawei;
	private GHFixLinearLayout gh_member_center_Safety_layout_playpc;

	@Override
	public void bindListener() {
		setOnClick(gh_header_close,gh_member_btn_info, gh_member_btn_loginout,
				gh_member_center_event_notice, gh_member_center_customer_service, gh_member_center_order_inquiry,
				gh_member_center_modify_password, gh_member_center_Safety_google_btn,
				gh_member_center_Safety_facebook_btn, gh_member_center_Safety_phone_btn,
				gh_member_center_Safety_email_btn, gh_member_center_Safety_line_btn,
				gh_member_center_Safety_twitter_btn,gh_member_center_Safety_huawei_btn,gh_member_center_Safety_playpc_btn,
				gh_member_center_account_cancellation,gh_member_center_account_release);
	}

	@Override
	public void onClick(View v) {


		if (v == gh_header_close) {
			// Closing finishes this screen only; the user stays logged in.
			getActivity().finish();
		}else if (v == gh_member_btn_info) {
			// The message screen opens only when messages exist; otherwise a "no messages" tip is
			// shown.
			if(dataList!=null&&dataList.size()>0){
				Intent intent = new Intent(getActivity(), GhGameSystemMessageActivity.class);
				intent.putExtra("data", GHUtil.toExtraJson("data",dataList));
				GHPluginActivityHelper.startActivity(getActivity(),intent);
			}else{
				GHTip.showForName(getActivity(), "gh_system_message_null");
			}

		}else if (v == gh_member_btn_loginout) {
			// Logout clears SDK state, logs the event and reports LOGOUT to the game; this screen
			// is not finished here.
			GHAppInfo.getInstance().exitSDK(getActivity());
			mGHGameGiftAction.handlerLogEvent(GHEventType.GH_EVENT_TYPE_LOGOUT, null);
			handlerCallback(GHResultCode.LOGOUT, "logout");

		} else if (v == gh_member_center_event_notice) {
			Intent intent = new Intent(getActivity(), GhProtocolActivity.class);
			intent.putExtra("loadUrl", 5);
			GHPluginActivityHelper.startActivity(getActivity(),intent);
		} else if (v == gh_member_center_customer_service) {
			Intent intent = new Intent(getActivity(), GhCsCenterActivity.class);
			// Customer service gets serverCode wrapped in a map under PROXY_INTENT_DATA, not as a
			// plain extra.
			HashMap<String, Object> gh_data = new HashMap<String, Object>();
			gh_data.put("serverCode", serverCode);
			intent.putExtra("PROXY_INTENT_DATA", gh_data);
			GHPluginActivityHelper.startActivity(getActivity(),intent);
		} else if (v == gh_member_center_order_inquiry) {
			Intent intent = new Intent(getActivity(), GhOrderDetailActivity.class);
			GHPluginActivityHelper.startActivity(getActivity(),intent);
		} else if (v == gh_member_center_modify_password) {
			Intent intent = new Intent(getActivity(), GhModifyPasswordActivity.class);
			GHPluginActivityHelper.startActivity(getActivity(),intent);
		} else if (v == gh_member_center_Safety_facebook_btn) {
			// When unbound, the user confirms a dialog, then the Facebook login screen opens by
			// class name; its RESULT_OK reply goes to bindFacebook in onActivityResult. When
			// bound, an info tip with no action is shown.
			if(facebook ==null) {
				showBind("facebook", () -> GHPluginActivityHelper.startActivityForResult(getActivity(),"com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN));
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}

		} else if (v == gh_member_center_Safety_phone_btn) {
			if(phone ==null) {
				// Phone binding opens in binding mode (type 1) with bindType; a successful result
				// code makes onActivityResult redraw the rows.
				Intent intent = new Intent(getActivity(), GhLoginBindingPhoneActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("bindType", bindType);
				GHPluginActivityHelper.startActivityForResult(getActivity(),intent,GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE);
			}else{

				// show only the last three digits of the bound phone
				StringBuilder sb = new StringBuilder(); 
				// For example, "0912345678" becomes "*******678". A value of three characters or
				// fewer is shown in full.
				for(int i=0;i<phone.length();i++){
					if(i<phone.length()-3){
						sb.append("*");
					}else{
						sb.append(phone.charAt(i));
					}
				}

				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_tip_str"))
						.setMsgStr(ResLoader.getString(getActivity(), "gh_binding_tip_account_str") + sb.toString())
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}

		} else if (v == gh_member_center_Safety_email_btn) {

			if(email ==null) {
				Intent intent = new Intent(getActivity(), GhLoginBindingEmailActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("bindType", bindType);
				GHPluginActivityHelper.startActivityForResult(getActivity(),intent,GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL);
			}else{

				// show only the first character of the local part; a value without "@" shows no domain
				StringBuilder sb = new StringBuilder(); 
				String[] split = email.split("@");
				if(split[0].length()>1){
					for(int i=0;i<split[0].length();i++){
						if(i == 0){
							sb.append(split[0].charAt(i));
						}else{
							sb.append("*");
						}
					}
					sb.append(split.length > 1 ? "@"+split[1] : "");
				}else{
					sb.append("*");
					sb.append(split.length > 1 ? "@"+split[1] : "");
				}
				
				
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_tip_str"))
						.setMsgStr(ResLoader.getString(getActivity(), "gh_binding_tip_account_str") + sb.toString())
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}

		} else if (v == gh_member_center_Safety_google_btn) {
			if(google == null) {
				// Google uses googleLogin.signIn instead of a request code; the account comes back
				// through googleLogin.onActivityResult and the listener set in init.
				showBind("Google", new ClickTip() {
					@Override
					public void onClickTip() {
						googleLogin.signIn();
					}
				});
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}
		} else if (v == gh_member_center_Safety_line_btn) {
			if(line == null) {
				showBind("Line", new ClickTip() {
					@Override
					public void onClickTip() {
						GHPluginActivityHelper.startActivityForResult(getActivity(),"com.gh.sdk.login.GHLineLoginActivity",REQUEST_LINE_LOGIN);
					}
				});
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}
		} else if (v == gh_member_center_Safety_twitter_btn) {
			if(twitter ==null) {
				showBind("Twitter", new ClickTip() {
					@Override
					public void onClickTip() {
						GHPluginActivityHelper.startActivityForResult(getActivity(),"com.gh.sdk.login.GHTwitterLoginActivity", REQUEST_TWITTER_LOGIN);
					}
				});
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}
		} else if (v == gh_member_center_Safety_huawei_btn) {
			if(huawei == null) {
				showBind("Huawei", new ClickTip() {
					@Override
					public void onClickTip() {
						// Huawei binding is handed to the game by reporting code 30 through
						// handlerCallback; no login screen is started here.
						handlerCallback(30, "");
					}
				});
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}
			
		} else if (v == gh_member_center_Safety_playpc_btn) {
			if(playpc == null) {
				// "PGS" is the label substituted into the confirm dialog text for the play-games
				// login screen.
				showBind("PGS", new ClickTip() {
					@Override
					public void onClickTip() {
						GHPluginActivityHelper.startActivityForResult(getActivity(),"com.gh.sdk.login.GHPlayGamesLoginActivity", REQUEST_PLAYPC_LOGIN);
					}
				});
			}else{
				new XTips(getActivity())
						.setTitleStr(ResLoader.getString(getActivity(), "gh_binding_facebook_str"))
						.setOnSingleListener(new XTips.SingleListener() {
							@Override
							public void onOk() {

							}
						})
						.show();
			}

		} else if (v == gh_member_center_account_cancellation) {
			// Cancellation routes by the bound channels. Phone and email together open a channel
			// chooser; one of them opens the policy screen for that channel. With neither, login
			// type 1 opens the policy for "third" and any other type asks the user to bind an
			// account first.
			boolean hasPhone = phone != null && !phone.trim().equals("");
			boolean hasEmail = email != null && !email.trim().equals("");
			if (hasPhone && hasEmail) {
				GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhAccountCancellationChannelActivity.class));
			} else if (hasPhone) {
				Intent intent = new Intent(getActivity(), GhAccountCancellationPolicyActivity.class);
				intent.putExtra("channel", "phone");
				GHPluginActivityHelper.startActivity(getActivity(), intent);
			} else if (hasEmail) {
				Intent intent = new Intent(getActivity(), GhAccountCancellationPolicyActivity.class);
				intent.putExtra("channel", "email");
				GHPluginActivityHelper.startActivity(getActivity(), intent);
			} else {
				int loginType = GHAppInfo.getInstance().getUserInfo(getActivity()).getLoginType();
				if (loginType == 1) {
					Intent intent = new Intent(getActivity(), GhAccountCancellationPolicyActivity.class);
					intent.putExtra("channel", "third");
					GHPluginActivityHelper.startActivity(getActivity(), intent);
				} else {
					GHDialogWith1Btn dialog = new GHDialogWith1Btn(getActivity());
					dialog.setMsg(ResLoader.getString(this, "gh_member_center_bind_account_first"));
					dialog.setBtnText(ResLoader.getString(this, "gh_confirm"));
					dialog.setBtnClickListener(dialog::cancel);
					dialog.show();
				}
			}

		} else if (v == gh_member_center_account_release) {
			mGHAccountAction.releaseCloseAccount();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mGHLoginBindingAction!=null){
			mGHLoginBindingAction.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL) {
			if (resultCode == com.gh.platform.constant.GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_EMAIL) {
				if(userId!=null){
					initSafeView(userId);
				}

			}
		}else if(requestCode == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE){

			if (resultCode == com.gh.platform.constant.GHResultCode.GH_RESULT_CODE_LOGIN_BINDING_PHONE) {
				if(userId!=null){
					initSafeView(userId);
				}
			}

		}

		// On RESULT_OK the returned Intent is read directly, so those login screens must return
		// one.
		if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == Activity.RESULT_OK) {
			GHLog.log("userId twitter:"+ data.getStringExtra("userId"));
			mGHLoginBindingAction.bindTwitter(data.getStringExtra("userId"));
		}else if(requestCode == REQUEST_LINE_LOGIN && resultCode == Activity.RESULT_OK){
			GHLog.log("userId line:"+ data.getStringExtra("userId"));
			mGHLoginBindingAction.bindLine(data.getStringExtra("userId"));
		}else if(requestCode == REQUEST_HUAWEI_LOGIN && resultCode == Activity.RESULT_OK){
			String accessToken = data.getStringExtra("accessToken");
			String unionId = data.getStringExtra("unionId");
			String openId = data.getStringExtra("openId");
			// Huawei binding uses only openId; the access token and union id are read but not
			// passed on.
			mGHLoginBindingAction.bindHuawei(openId);
		}else if(requestCode == REQUEST_FACEBOOK_LOGIN && resultCode == Activity.RESULT_OK){
			GHLog.log("userId FB:"+ data.getStringExtra("userId"));
			mGHLoginBindingAction.bindFacebook(data.getStringExtra("userId"));
		}else if(requestCode == REQUEST_PLAYPC_LOGIN && resultCode == Activity.RESULT_OK){
			// This local userId hides the field of the same name; it is the play-games id and is
			// bound only when non-empty.
			String userId = data.getStringExtra("userId");
			GHLog.log("userId playpc:"+ userId);
			if (!TextUtils.isEmpty(userId)){
				mGHLoginBindingAction.bindPlayPc(userId);
			}
		}

		googleLogin.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closseHandler();
		GHMessageHandler.getInstance().setHandler(null);
	}

	public void closseHandler() {

		handler.removeCallbacksAndMessages(null);
	}



	/**
	 * Action run when the user confirms the bind dialog opened by showBind.
	 */
	public interface ClickTip {
		public void onClickTip();
	}

	/**
	 * Shows a two-button confirm dialog whose title and message replace the lowercase word
	 * "facebook" with the given label, so "Twitter" turns the Facebook wording into Twitter
	 * wording. The parameter hides the field bindType. Yes closes the dialog and then runs
	 * clickTip; No only closes it.
	 */
	public void showBind(String bindType, ClickTip clickTip) {
		GHDialogWith2Btn dialog = new GHDialogWith2Btn(getActivity());
		// The dialog is shown before its texts are set, so each setter runs on a dialog that is
		// already open.
		dialog.show();
		String title = ResLoader.getString(getActivity(), "gh_binding_facebook_warmming1").replace("facebook", bindType);
		dialog.setTitle(title);
		title = ResLoader.getString(getActivity(), "gh_binding_facebook_warmming2").replace("facebook", bindType);
		dialog.setMsg(title);
		dialog.setYBtn(ResLoader.getString(getActivity(), "gh_confirm"));
		dialog.setNBtn(ResLoader.getString(getActivity(), "gh_cancel"));
		dialog.setBtnClickListener(new GHDialogWith2Btn.GHBtnClickListener() {
			@Override
			public void onYesClick() {
				dialog.cancel();
				clickTip.onClickTip();
			}

			@Override
			public void onNoClick() {
				dialog.cancel();
			}
		});

	}


}
