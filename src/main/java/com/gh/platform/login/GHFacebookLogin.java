/*
 * Runs Facebook login for an activity through the Facebook SDK's LoginManager and passes the user
 * id to a LoginFacebookLitener. The constructor initializes the SDK if needed and registers
 * callbacks on a private CallbackManager. The host must forward onActivityResult here, or no
 * callback runs. Each outcome also sends a tag string to the optional GHLoginTypeADCallback. On
 * error it logs out, reports the error and shows a FacebookErrorDialog, whose web button retries
 * with loginFacebookWeb.
 */
package com.gh.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gh.platform.action.FaceBookErrorAction;
import com.gh.platform.dialog.FacebookErrorDialog;
import com.gh.platform.listener.GHLoginTypeADCallback;
import com.gh.platform.util.GHLog;
import com.gh.platform.view.GHTip;

import java.util.Arrays;

public class GHFacebookLogin {
	private Activity activity;
	private CallbackManager callbackManager;
	private LoginFacebookLitener loginFacebookLitener;
	private FaceBookErrorAction faceBookErrorAction;
	private GHLoginTypeADCallback loginTypeADCallback;
	
	public GHFacebookLogin(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		GHLog.log("FacebookSdkVersion:" + FacebookSdk.getSdkVersion());
		GHLog.log("FacebookSdkGraphApiVersion:"
				+ FacebookSdk.getGraphApiVersion());
		// The SDK is set up only once per process; a later instance reuses the existing setup.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		faceBookErrorAction=new FaceBookErrorAction(activity);
		faceBookErrorAction.setContext(activity);
		// This CallbackManager belongs to this instance alone, so only results passed to this
		// object's onActivityResult reach the callbacks below.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// The listener is null until loginFacebbok stores one; a login started
						// only through loginFacebookWeb reports no user id.
						if (loginFacebookLitener != null) {
							loginFacebookLitener.onFacebook(loginResult.getAccessToken().getUserId());
						}
						if(loginTypeADCallback !=null){
							loginTypeADCallback.onLoginTypeADCallback("fb_onsuccess");
						}
					}

					@Override
					public void onCancel() {
						GHTip.showForName(activity, "gh_fb_login_cancel");
						if(loginTypeADCallback !=null){
							loginTypeADCallback.onLoginTypeADCallback("fb_oncancel");
						}
					}

					@Override
					public void onError(FacebookException error) {
						System.out.println("FacebookException:"+error);
						if(loginTypeADCallback !=null){
							loginTypeADCallback.onLoginTypeADCallback("fb_onerror");
						}
						if(error !=null){
							error.printStackTrace();
						}
						 // Logging out drops any partial session, so the next attempt, whether
						 // native or web, starts from no token.
						 LoginManager.getInstance().logOut();
						 faceBookErrorAction.sendError(error);
						 GHTip.showForName(activity, "gh_fb_login_error");
						 // The dialog's web button sends the "fb_click_login_web" tag and retries
						 // the login in web-only mode.
						 new FacebookErrorDialog(activity)
						 .setErrorContent(error)
						 .setOnClickBtn(new FacebookErrorDialog.OnClickBtn() {
							// Close needs no action here, because the dialog has already cancelled
							// itself.
							@Override
							public void onClick() {
								
							}
							@Override
							public void onLoginWeb() {
									if(loginTypeADCallback !=null){
									loginTypeADCallback.onLoginTypeADCallback("fb_click_login_web");
									}
								loginFacebookWeb();
							}
						}).show();
					}
				});
	}
	
	public void setLoginTypeADCallback(GHLoginTypeADCallback loginTypeADCallback) {
		this.loginTypeADCallback = loginTypeADCallback;
	}
	
	

	/**
	 * The listener stored here also serves a later web retry from the error dialog.
	 */
	public void loginFacebbok(LoginFacebookLitener loginFacebookLitener) {
		this.loginFacebookLitener = loginFacebookLitener;
		// Logging out first means the login always runs from scratch instead of reusing a cached
		// token.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}
	
	public void loginFacebookWeb(){
		LoginManager.getInstance().logOut();
		// setLoginBehavior changes the shared LoginManager and nothing here resets it, so later
		// loginFacebbok calls in the process also run web-only.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	/**
	 * Without this forwarding, none of the callbacks registered in init are ever called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public interface LoginFacebookLitener {
		void onFacebook(String userId);
	}
}
