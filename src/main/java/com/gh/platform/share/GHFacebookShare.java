/*
 * Drives Facebook's share, game-request and app-invite dialogs, two Graph API reads and an Android
 * send intent on behalf of a host activity. init creates one CallbackManager and registers all
 * three dialogs on it, so their results reach the callbacks only when the host forwards
 * onActivityResult here. Share outcomes go to GHShareFacebookListener. The other flows serialize a
 * result with fastjson and pass it through answer to GHFacebookResultListener. Both listeners
 * should be set before a flow starts. The Graph calls use the current access token and so need a
 * logged-in user; fbLoginCancelled answers for the case where there is none.
 */
package com.gh.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.gh.platform.action.FaceBookErrorAction;
import com.gh.platform.action.GHEventAction;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.util.GHResultCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shares links through Facebook's ShareDialog. The listener gets 1 for success, 2 for cancel and
 * -1 for error, and every outcome finishes the activity. The friends (13), invites (14), app
 * invite (15) and app requests (16) ask Facebook as the logged-in user and hand their answer with
 * that code to the GHFacebookResultListener, then finish the activity too.
 */
public class GHFacebookShare {
	/**
	 * onActivityResult compares against this code after callbackManager has seen the result, so
	 * any result under this code counts as a share of 1.
	 */
	public static int SHARE_FB_REQUEST_CODE = 4004; 
	
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private Activity activity;
	private GHShareFacebookListener shareFacebookListener;
	private GameRequestDialog gameRequestDialog;
	private AppInviteDialog appInviteDialog;
	private GHFacebookResultListener facebookResultListener;
	private GHEventAction eventAction;
	private FaceBookErrorAction faceBookErrorAction;
	
	public GHFacebookShare(Activity activity) {
		this.activity = activity;
		 
		init();
	}

	private void init() {
		eventAction = new GHEventAction(activity);
		eventAction.setContext(activity);
		
		faceBookErrorAction=new FaceBookErrorAction(activity);
		faceBookErrorAction.setContext(activity);
		
		// Unlike the login class, this call does not check whether the SDK is already initialized.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(activity);

		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						GHLog.log("gh_fb_share_success");
						if (shareFacebookListener != null) {
							shareFacebookListener.onShareFacebookSuccess(1);
						}
						// The share event is logged only on success, never on cancel or error.
						eventAction.handlerLogEvent(GHEventType.GH_EVENT_TYPE_FB_SHARE, null);
						activity.finish();
					}

					@Override
					public void onCancel() {
						GHLog.log("gh_fb_share_cancel");
						if (shareFacebookListener != null) {
							shareFacebookListener.onShareFacebookSuccess(2);
						}
						activity.finish();
					}

					@Override
					public void onError(FacebookException error) {
						GHLog.log("gh_fb_share_error");
						if(error !=null){
							 error.printStackTrace();
						 }
						 if (shareFacebookListener != null) {
									shareFacebookListener.onShareFacebookSuccess(-1);
								}
						// Clearing the token means any later Graph request in the process runs
						// without a user until the next login.
						AccessToken.setCurrentAccessToken(null);
						faceBookErrorAction.sendError(error);
						
						// The trace of the error and then of each cause down the chain goes into
						// one string, which is saved to FacebookShareError.log.
						StringWriter out = new StringWriter();
					    PrintWriter pw = new PrintWriter(out);
						    
					    error.printStackTrace(pw);
					    Throwable throwableCause = error.getCause();
					    while(throwableCause != null){
					        throwableCause.printStackTrace(pw);
					        throwableCause = throwableCause.getCause();
					    }
					    pw.close();
					    String errorLog=out.toString();
					    
						GHUtil.saveErrorLog(activity, "FacebookShareError.log", errorLog);
						activity.finish();
					}
				});

		gameRequestDialog = new GameRequestDialog(activity);
		gameRequestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						GHLog.log("gh_fb_invite_success");
						FaceBookInviteFrisResult inviteResult = new FaceBookInviteFrisResult();
						// The inviter's id comes from the current token, so this success path
						// needs a logged-in user.
						inviteResult.setMyFBId(AccessToken.getCurrentAccessToken().getUserId());
						answer(GHResultCode.FACEBOOK_INVITE, JSON.toJSONString(inviteResult));
					}

					@Override
					public void onCancel() {
						GHLog.log("gh_fb_invite_cancel");
						// Cancel and error only finish the activity; the result listener hears
						// nothing for code 14 on these paths.
						activity.finish();
					}

					@Override
					public void onError(FacebookException error) {
						GHLog.log("gh_fb_invite_error:" + error.getMessage());
						activity.finish();
					}
				});

		appInviteDialog = new AppInviteDialog(activity);
		appInviteDialog.registerCallback(callbackManager,
				new FacebookCallback<AppInviteDialog.Result>() {
					@Override
					public void onSuccess(AppInviteDialog.Result result) {
						// The app invite reuses the share outcomes: 1 for success, 2 for cancel,
						// -1 for error with the exception message.
						answerAppInvite(1, "success");
					}

					@Override
					public void onCancel() {
						answerAppInvite(2, "cancel");
					}

					@Override
					public void onError(FacebookException error) {
						answerAppInvite(-1, error.getMessage());
					}
				});
	}

	/**
	 * facebbok分享
	 * @param linkUrl 分享链接
	 */
	public void shareFb(String linkUrl) {
		 // If the link is null or cannot be parsed, the exception is printed and the dialog is
		 // shown with null content.
		 ShareLinkContent linkContent=null;
		 try {
				linkContent = new ShareLinkContent.Builder()
					    .setContentUrl(Uri.parse(linkUrl))
					    .build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		 shareDialog.show(linkContent);
	}
	/**
	 * 
	 * @param content facebook分享类
	 */
	public void shareFbContent(ShareFacebookContent content) {
		ShareLinkContent.Builder builder=null;
		try {
			builder = new ShareLinkContent.Builder();
			
			// Only getLinkUrl is read from content, so the shared post is the same as shareFb
			// would make with that link.
			builder.setContentUrl(Uri.parse(content.getLinkUrl()));
		} catch (Exception e) {
			e.printStackTrace();
			// Like shareFb, no content goes to the dialog, which reports it as an error.
			builder = null;
		}
		ShareLinkContent linkContent = builder == null ? null : builder.build();
		shareDialog.show(linkContent);
	}

	/**
	 * facebook邀请好友: the friends who can be invited (13)
	 */
	public void fbInvitableFriends() {
		graphFriends("/me/invitable_friends");
	}

	/**
	 * The friends who play this game (GET_FRIENDS) or those who can be invited (13)
	 */
	public void fbGetFriends(GetFBFriendsMode mode) {
		// Any mode other than GET_FRIENDS, null included, falls back to the invitable friends.
		if (mode == GetFBFriendsMode.GET_FRIENDS) {
			graphFriends("/me/friends");
		} else {
			fbInvitableFriends();
		}
	}

	/** A failure gives an empty list. */
	private void graphFriends(String graphPath) {
		new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// The list starts empty, so a failed request still answers, with "[]".
				List<GHFBFriend> friends = new ArrayList<>();
				if (response.getError() != null) {
					GHLog.log("gh_fb_friends_error:" + response.getError().getErrorMessage());
				} else {
					// optString gives the text of the response's data array, which fastjson maps
					// onto GHFBFriend objects.
					friends = JSON.parseArray(response.getJSONObject().optString("data"), GHFBFriend.class);
				}
				answer(GHResultCode.FACEBOOK_FRI_LIST, JSON.toJSONString(friends));
			}
		}).executeAsync();
	}

	/**
	 * A game request to the friends in the content (14), or, fromView, to those the person picks
	 * in Facebook's request dialog.
	 */
	public void fbInviteFriends(FacebookInviteFrisContent content, boolean fromView) {
		// When fromView is true, or the list is null, the recipients stay empty, and Facebook's
		// dialog lets the person choose them.
		List<String> ids = new ArrayList<>();
		if (!fromView && content.getInvitedFriList() != null) {
			for (GHFBFriend friend : content.getInvitedFriList()) {
				ids.add(friend.getId());
			}
		}
		gameRequestDialog.show(new GameRequestContent.Builder()
				.setTitle(content.getTitle())
				.setMessage(content.getMessage())
				.setRecipients(ids)
				.build());
	}

	/** The app invite (15): its code and message. */
	public void fbAppInvite(FacebookAppInviteContent content) {
		appInviteDialog.show(new AppInviteContent.Builder()
				.setApplinkUrl(content.getAppLinkUrl())
				.setPreviewImageUrl(content.getPreviewImageUrl())
				.setPromotionDetails(content.getPromotionDetailsMsg(), content.getPromotionDetailsCode())
				.build());
	}

	/** The app requests (16): code 200, the user's Facebook id and the ids they came from. */
	public void fbGetAppRequests() {
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getError() != null) {
					GHLog.log("gh_fb_apprequests_error:" + response.getError().getErrorMessage());
					// An error finishes the activity without calling the result listener.
					activity.finish();
					return;
				}
				// A set keeps each sender once: three requests from two friends give two ids.
				Set<String> fromBeanSet = new HashSet<>();
				// The response is reparsed from its text so that fastjson can walk data and each
				// entry's from.id.
				JSONArray data = JSON.parseObject(response.getJSONObject().toString()).getJSONArray("data");
				for (int i = 0; i < data.size(); i++) {
					fromBeanSet.add(data.getJSONObject(i).getJSONObject("from").getString("id"));
				}
				FaceBookGetAppRequestsResult result = new FaceBookGetAppRequestsResult();
				result.setCode(200);
				result.setFbUserId(AccessToken.getCurrentAccessToken().getUserId());
				result.setFromBeanSet(fromBeanSet);
				answer(GHResultCode.FACEBOOK_GET_APPREQUESTS, JSON.toJSONString(result));
			}
		}).executeAsync();
	}

	/** Without a Facebook login only the friends (an empty list) and the app invite (cancelled) answer. */
	public void fbLoginCancelled(int code) {
		// FACEBOOK_FRI_LIST answers with an empty JSON array and FACEBOOK_APP_INVITE with code 2;
		// any other code only finishes the activity.
		if (code == GHResultCode.FACEBOOK_FRI_LIST) {
			answer(GHResultCode.FACEBOOK_FRI_LIST, "[]");
		} else if (code == GHResultCode.FACEBOOK_APP_INVITE) {
			answerAppInvite(2, "cancel");
		} else {
			activity.finish();
		}
	}

	private void answerAppInvite(int code, String msg) {
		// For example, a cancel gives the message {"code":2,"msg":"cancel"} under
		// FACEBOOK_APP_INVITE.
		answer(GHResultCode.FACEBOOK_APP_INVITE, new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toJSONString());
	}

	/**
	 * The listener is called before finish, so it runs while the activity still exists.
	 */
	private void answer(int code, String message) {
		if (facebookResultListener != null) {
			facebookResultListener.onFacebookResult(code, message);
		}
		activity.finish();
	}

	public void setOnFacebookResultListener(GHFacebookResultListener facebookResultListener) {
		this.facebookResultListener = facebookResultListener;
	}

	public interface GHFacebookResultListener {
		void onFacebookResult(int code, String message);
	}

	public void setOnShareFacebookListener(GHShareFacebookListener shareFacebookListener) {
		this.shareFacebookListener = shareFacebookListener;
	}

	public interface GHShareFacebookListener {
		void onShareFacebookSuccess(int result);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode"+requestCode);
		System.out.println("resultCode"+resultCode);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// resultCode is not consulted here: any return from the shareBySystem intent gives the
		// listener 1 and finishes the activity.
		if(requestCode == SHARE_FB_REQUEST_CODE){
			if (shareFacebookListener != null) {
				shareFacebookListener.onShareFacebookSuccess(1);
		}
			activity.finish();
		}
	}
	
	/**
	 * The plain-text link is sent only to the named package; if that package is not installed,
	 * Android throws ActivityNotFoundException, so callers check isInstallFacebook first.
	 */
	public void shareBySystem(String linkUrl){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setPackage("com.facebook.katana");
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,linkUrl);
		activity.startActivityForResult(sendIntent, SHARE_FB_REQUEST_CODE);
	}
	public boolean isInstallFacebook(){
		
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, and any exception
			// here maps to false.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
}
