/*
 * Builds signed login requests for guest (trial) play and third-party accounts and sends them
 * through the inherited jsonRequest. Replies come back in jsonRequestHandle and requestFailed with
 * the same GHPostBean. On a success code of 1000, both login paths mark the login, replace the
 * stored binding records for the user, save user info and a user record, put a User plus binding
 * data into the result map, log a login event and notify the optional ad callback.
 * showWarningDialog, showBindingToast and showBindingedDialog read those stored binding records,
 * so what they return depends on the last successful login.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHThirdLogin;
import com.gh.platform.dto.GHTourLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginTypeADCallback;
import com.gh.platform.util.GHBitmap;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.GHUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHLoginAction extends GHAction {
	
	/**
	 * Optional; when set, it receives the login event type as a string after a successful guest
	 * login or a successful login with sitecode "fb" or "gp".
	 */
	private GHLoginTypeADCallback loginTypeADCallback;
	/**
	 * Only showBindingToast uses this listener; while it is null the toast is skipped.
	 */
	private GHLoginActionListener mGHLoginActionListener;
	
	public GHLoginAction(Context context) {
		super(context);
	}
	
	public void setLoginTypeADCallback(GHLoginTypeADCallback callback) {
		loginTypeADCallback = callback;
	}
	
	/*
	 * 是否显示试玩警告
	 */
	public boolean showWarningDialog() {
		// 已显示过则不再显示
		if (GHLib.getInstance().getConfigSP(context).getIsShowTrialWarnning()) return false;
		
		// Without a stored user or user id the method returns true but leaves the shown flag
		// unset, so the warning can appear again on later calls.
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		if (user == null) return true;
		String userId = user.getUserid();
		if (userId == null) return true;
		List<GHBindingUserRecord> bindInfo = GHAppInfo.getInstance().getUserBindingAccount(context, userId);

		// A binding of type 3 or 4 (listed as email and phone by showBindingedDialog) suppresses
		// the warning, and the flag stays unset in that case too.
		if (bindInfo != null) {
			for (GHBindingUserRecord obj : bindInfo) {
				if(obj.getBindingType() == 4 || obj.getBindingType() == 3) {
					return false;
				}
			}
		}
		
		// Setting the flag here makes every later call return false at the first check, so a
		// trial-only account sees the warning once.
		GHLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
		return true;
	}
	
	/*
	 * 试玩登陆
	 */
	public void loginTrial() {
        // The reply is handled under GH_REQUEST_CODE_LOGIN_TRIAL in jsonRequestHandle, which reads
        // the bean's object as GHTourLogin.
        HashMap<String, String> params = new HashMap<>();
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String sitecode = GHConfig.GH_VALUE_GAMEDREAMER;
        String timestamp = GHTimeUtil.getTimestamp();
        // The signature is MD5 over machine id + game code + site code + "android" + timestamp +
        // fixed suffix, in that order; the same timestamp and ids are sent as parameters below, so
        // each is read only once.
        String sign = gamecode + sitecode + "android" + timestamp + "SIGN_SALT_PLACEHOLDER";
        String signature = MD5.getMD5(machineID + sign);

        params.put("machineid", machineID);
        params.put("gamecode", gamecode);
        params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
        params.put("comefrom", "android");
        params.put("timestamp", timestamp);
        params.put("language", GHLib.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
		params.put("cpu", Build.CPU_ABI);

		// Emulator fields are added after the signature is computed, so they are not part of the
		// digest; the same map is reused for the registerTrial log event.
		Map<String, String> emulatorMap = GHUtil.getAndroidEmulatorData(context);
		params.putAll(emulatorMap);

        params.put("signature", signature);
		// The push token is optional: when none is stored, the key is left out rather than sent
		// empty.
		FirebaseTokenSharedPreferences firebaseTokenSharedPreferences = new FirebaseTokenSharedPreferences(context);
		String notifyToken = firebaseTokenSharedPreferences.getFirebaseToken();
		if (notifyToken != null) {
			params.put("notifyToken", notifyToken);
		}

		GHPostBean postBean = new GHPostBean(GHConfig.GH_LOGIN_TRIAL, GHRequestCode.GH_REQUEST_CODE_LOGIN_TRIAL, params, GHTourLogin.class);
        jsonRequest(postBean);

		// The registerTrial event is logged right after jsonRequest returns, whatever code the
		// reply later carries.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.putAll(emulatorMap);
		handlerLogEvent("registerTrial", paramsMap);
	}
	
	
	/*
	 * 三方账号登陆
	 */
	public void loginThird(String thirdid, String sitecode, String email) {
		// Shared body of the five provider methods below. thirdid is the provider account id and
		// sitecode selects the provider; email is added only when non-null, which among those
		// methods happens only through loginGoogle.
		HashMap<String, String> params = new HashMap<>();
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // Here the digest covers thirdid + game code + site code + "android" + machine id +
        // timestamp + suffix; unlike loginTrial, the machine id sits in the middle of the string.
        String sign = thirdid + gamecode + sitecode + "android" + machineID + timestamp + "SIGN_SALT_PLACEHOLDER";
        String signature = MD5.getMD5(sign);

        params.put("thirdid", thirdid);
        params.put("machineid", machineID);
        params.put("gamecode", gamecode);
        params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
        params.put("comefrom", "android");
        params.put("timestamp", timestamp);
        params.put("language", GHLib.getInstance().getLanguage(context));
		params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        params.put("signature", signature);
		FirebaseTokenSharedPreferences firebaseTokenSharedPreferences = new FirebaseTokenSharedPreferences(context);
		String notifyToken = firebaseTokenSharedPreferences.getFirebaseToken();
		if (notifyToken != null) {
			params.put("notifyToken", notifyToken);
		}
        if (email != null) {
			params.put("email", email);
		}

        // FB登录失败时要特殊处理
        HashMap<String, Object> dataParams = new HashMap<>();
        // dataParams is not sent; it rides on the bean and comes back in jsonRequestHandle and
        // requestFailed. Only "fb" gets type=1, which is what routes failures to handlerFBError,
        // and sitecode fills in a reply that lacks one.
        if ("fb".equals(sitecode)) dataParams.put("type", 1);
        dataParams.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
		dataParams.put("thirdid", thirdid);

        GHPostBean postBean = new GHPostBean(GHConfig.GH_LOGIN_THIRD, GHRequestCode.GH_REQUEST_CODE_LOGIN_THIRD, params, GHThirdLogin.class);
        postBean.setData(dataParams);
        jsonRequest(postBean);
	}
	
	/*
	 * Facebook 登陆请求
	 */
	public void loginFacebook(String thirdid) {
		loginThird(thirdid, "fb", null);
	}
	
	/*
	 * Google 登陆请求
	 */
	public void loginGoogle(String thirdid, String email) {
		// Google is the one provider that forwards an email; passing null omits it.
		loginThird(thirdid, "gp", email);
	}

	/*
	 * Line 登陆请求
	 */
	public void loginLine(String thirdid) {
		// Line, Twitter and Playpc logins are saved the same way on success, but they log no login
		// event and skip the ad callback, because jsonRequestHandle only matches "fb" and "gp".
		loginThird(thirdid, "line", null);
	}
	
	/*
	 * Twitter 登陆请求
	 */
	public void loginTwitter(String thirdid) {
		loginThird(thirdid, "twitter", null);
	}
	
	/*
	 * Playpc 登陆请求
	 */
	public void loginPlaypc(String thirdid) { loginThird(thirdid, "playpc", null);
	}
	
	/*
	 * 回调接口
	 */
	@Override
	public void jsonRequestHandle(JSONObject response, int handlewhat, int code, GHPostBean bean) {
		// The reply code is stored for every reply; user, binding data and current type are added
		// only on code 1000.
		Map<String, Object> resultMap = getMap();
		resultMap.put("code", code);

		if (handlewhat == GHRequestCode.GH_REQUEST_CODE_LOGIN_TRIAL) {
			GHTourLogin obj = (GHTourLogin)bean.getObj();

			// Only 1000 counts as success; any other code for a guest login leaves just the code
			// in the result map.
			if (code == 1000) {
				setLoginStatus();

				List<GHBindingUserAccountInfo> gh_data = obj.getData();
				// The current type arrives as a string and is parsed several times; a non-numeric
				// value throws NumberFormatException before any user data or binding is saved.
				int current_type_int = Integer.parseInt(obj.getCurrentType());

				// Bindings are rewritten before user info is saved, so showBindingToast and
				// showWarningDialog read this user's fresh records afterwards.
				checkBinding(current_type_int, obj.getUserid(), gh_data);

				GHInfoUser userInfo = new GHInfoUser();
				userInfo.setUserid(obj.getUserid());
				userInfo.setShowname(obj.getShowname());
				userInfo.setLoginType(Integer.parseInt(obj.getCurrentType()));
				userInfo.setSessionid(obj.getSessionid());
				userInfo.setToken(obj.getToken());
				userInfo.setTourist(obj.isTourist());
				GHAppInfo.getInstance().saveUserInfo(context, userInfo);

				GHUserRecordInfo userRecordInfo = new GHUserRecordInfo();
				userRecordInfo.setUserId(obj.getUserid());
				userRecordInfo.setUserName(obj.getShowname());
				userRecordInfo.setUserLoginType(Integer.parseInt(obj.getCurrentType()));
				userRecordInfo.setUserSessionid(obj.getSessionid());
				GHAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

				// Stores the guest's show id and random password through GHBitmap; third-party
				// logins have no such step.
				GHBitmap.newSaveTrialUIDBitmap(context, obj.getShowid(), obj.getRandomPwd());

				User user = new User();
				user.setUserId(obj.getUserid());
				user.setSessionId(obj.getSessionid());
				user.setToken(obj.getToken());
				user.setLoginType(Integer.parseInt(obj.getCurrentType()));
				user.setTourist(obj.isTourist());

				resultMap.put("user", user);
				// The key is spelled "bingd_info", and consumers of the result map must use that
				// exact spelling.
				resultMap.put("bingd_info", obj.getData());
				resultMap.put("current_type", obj.getCurrentType());

				handlerLogEvent(GHEventType.GH_EVENT_TYPE_GUEST_LOGIN, null);

				if(this.loginTypeADCallback != null) {
					this.loginTypeADCallback.onLoginTypeADCallback(GHEventType.GH_EVENT_TYPE_GUEST_LOGIN + "");
				}
			}
        } else if (handlewhat == GHRequestCode.GH_REQUEST_CODE_LOGIN_THIRD) {
        	GHThirdLogin obj = (GHThirdLogin)bean.getObj();

			if (code == 1000) {
				// Reads back the map set in loginThird. The reply's own sitecode is kept when
				// present; otherwise the requested one is copied in, so user info and the record
				// below carry a sitecode.
				HashMap<String, Object> dataParams = (HashMap<String, Object>)bean.getData();
				String sitecode = (String)dataParams.get(GHConfig.GH_PARAMS_SITECODE);
				if (TextUtils.isEmpty(obj.getSitecode())) {
					obj.setSitecode(sitecode);
				}

				setLoginStatus();

				List<GHBindingUserAccountInfo> gh_data = obj.getData();
				int current_type_int = Integer.parseInt(obj.getCurrentType());

				checkBinding(current_type_int, obj.getUserid(), gh_data);

				GHInfoUser userInfo = new GHInfoUser();
				userInfo.setUserid(obj.getUserid());
				userInfo.setShowname(obj.getShowname());
				userInfo.setLoginType(Integer.parseInt(obj.getCurrentType()));
				userInfo.setSessionid(obj.getSessionid());
				userInfo.setToken(obj.getToken());
				userInfo.setTourist(obj.isTourist());
				userInfo.setSitecode(obj.getSitecode());
				GHAppInfo.getInstance().saveUserInfo(context, userInfo);

				GHUserRecordInfo userRecordInfo = new GHUserRecordInfo();
				userRecordInfo.setUserId(obj.getUserid());
				userRecordInfo.setUserName(obj.getShowname());
				userRecordInfo.setUserLoginType(Integer.parseInt(obj.getCurrentType()));
				userRecordInfo.setUserSessionid(obj.getSessionid());
				userRecordInfo.setSitecode(obj.getSitecode());
				GHAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

				User user = new User();
				user.setUserId(obj.getUserid());
				user.setSessionId(obj.getSessionid());
				user.setToken(obj.getToken());
				user.setLoginType(Integer.parseInt(obj.getCurrentType()));
				user.setTourist(obj.isTourist());

				resultMap.put("user", user);
				resultMap.put("bingd_info", obj.getData());
				resultMap.put("current_type", obj.getCurrentType());

				// The event is chosen from the sitecode sent in the request body, not from the
				// reply, and the match ignores case; for example, a request with "GP" still logs
				// the Google event.
				String mSitecode = (String)bean.getBodyMap().get(GHConfig.GH_PARAMS_SITECODE);
				if (mSitecode.equalsIgnoreCase("fb")) {
                    handlerLogEvent(GHEventType.GH_EVENT_TYPE_FB_LOGIN, null);

					if(this.loginTypeADCallback != null) {
						this.loginTypeADCallback.onLoginTypeADCallback(GHEventType.GH_EVENT_TYPE_FB_LOGIN + "");
					}
                } else if (mSitecode.equalsIgnoreCase("gp")) {
                    handlerLogEvent(GHEventType.GH_EVENT_TYPE_GOOGLE_LOGIN, null);

					if(this.loginTypeADCallback != null) {
						this.loginTypeADCallback.onLoginTypeADCallback(GHEventType.GH_EVENT_TYPE_GOOGLE_LOGIN + "");
					}
                }
			} else {
				// Non-success codes reach handlerFBError only for Facebook requests, identified by
				// the type=1 marker set in loginThird.
				HashMap<String, Object> dataParams = (HashMap<String, Object>)bean.getData();
				if (dataParams.containsKey("type")) {
					int type = (int)dataParams.get("type");
					if (type == 1) {
						handlerFBError();
					}
				}
			}
        }
	}

    /**
     * Failure path from the base action. It applies the same Facebook-only check as the non-1000
     * branch and does nothing for guest login failures.
     */
    @Override
	public void requestFailed(String result, int handlewhat, GHPostBean bean) {
		if (handlewhat == GHRequestCode.GH_REQUEST_CODE_LOGIN_THIRD) {
			HashMap<String, Object> dataParams = (HashMap<String, Object>)bean.getData();
			if (dataParams.containsKey("type")) {
                int type = (int)dataParams.get("type");
				if (type == 1) {
					handlerFBError();
                }
			}
		}
	}

	/**
	 * Reached for failed Facebook logins from both jsonRequestHandle and requestFailed; it has no
	 * body here, so a subclass must override it to react.
	 */
	public void handlerFBError() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void setActivity(Activity activity) {

	}

	/**
	 * Stored bindings for userId are cleared first, so a null or empty list leaves the user with
	 * none. Example: gh_data with one entry of type 3 and username "x" becomes one record (userId,
	 * 3, "x") saved with the current login type.
	 */
	private void checkBinding(int current_type_int, String userId, List<GHBindingUserAccountInfo> gh_data) {
		GHAppInfo.getInstance().clearUserBindingAccountByUserId(context, userId);
		if (gh_data != null) {
			if (gh_data.size() > 0) {
				List<GHBindingUserRecord> bindingList = new ArrayList<>();
				for (GHBindingUserAccountInfo item : gh_data) {
					GHBindingUserRecord bindingItem = new GHBindingUserRecord();
					bindingItem.setUserId(userId);
					bindingItem.setBindingType(item.getType());
					bindingItem.setBindingInfo(item.getUsername());
					
					bindingList.add(bindingItem);
				}
				
				GHAppInfo.getInstance().saveUserBindingAccount(context, current_type_int, bindingList);
			}
		}
	}

	public void setEventListener(GHLoginActionListener bindingActionListener) {
		mGHLoginActionListener = bindingActionListener;
	}

	/**
	 * No toast when any stored binding has type 3 or 4, or when the user logged in with type 3 or
	 * 4. Otherwise the message key is picked per login type as marked below, and the toast goes
	 * out only if a listener is set.
	 */
	public void showBindingToast(User user) {
		List<GHBindingUserRecord> bindingAccountList = GHAppInfo.getInstance().getUserBindingAccount(context, user.getUserId());
		if(bindingAccountList!=null) {
			for(GHBindingUserRecord record : bindingAccountList) {
				if(record.getBindingType()==4) {
					return;
				}
				if(record.getBindingType()==3) {
					return;
				}
			}
		}
		
		int loginType = user.getLoginType();
		if (loginType != 3 && loginType != 4) {
			String msg_key = null;
			if (loginType == 2) {//游客登录
				msg_key = "gh_login_binding_msg_trial";
			} else if (loginType == 1) {// facebook登录
				msg_key = "gh_login_binding_msg_facebook";
            } else if (loginType == 8) {// google登录
                msg_key = "gh_login_binding_msg_google";
			} else if (loginType == 9) {// 9华为登陆
				msg_key = "gh_login_binding_msg_hw";
			}
			
			if(mGHLoginActionListener!=null) {
				mGHLoginActionListener.showLoginBindingToast(ResLoader.getString(context, msg_key));
			}
		}
	}

	/**
	 * Uses the context argument, not the field. Returns null both when nothing is stored and when
	 * no record has type 3 or 4; otherwise entries keep stored order, so records of types 4, 1, 3
	 * give [phone, email], each with its binding info as the value.
	 */
	public List<Map<String, String>> showBindingedDialog(Context context) {
		List<Map<String, String>> bindingAccountList = new ArrayList<>();

		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		List<GHBindingUserRecord> list = GHAppInfo.getInstance().getUserBindingAccount(context, user.getUserid());
		if(list == null) return null;

		for (GHBindingUserRecord obj : list) {
			if(obj.getBindingType() == 4) {
				Map<String, String> bindingPhone = new HashMap<>();
				bindingPhone.put("type", "phone");
				bindingPhone.put("value", obj.getBindingInfo());
				bindingAccountList.add(bindingPhone);
			}

			if(obj.getBindingType() == 3) {
				Map<String, String> bindingEmail = new HashMap<>();
				bindingEmail.put("type", "email");
				bindingEmail.put("value", obj.getBindingInfo());
				bindingAccountList.add(bindingEmail);
			}
		}

		if (bindingAccountList.size() > 0) {
			return bindingAccountList;
		}
		return null;
	}
}
