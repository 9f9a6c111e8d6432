/*
 * Launches the SDK screens for login, member center, server choice and check, customer service,
 * payment and Facebook friends, invites and sharing, and routes their results back to the game.
 * Each launcher first stores the caller's listener in a field of the lazily created single
 * instance, then starts an activity with its parameters under PROXY_INTENT_DATA. handlerResult
 * takes a result code and a JSON message, parses the message for that code and calls the stored
 * listener. A listener must therefore be stored before its result arrives, and a later launch of
 * the same kind replaces it.
 */
package com.gh.platform.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.gh.platform.activity.GhCheckUserServerActivity;
import com.gh.platform.activity.GhCsCenterActivity;
import com.gh.platform.activity.GhFacebookFriendsActivity;
import com.gh.platform.activity.GhFacebookShareActivity;
import com.gh.platform.activity.GhMemberCenterActivity;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.platform.activity.GhServerActivity;
import com.gh.platform.activity.GoogleSingleBillingActivity;
import com.gh.platform.billingv3.service.PayMainServices;
import com.gh.platform.plugin.GHPluginConstant;
import com.gh.platform.test.listener.CheckServerControlByGameListener;
import com.gh.platform.test.listener.CheckServerListener;
import com.gh.platform.test.listener.FacebookAppInviteListener;
import com.gh.platform.test.listener.FacebookGetAppRequestsFromBeanListener;
import com.gh.platform.test.listener.FacebookGetInvitableFriListener;
import com.gh.platform.test.listener.FacebookGetPromotionDetailsCodeListener;
import com.gh.platform.test.listener.FacebookInviteFriendsListener;
import com.gh.platform.test.listener.FacebookShareListener;
import com.gh.platform.test.listener.LoginListener;
import com.gh.platform.test.listener.MemberListener;
import com.gh.platform.test.listener.PayListener;
import com.gh.platform.test.listener.ServerListListener;
import com.gh.platform.util.CheckPurchaseHelper;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.util.GHResultCode;

import java.util.HashMap;
import java.util.List;

public class GHSDKTest {
	/**
	 * Stays null until the first getIntance call, and no other code assigns it.
	 */
	private static GHSDKTest intance = null;
	private LoginListener ghLoginListener;
	private CheckServerListener checkUserServerListener;
	/**
	 * Filled only by the gamedreamerCheckServer overload that takes this listener type.
	 * handlerResult uses it when the check result carries an isControByGame key.
	 */
	private CheckServerControlByGameListener checkServerControByGameListener;//检查完队列，让游戏那边自己选择进不进队列
	private ServerListListener serverListListener;
	private FacebookShareListener facebookShareListener;
	private PayListener ghPayListener;
	private MemberListener ghMemberListener;
	private  FacebookGetInvitableFriListener mFacebookGetInvitableFriListener;
	private  FacebookInviteFriendsListener mFacebookInviteFriendsListener;
	private  FacebookAppInviteListener mFacebookAppInviteListener;
	private FacebookGetPromotionDetailsCodeListener mFacebookGetPromotionDetailsCodeListener;
	private FacebookGetAppRequestsFromBeanListener mFacebookGetAppRequestsFromBeanListener;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 * handlerResult reads all listeners through it.
	 */
	public static GHSDKTest getIntance(){
		if(intance == null){
			intance = new GHSDKTest();
		}
		return intance;
	}
	
	/**
	 * The listener is stored before the activity starts, so a login result under code 1
	 * finds it.
	 */
	public void gamedreamerLogin(Context context ,LoginListener listener){
		getIntance().setGHLoginListener(listener);
		Intent intent = new Intent(context,GhSdkLoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The params map travels as a Serializable extra, so the member center reads it from the
	 * bundle as a HashMap. handlerResult has no branch for the member listener; it is exposed
	 * through the public getGHMemberListener instead.
	 */
	public void gamedreamerGameCenter(Context context,HashMap<String,String> params,MemberListener listener){
		getIntance().setGHMemberListener(listener);
		Intent intent = new Intent(context,GhMemberCenterActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	/**
	 * The chosen server comes back under CHANGE_SERVER as a JSON Server object, which
	 * handlerResult passes to this listener.
	 */
	public void gamedreamerServer(Context context,HashMap<String, String> params ,ServerListListener listener){
		setServerListListener(listener);
		Intent intent = new Intent(context,GhServerActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	/**
	 * The overload is picked at compile time by listener type. This one leaves params untouched
	 * and fills the plain check listener, which handlerResult calls when the result has no
	 * isControByGame key.
	 */
	public void gamedreamerCheckServer(Activity context,HashMap<String, String> params,CheckServerListener listener){
		setCheckUserServerListener(listener);
		Intent intent = new Intent(context,GhCheckUserServerActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	public void gamedreamerCheckServer(Activity activity,HashMap<String, String> params,CheckServerControlByGameListener listener){
		setCheckServerControByGameListener(listener);
		Intent intent = new Intent(activity,GhCheckUserServerActivity.class);
		// The flag is written into the caller's own map, which keeps it afterwards. A null params
		// map throws NullPointerException here, after the listener is already stored but before
		// anything starts.
		params.put("isControlByGame", "true");
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	/**
	 * Takes no params and stores no listener; gamddreamerCSCenter below starts the same activity
	 * from any Context.
	 */
	public void gamedreamerCs(Activity context){
		Intent intent = new Intent(context,GhCsCenterActivity.class);
		context.startActivity(intent);
	}



	/**
	 * M网版CS中心
	 * @param context
     */
	public void gamddreamerCSCenter(Context context){
		Intent intent = new Intent(context,GhCsCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Shares ghPayListener with gamedreamerSinglePay, so the result under PAY goes to whichever of
	 * the two was called last.
	 */
	public void gamedreamerPay(Context context , PayListener listener,HashMap<String, String> params){
		setGHPayListener(listener);
		Intent intent = new Intent(context,PayMainServices.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public void gamedreamerSinglePay(Context context, PayListener listener,HashMap<String, String> params){
		setGHPayListener(listener);
		// Same extras as gamedreamerPay; only the started class differs.
		Intent intent = new Intent(context,GoogleSingleBillingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(GHPluginConstant.PROXY_INTENT_DATA, params);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
	public void gamedreamerCheckPurchase(Activity activity){
		// Only builds a CheckPurchaseHelper with the activity and false; no reference is kept and
		// no listener is stored.
		new CheckPurchaseHelper(activity, false);
	}
	/**
	 * 获取FB可以邀请的好友列表
	 *
	 * @param context
	 * @param listener
	 */
	public void gamedreamerFBGetInvitableFriList(Context context , FacebookGetInvitableFriListener listener){
		// Results reach the listener through handlerResult code 13, and this slot is shared with
		// gamedemaerFBGetFriList.
		setFacebookGetInvitableFriListener(listener);
		startFacebook(context, GHResultCode.FACEBOOK_FRI_LIST, GetFBFriendsMode.GET_INVIALBE_FRIENDS, false);
	};
	/**
	 * 直接邀请FB用户
	 *
	 * @param context
	 * @param content
	 * @param listener
	 */
	public void gamedreamerFBInviteFriends(Context context ,FacebookInviteFrisContent content,FacebookInviteFriendsListener listener){
		setFacebookInviteFriendsListener(listener);
		// Differs from gamedreamerFBInviteFromView only in passing fromView false. Both fill the
		// same invite listener, whose result comes back under FACEBOOK_INVITE.
		startFacebook(context, GHResultCode.FACEBOOK_INVITE, content, false);
	};
	/**
	 * tag友方式邀请
	 *
	 * @param context
	 * @param content
	 * @param listener
	 */
	public void gamedreamerFBInviteFromView(Context context ,FacebookInviteFrisContent content,FacebookInviteFriendsListener listener){
		setFacebookInviteFriendsListener(listener);
		startFacebook(context, GHResultCode.FACEBOOK_INVITE, content, true);
	}

	/** 获取FB好友列表 */
	public void gamedemaerFBGetFriList(Context context , GetFBFriendsMode mode , FacebookGetInvitableFriListener listener){
		setFacebookGetInvitableFriListener(listener);
		// The mode itself is sent as the JSON content. The answer uses FACEBOOK_FRI_LIST like the
		// invitable list, so one listener slot serves both.
		startFacebook(context, GHResultCode.FACEBOOK_FRI_LIST, mode, false);
	};
	/**
	 * FB对应用的邀请
	 * @param context
	 * @param content  邀请内容
	 * @param listener
     */
	public void gamedreamerFBAppInvite(Context context , FacebookAppInviteContent content , FacebookAppInviteListener listener){
		// Results reach the listener through handlerResult code 15.
		setFacebookAppInviteListener(listener);
		startFacebook(context, GHResultCode.FACEBOOK_APP_INVITE, content, false);
	}
	/**
	 * 获取FB裂变码
	 * @param context
	 * @param listener
     */
	public void gamedreamerFbGetPromotionDetailsCode(Context context , FacebookGetPromotionDetailsCodeListener listener){
		setFacebookGetPromotionDetailsCodeListener(listener);
	}
	/**
	 * 通过获取Facebook礼物接口
	 * @param context
	 * @param listener
     */
	public void gamedreamerFbGetAppRequests(Context context , FacebookGetAppRequestsFromBeanListener listener){
		// Results reach the listener through handlerResult code 16.
		setFacebookGetAppRequestsFromBeanListener(listener);
		// No content is needed, so null is passed and serialized as the extra.
		startFacebook(context, GHResultCode.FACEBOOK_GET_APPREQUESTS, null, false);
	}

	/** GhFacebookFriendsActivity asks Facebook and answers with that result code. */
	private void startFacebook(Context context, int resultCode, Object content, boolean fromView){
		// Unlike the map launchers, the content goes as one JSON string extra rather than a
		// Serializable bundle, with the result code and fromView flag beside it.
		Intent intent = new Intent(context, GhFacebookFriendsActivity.class);
		intent.putExtra(GhFacebookFriendsActivity.RESULT_CODE, resultCode);
		intent.putExtra(GhFacebookFriendsActivity.FROM_VIEW, fromView);
		intent.putExtra(GHPluginConstant.PROXY_INTENT_DATA, JSON.toJSONString(content));
		context.startActivity(intent);
	}
	/**
	 * 通过Facebook分享
	 * @param context
	 *
	 * @param listener
     */
	public void gamedreamerFacebookShare(Context context ,ShareFacebookContent shareContent,FacebookShareListener listener ){
		setFacebookShareListener(listener);
		// GhFacebookShareActivity reads the content as a JSON string, not as a map.
		Intent intent = new Intent(context,GhFacebookShareActivity.class);
		intent.putExtra(GHPluginConstant.PROXY_INTENT_DATA, JSON.toJSONString(shareContent));
		context.startActivity(intent);
	}
	/**
	 * Checks resultCode against each known code in turn, parses message in the shape that code
	 * expects and calls the stored listener; a code matching no branch is ignored. Apart from PAY,
	 * a branch whose listener was never stored throws NullPointerException, and malformed JSON
	 * makes fastjson throw.
	 */
	public void handlerResult(int resultCode , String message , Context context){
		if(resultCode == GHResultCode.LOGIN){// 登录
			// The message is a GHLoginInfo object; its user and server are handed to the login
			// listener as two arguments.
			GHLoginInfo loginInfo = JSON.parseObject(message, GHLoginInfo.class);
			getIntance().getGHLoginListener().onLogin(loginInfo.getUser(), loginInfo.getServer());
		}else if(resultCode == GHResultCode.CHECK_SERVER){//检查用户服务器
			
			// The mere presence of the key picks the game-controlled listener, whatever its value.
			// For example {"isControByGame":true,"isSuccess":false,"failMsg":"full"} ends in
			// onCheckServerFail("full"); without the key the whole message is read as a Server.
			if(JSON.parseObject(message).containsKey("isControByGame")){
				boolean controlByGame = JSON.parseObject(message).getBoolean("isControByGame");
				// getBoolean returns a Boolean that is unboxed here, so a message without
				// isSuccess throws NullPointerException.
				boolean isSuccess = JSON.parseObject(message).getBoolean("isSuccess");
				// The server is a JSON string nested under the server key. It is parsed before
				// success is known, even when only failMsg is used.
				Server body = JSON.parseObject(JSON.parseObject(message).getString("server"), Server.class);
				if(isSuccess){
					getIntance().getCheckServerControByGameListener().onCheckServerSuccess(body);
				}else{
					String failMsg = JSON.parseObject(message).getString("failMsg");
					getIntance().getCheckServerControByGameListener().onCheckServerFail(failMsg);
				}
			}else{
				getIntance().getCheckUserServerListener().onCheckServer(JSON.parseObject(message, Server.class));
			}
			
			
		}else if(resultCode == GHResultCode.CHANGE_SERVER){//选服
			Server server = JSON.parseObject(message, Server.class);
			getIntance().getServerListListener().onServerList(server);
		}else if(resultCode == GHResultCode.FACEBOOK_SHARE){//Facebook分享结果
			// This message is a bare integer string, not JSON: "0" gives onFacebookShare(0), and a
			// non-numeric message throws NumberFormatException.
			getIntance().getFacebookShareListener().onFacebookShare(Integer.parseInt(message));
		}else if(resultCode == GHResultCode.PAY){//付款结果
			// For {"state":true,"point":100} the listener gets onPayResult(true, 100). A missing
			// point reads as 0 through getIntValue, while a missing state fails on unboxing.
			boolean state  = JSON.parseObject(message).getBoolean("state");
			int point  = JSON.parseObject(message).getIntValue("point");
			// Only this branch tolerates an unset listener; the result is then dropped.
			if(getIntance().getGHPayListener() != null){
				getIntance().getGHPayListener().onPayResult(state, point);
			}
		}else if(resultCode == GHResultCode.FACEBOOK_FRI_LIST){//FB 可邀请的用户列表
			// The message is a JSON array of GHFBFriend, whether the request was for invitable
			// friends or for a friend-list mode.
			List<GHFBFriend> list = JSON.parseArray(message, GHFBFriend.class);
			getIntance().getFacebookGetInvitableFriListener().onResult(list);
		}else if(resultCode == GHResultCode.FACEBOOK_INVITE){//邀请好友结果回调
			FaceBookInviteFrisResult result = JSON.parseObject(message, FaceBookInviteFrisResult.class);
			getIntance().getFacebookInviteFriendsListener().onFaceBookInviteFriendResult(result);
		}else if(resultCode == GHResultCode.FACEBOOK_APP_INVITE){//App invite 结果回调
			String msg = JSON.parseObject(message).getString("msg");
			// Like isSuccess above, code is unboxed, so it must be present; msg may be missing and
			// then arrives as null.
			int code = JSON.parseObject(message).getInteger("code");
			getIntance().getFacebookAppInviteListener().onResult(code,msg);
		}else if(resultCode == GHResultCode.FACEBOOK_GET_APPREQUESTS){//FB 获取APP request  请求信息。
			// The whole message maps onto FaceBookGetAppRequestsResult and goes to the listener
			// set by gamedreamerFbGetAppRequests.
			FaceBookGetAppRequestsResult result = JSON.parseObject(message, FaceBookGetAppRequestsResult.class);
			getIntance().getFacebookGetAppRequestsFromBeanListener().onResult(result);
		}
	}
	
	/**
	 * Most of the accessors below are private. The login setter, the member getter and the
	 * app-requests pair are public, so other classes can set or read those slots directly.
	 */
	private LoginListener getGHLoginListener(){
		return ghLoginListener;
	}
	
	public void setGHLoginListener(LoginListener listener){
		this.ghLoginListener = listener;
	}
	
	private CheckServerListener getCheckUserServerListener(){
		return checkUserServerListener;
	}
	
	private void setCheckUserServerListener(CheckServerListener listener){
		this.checkUserServerListener = listener;
	}
	
	private ServerListListener getServerListListener(){
		return serverListListener;
	}
	
	private void setServerListListener(ServerListListener listener){
		this.serverListListener = listener;
	}
	
	private FacebookShareListener getFacebookShareListener(){
		return facebookShareListener;
	}
	
	private void setFacebookShareListener(FacebookShareListener listener){
		this.facebookShareListener = listener;
	}
	
	private PayListener getGHPayListener(){
		return ghPayListener;
	}
	
	private void setGHPayListener(PayListener listener){
		this.ghPayListener = listener;
	}

	public MemberListener getGHMemberListener(){
		return this.ghMemberListener;
	}
	
	private void setGHMemberListener(MemberListener listener){
		this.ghMemberListener = listener;
	}
	private FacebookGetInvitableFriListener getFacebookGetInvitableFriListener() {
		return mFacebookGetInvitableFriListener;
	}

	private void setFacebookGetInvitableFriListener(FacebookGetInvitableFriListener mFacebookGetInvitableFriListener) {
		this.mFacebookGetInvitableFriListener = mFacebookGetInvitableFriListener;
	}
	
	private FacebookInviteFriendsListener getFacebookInviteFriendsListener(){
		return mFacebookInviteFriendsListener;
	}
	
	private  void setFacebookInviteFriendsListener( FacebookInviteFriendsListener listener){
		this.mFacebookInviteFriendsListener = listener;
	}

	private CheckServerControlByGameListener getCheckServerControByGameListener() {
		return checkServerControByGameListener;
	}

	private void setCheckServerControByGameListener(CheckServerControlByGameListener checkServerControByGameListener) {
		this.checkServerControByGameListener = checkServerControByGameListener;
	}

	private FacebookAppInviteListener getFacebookAppInviteListener() {
		return mFacebookAppInviteListener;
	}

	private void setFacebookAppInviteListener(FacebookAppInviteListener mFacebookAppInviteListener) {
		this.mFacebookAppInviteListener = mFacebookAppInviteListener;
	}

	private FacebookGetPromotionDetailsCodeListener getFacebookGetPromotionDetailsCodeListener() {
		return mFacebookGetPromotionDetailsCodeListener;
	}

	private void setFacebookGetPromotionDetailsCodeListener(FacebookGetPromotionDetailsCodeListener mFacebookGetPromotionDetailsCodeListener) {
		this.mFacebookGetPromotionDetailsCodeListener = mFacebookGetPromotionDetailsCodeListener;
	}

	public FacebookGetAppRequestsFromBeanListener getFacebookGetAppRequestsFromBeanListener() {
		return mFacebookGetAppRequestsFromBeanListener;
	}

	public void setFacebookGetAppRequestsFromBeanListener(FacebookGetAppRequestsFromBeanListener mFacebookGetAppRequestsFromBeanListener) {
		this.mFacebookGetAppRequestsFromBeanListener = mFacebookGetAppRequestsFromBeanListener;
	}
}
