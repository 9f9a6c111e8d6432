/*
 * Checks that a chosen game server can be entered for the signed-in user and reports the outcome
 * through the result callback. init reads userId, serverCode and isControlByGame from the
 * launching intent and compares userId with the stored user. Only on a match does it ask mAction
 * to check the server, and the reply arrives in requestSuccess or requestFail. An open server is
 * converted to a Server, sent back and saved as the user's server before the screen closes, while
 * check failures are shown through checkFailAction. isControlByGame decides whether results are
 * wrapped in a JSON map with a success flag and whether failures are also reported to the caller.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GHCheckUserServerAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;

import java.util.HashMap;

public class GhCheckUserServerActivity extends GHBaseActivity {

	private GHCheckUserServerAction mAction;
	private Activity mActivity;
	private String userId;
	private String serverCode;
	/**
	 * Defaults to false, so without the intent extra a success sends the bare server JSON and a
	 * failure only shows a prompt.
	 */
	private boolean isControlByGame = false;

	@Override
	public void requestSuccess(GHData result) {
		int requestType = result.getRequestType();
		// A code of 1000 marks a successful check here; any other code builds an error message
		// from it.
		int code = (Integer) result.getData().get("code");
		if (requestType == GHRequestCode.GH_REQUEST_CODE_CHECK_SERVER) {
			if (code == 1000) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				GHServerInfo info = (GHServerInfo) result.getData().get("server");
				int status = info.getStatus();
				// Status 0 is treated as maintenance: the server's notice text is shown, and a
				// local warning string is used when that text is null or blank.
				if (status == 0) {
					String content = info.getRepairNoticeContext();
					if (content == null || content.trim().equals("")) {
						content = ResLoader.getString(getActivity(), "gh_server_maintain_wraning");
					}
					checkFailAction(content);
				} else if (status == 1) {
					// start game
					Server server = ghServer2Server(info);
					// When the game controls entry, the server JSON is nested in a map with
					// isSuccess true, so the caller can tell it apart from the failure map built
					// in handlerFailCallback; otherwise the server JSON alone is sent.
					if (isControlByGame) {
						// 不自动进入游戏
						data.put("isSuccess", true);
						data.put("isControByGame", isControlByGame);
						data.put("server", GHUtil.toExtraJson(server));
						handlerCallback(GHResultCode.CHECK_SERVER, JSON.toJSONString(data));
					} else {
						handlerCallback(GHResultCode.CHECK_SERVER, GHUtil.toExtraJson(server));
					}
					// The server is saved both in GHAppInfo and as JSON in shared preferences,
					// tied to the userId from the intent, before the screen closes.
					GHUserServer hserver = new GHUserServer(userId, info);
					GHAppInfo.getInstance().saveUserServer(mActivity, hserver);
					// 保存到本地
					GHConfigSharedPreferences config = new GHConfigSharedPreferences(getActivity());
					config.setServerInfo(JSON.toJSONString(hserver));
					mActivity.finish();
				} else {
					// Other statuses produce a prompt only in game-controlled mode; for example,
					// status 2 with code 1000 gives the request-fail text, the error-code label
					// and 1000.
					if (isControlByGame) {
						StringBuffer sb = new StringBuffer(mAction.getString("gh_request_fail"));
						sb.append(mAction.getString("gh_error_code"));
						sb.append(code);
						checkFailAction(sb.toString());
					}
				}
				// Logged after every response with code 1000, whatever the server status.
				mAction.handlerLogEvent(GHEventType.GH_EVENT_TYPE_START_GAME, null);
			} else {
				// Example: code 1003 produces the request-fail text, the error-code label and
				// 1003, then a newline and the server message.
				StringBuffer sb = new StringBuffer(mAction.getString("gh_request_fail"));
				sb.append(mAction.getString("gh_error_code"));
				sb.append(code);
				checkFailAction(sb.toString() + "\n" + result.getMessage());
			}
		}

	}

	@Override
	public void requestFail(GHData result) {
		int requestType = result.getRequestType();
		// Network failures carry the fixed code 305 in the message.
		String failMsg = mAction.getString("gh_network_fail");
		if (requestType == GHRequestCode.GH_REQUEST_CODE_CHECK_SERVER) {
			checkFailAction(failMsg + " code:305");
		}
	}

	/**
	 * In game-controlled mode the prompt's confirm button also sends the failure map to the caller
	 * before closing; otherwise confirming only closes the screen through alertErrTip.
	 */
	private void checkFailAction(final String failMsg) {
		if (isControlByGame) {
			final GHTip tip = new GHTip(getActivity());
			tip.setMessageStr(failMsg).setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

				@Override
				public void onPositive() {
					HashMap<String, Object> data = new HashMap<String, Object>();
					handlerFailCallback(data, failMsg);
					mActivity.finish();
				}
			}).show();
		} else {
			alertErrTip(failMsg);
		}

	}

	/**
	 * The map always has server null and isSuccess false and uses the same keys as the success
	 * map, so the caller can read both shapes.
	 */
	private void handlerFailCallback(HashMap<String, Object> data, String failMsg) {
		data.put("failMsg", failMsg);
		data.put("isControByGame", isControlByGame);
		data.put("isSuccess", false);
		data.put("server", null);
		handlerCallback(GHResultCode.CHECK_SERVER, JSON.toJSONString(data));
	}

	private void alertErrTip(String failMsg) {
		final GHTip tip = new GHTip(mActivity);
		tip.setMessageStr(failMsg).setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

			@Override
			public void onPositive() {
				mActivity.finish();
			}
		}).show();
	}

	@Override
	public void init() {
		mActivity = this.getActivity();
		// Missing or empty parameters stop here, because getPatams has already reported the error.
		if (!getPatams()) {
			return;
		}

		GHInfoUser user = GHLib.getInstance().getUserInfo(getActivity());
		if (user == null) {
			// restart game
			final GHTip tip = new GHTip(mActivity);
			tip.setMessageStr("user null 601").setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

				@Override
				public void onPositive() {
					mActivity.finish();
					GHUtil.restartApp(getActivity());
				}
			}).show();

		} else {
			// The comparison ignores case; a mismatch shows a prompt that closes the screen and
			// restarts the app instead of checking the server.
			if (!user.getUserid().equalsIgnoreCase(userId)) {
				final GHTip tip = new GHTip(mActivity);
				tip.setMessageStr("user null 602").setOnSingleListener("gh_confirm", new GHTip.SingleListener() {

					@Override
					public void onPositive() {
						mActivity.finish();
						GHUtil.restartApp(getActivity());
					}
				}).show();
			} else {
				mAction.checkServer(mActivity, serverCode, isControlByGame);
			}
		}

	}

	/**
	 * Reads the PROXY_INTENT_DATA map: a missing userId reports 400, a missing serverCode 401 and
	 * an empty serverCode 402, and only when all pass does it return true.
	 */
	public boolean getPatams() {
		Bundle b = getIntent().getExtras();
		HashMap<String, Object> extraData = (HashMap<String, Object>) b.getSerializable("PROXY_INTENT_DATA");
		if (!extraData.containsKey("userId")) {
			showParamsError(400);
			return false;
		}
		if (!extraData.containsKey("serverCode")) {
			showParamsError(401);
			return false;
		}

		userId = (String) extraData.get("userId");
		serverCode = (String) extraData.get("serverCode");

		if (TextUtils.isEmpty(serverCode)) {
			showParamsError("serverCode is null", 402);
			return false;
		}
		if (extraData.containsKey("isControlByGame")) {
			// Only the string "true" in any letter case enables game control, so "TRUE" does while
			// "1" does not; the value must be a String.
			isControlByGame = ((String) extraData.get("isControlByGame")).equalsIgnoreCase("true");
		}
		return true;
	}

	/**
	 * Copies each field of the server info into the Server that is sent to the caller.
	 */
	private Server ghServer2Server(GHServerInfo info) {
		Server server = new Server();
		server.setStatus(info.getStatus());
		server.setAddress(info.getAddress());
		server.setGamecode(info.getGamecode());
		server.setPort(info.getPort());
		server.setRepairNoticeContext(info.getRepairNoticeContext());
		server.setServercode(info.getServercode());
		server.setServername(info.getServerName());

		return server;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getScreenOrientation() {
		// Uses the login orientation from the plugin parameters.
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
	}

}
