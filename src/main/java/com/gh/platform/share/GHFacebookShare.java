package com.gh.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gh.platform.action.FaceBookErrorAction;
import com.gh.platform.action.GHEventAction;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.share.ShareFacebookContent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shares links through Facebook's ShareDialog. The listener gets 1 for success, 2 for cancel and
 * -1 for error, and every outcome finishes the activity.
 */
public class GHFacebookShare {
	/**
	 * Request code for the system share intent started by shareBySystem.
	 */
	public static int SHARE_FB_REQUEST_CODE = 4004; 
	
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private Activity activity;
	private GHShareFacebookListener shareFacebookListener;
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
						// Clears the current token so the next share or login needs a new session.
						AccessToken.setCurrentAccessToken(null);
						faceBookErrorAction.sendError(error);
						
						// Writes the error and each of its causes into one text, which is saved to
						// "FacebookShareError.log".
						StringWriter out = new StringWriter();
					    PrintWriter pw = new PrintWriter(out);
						    
					    error.printStackTrace(pw);
					    Throwable throwableCause = error.getCause();
					    while(throwableCause != null){
					        throwableCause.printStackTrace(pw);
					        throwableCause = throwableCause.getCause();
					    }
					    pw.close();
					    String errorLog=out.toString()+"";
					    
						GHUtil.saveErrorLog(activity, "FacebookShareError.log", errorLog);
						activity.finish();
					}
				});
	}

	/**
	 * facebbok分享
	 * @param linkUrl 分享链接
	 */
	public void shareFb(String linkUrl) {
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
		ShareLinkContent.Builder builderpic=null;
		try {
			builderpic = new ShareLinkContent.Builder();
			
			// Only the link URL is taken from the content; its title, description and image URL
			// are not set on the share.
			builderpic.setContentUrl(Uri.parse(content.getLinkUrl()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShareLinkContent build = builderpic.build();
		shareDialog.show(build);
	}

	/**
	 * facebook邀请好友
	 */
	public void fbInvitableFriends() {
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
		// resultCode is not checked, so any return with this request code counts as success (1)
		// and finishes the activity.
		if(requestCode == SHARE_FB_REQUEST_CODE){
			if (shareFacebookListener != null) {
				shareFacebookListener.onShareFacebookSuccess(1);
		}
			activity.finish();
		}
	}
	
	public void shareBySystem(String linkUrl){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// Targets the Facebook app package directly; isInstallFacebook checks the same package
		// name.
		sendIntent.setPackage("com.facebook.katana");
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,linkUrl);
		activity.startActivityForResult(sendIntent, SHARE_FB_REQUEST_CODE);
	}
	public boolean isInstallFacebook(){
		
		try {
			// A missing package throws here, and the catch turns that into false.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
}
