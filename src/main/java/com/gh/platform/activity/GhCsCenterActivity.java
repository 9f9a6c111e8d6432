/*
 * Shows the customer-service home page and routes each entry to email, online chat, the Google
 * wallet helper dialog or the purchase checker. init reads the login state and the current server
 * code, hides entries that do not apply, clears any cached VIP info and requests it again.
 * requestSuccess then stores the reply and either switches to VIP styling or warns that VIP
 * service is offline. onClick starts the chosen page and passes serverCode to the online chat
 * screen.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.CSVipInfoAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GoogleWalletHelperDialog;
import com.gh.platform.dto.CSVipInfo;
import com.gh.platform.util.CheckPurchaseHelper;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixLinearLayout;

import java.util.HashMap;

/**
 * 客服中心首页
 */
public class GhCsCenterActivity extends GHBaseActivity {

	//vip
	private CSVipInfoAction csVipInfoAction;
	private TextView gh_cs_title;
	private ImageView gh_cs_icon;

	private Button gh_header_back;
	private TextView gh_header_title;

	private GHFixLinearLayout gh_email;
	private GHFixLinearLayout gh_online;
	private GHFixLinearLayout gh_gp_hlper;
	private GHFixLinearLayout gh_top_up_error;

	/**
	 * Stays empty when no current server is known, and is then passed to the online chat screen as
	 * it is.
	 */
	private String serverCode="";

	/** 登录状态 */
	private boolean loginStatus;
	private Activity mActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void requestSuccess(GHData result) {
		int requestType = result.getRequestType();
		int code = (Integer) result.getData().get("code");
		// Only a successful CS info reply with code 1000 is handled; other replies and failures
		// leave the default title and icon.
		if (requestType == GHRequestCode.GH_REQUEST_CODE_CS_INFO && code==1000) {
			CSVipInfo vipInfo =(CSVipInfo) result.getData().get("csVipInfo");
			GHConfigSharedPreferences config = new GHConfigSharedPreferences(getActivity());
			// The reply is cached in preferences before the VIP fields are checked, so non-VIP
			// replies are stored too.
			config.setCsVipInfo(JSON.toJSONString(vipInfo));
			if (vipInfo.getData().getVip()==1) {//vip用户
			    if(vipInfo.getData().getCsonline()==1){
			    	gh_header_title.setText(ResLoader.getString(getActivity(), "gh_cs_vip_title"));
			    	gh_cs_title.setText(ResLoader.getString(getActivity(), "gh_cs_vip_title"));
			    	gh_cs_icon.setImageDrawable(ResLoader.getDrawable(getActivity(), "gh_icon_kft_vip"));
				}
			    // A csonline value of 0 for a VIP user means VIP service is unavailable; the
			    // prompt only informs, and its confirm button does nothing.
			    if (vipInfo.getData().getCsonline()==0) {
					GHTip tip=new GHTip(getActivity());
					tip.setMessageStr(ResLoader.getString(getActivity(), "gh_cs_vip_tips_des1")+"\n"+ResLoader.getString(getActivity(), "gh_cs_vip_tips_des2"))
					.setOnSingleListener("gh_confirm",new GHTip.SingleListener() {
						
						@Override
						public void onPositive() {
						}
					}).show();
				}
			}
		}
	}

	@Override
	public void requestFail(GHData result) {
	}

	@Override
	public void init() {
		GHConfigSharedPreferences config = new GHConfigSharedPreferences(getActivity());
		loginStatus = config.getLoginStatus();
        GHServerInfo ghServerInfo = GHAppInfo.getInstance().getServer(getActivity());
        if (ghServerInfo != null) {
			serverCode = ghServerInfo.getServercode();
		}
        
		mActivity = getActivity();
		gh_header_title.setText(getString("gh_cs_center"));
		// Logged-in users see online chat instead of email, with its left margin adjusted;
		// logged-out users see email but not online chat.
		if (loginStatus) {// 登录状态
			gh_email.setVisibility(View.GONE);
			GHFixHelper.on(gh_online).setMarginLeft(1f).builder(GHFixHelper.ViewType.SCREEN);
		}else{ 
			gh_online.setVisibility(View.GONE);
		}
		
		// Clearing the cache first means a failed VIP request leaves no earlier VIP info behind.
		new GHConfigSharedPreferences(getActivity()).setCsVipInfo(null);
		csVipInfoAction.getVipInfo();
		// The top-up error entry is always hidden, though its click handling stays bound.
		gh_top_up_error.setVisibility(View.GONE);
	    // The wallet helper entry is shown only on the Google platform.
	    if (!GHAppInfo.getInstance().getPlatform(getActivity()).equalsIgnoreCase(GHConfig.PLATFORM_GOOGLE)) {
	    	gh_gp_hlper.setVisibility(View.GONE);
		}
	    
	   
		// 添加 打开客服中心 日志
		GHLog.addLogEvent(mActivity, GHEventType.GH_EVENT_TYPE_OPEN_CS);

	}
	@Override
	public void bindListener() {
		setOnClick(gh_email, gh_online, gh_header_back, gh_gp_hlper,gh_top_up_error);
	}

	@Override
	public void onClick(View view) {
		if (view == gh_email) {
			Intent intent = new Intent(mActivity, GhCsEmailActivity.class);
			startActivity(intent);
		}
		if (view == gh_online) {
			// 在线客服
			HashMap<String, Object> extraData = new HashMap<>();
			extraData.put("serverCode", serverCode);
			Intent intent = new Intent(mActivity, GhCsOnlineActivity.class);
			intent.putExtra("PROXY_INTENT_DATA", extraData);
			startActivity(intent);
		}
		
		if (view == gh_header_back) {
			mActivity.finish();
		}
		if (view==gh_gp_hlper) {
			new GoogleWalletHelperDialog(getActivity()).show();
		}
		if (view==gh_top_up_error) {
			new CheckPurchaseHelper(getActivity(),false);
		}
	}

	/**
	 * Looks up a string resource by name through ResLoader, so mActivity must be set before this
	 * is called.
	 */
	private String getString(String key) {
		return ResLoader.getString(mActivity, key);
	}
}
