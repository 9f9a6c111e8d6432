package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.gh.core.GHData;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.plugin.GHPluginConstant;
import com.gh.platform.share.GHFacebookShare;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.util.GHResultCode;

/**
 * Hosts the Facebook friends (13), invites (14), app invite (15) and app requests (16) that
 * GHSDKTest starts, as GhFacebookShareActivity hosts the share. The "RESULT_CODE" extra chooses
 * the call and "PROXY_INTENT_DATA" holds its content as JSON. When nobody is logged in to Facebook,
 * the login screens' Facebook login comes first. Each answer goes back through handlerCallback.
 */
public class GhFacebookFriendsActivity extends GHBaseActivity {

	public static final String RESULT_CODE = "RESULT_CODE";
	/** For 14: the person picks the friends in Facebook's request dialog. */
	public static final String FROM_VIEW = "FROM_VIEW";
	private int REQUEST_FACEBOOK_LOGIN = 3000;

	private GHFacebookShare facebookShare;
	private int answerCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		answerCode = getIntent().getIntExtra(RESULT_CODE, 0);
		facebookShare = new GHFacebookShare(getActivity());
		facebookShare.setOnFacebookResultListener(new GHFacebookShare.GHFacebookResultListener() {
			@Override
			public void onFacebookResult(int code, String message) {
				handlerCallback(code, message);
			}
		});
		if (AccessToken.getCurrentAccessToken() == null) {
			GHPluginActivityHelper.startActivityForResult(getActivity(), "com.gh.sdk.login.GHFacebookLoginActivity", REQUEST_FACEBOOK_LOGIN);
		} else {
			askFacebook();
		}
	}

	private void askFacebook() {
		String paramData = getIntent().getStringExtra(GHPluginConstant.PROXY_INTENT_DATA);
		if (answerCode == GHResultCode.FACEBOOK_FRI_LIST) {
			facebookShare.fbGetFriends(JSON.parseObject(paramData, GetFBFriendsMode.class));
		} else if (answerCode == GHResultCode.FACEBOOK_INVITE) {
			facebookShare.fbInviteFriends(JSON.parseObject(paramData, FacebookInviteFrisContent.class),
					getIntent().getBooleanExtra(FROM_VIEW, false));
		} else if (answerCode == GHResultCode.FACEBOOK_APP_INVITE) {
			facebookShare.fbAppInvite(JSON.parseObject(paramData, FacebookAppInviteContent.class));
		} else {
			facebookShare.fbGetAppRequests();
		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void requestFail(GHData result) {
	}

	@Override
	public void requestSuccess(GHData result) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_FACEBOOK_LOGIN) {
			facebookShare.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			askFacebook();
		} else {
			facebookShare.fbLoginCancelled(answerCode);
		}
	}

}
