/*
 * Shows a dialog after a failed Facebook login, with the exception text and four actions: close,
 * copy the text to the clipboard, open the customer-service screen, or ask the caller to retry
 * login on the web. Callers chain setErrorContent and setOnClickBtn and then call show. The close
 * and web-login buttons cancel the dialog before calling the OnClickBtn hook. The copy and
 * customer-service buttons leave it open.
 */
package com.gh.platform.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.gh.platform.activity.GhCsCenterActivity;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHUserServer;
import com.gh.utils.ResLoader;

import java.util.HashMap;

/**
 * Implementing OnLongClickListener lets a long press on the error text copy it, just like the copy
 * button.
 */
public class FacebookErrorDialog extends GHBaseDialog implements android.view.View.OnLongClickListener{
	private Button gh_header_close;
	private Button gh_copy;
	private Button gh_cs;
	private TextView gh_content;
	private TextView gh_content_title;
	private Button gh_login_fb_web;
	private TextView gh_msg_dsc;
	/**
	 * This field is optional: while it is null, the close and web-login buttons only dismiss the
	 * dialog.
	 */
	private OnClickBtn onClickBtn;
	
	public FacebookErrorDialog(Context context) {
		super(context);
	}
	@Override
	public View onCreateView() {
		return View.inflate(context, ResLoader.getLayout(context, "facebook_error_dialog"), null);
	}
	
	/**
	 * No view field is assigned in this class, and this method uses each one without a null check,
	 * so they must already hold the layout's views when it runs.
	 */
	@Override
	public void onCreate() {
		gh_content_title.setText(ResLoader.getString(context, "gh_fb_login_error"));
		gh_msg_dsc.setText(ResLoader.getString(context, "gh_fb_error_dsc"));
		gh_content.setOnLongClickListener(this);
		gh_header_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel comes before the callback, so the dialog is gone when the owner reacts.
				cancel();
				if(onClickBtn !=null){
					onClickBtn.onClick();
				}
			}
		});
		gh_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					 ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					 // The clip has no label and holds the trimmed error text.
					 ClipData clipdata = ClipData.newPlainText(null, gh_content.getText().toString().trim()+"");
					 manager.setPrimaryClip(clipdata);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		gh_cs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
				// The server code is forwarded only when both a user id and a server code are
				// known; in every other case the customer-service screen opens with no extra.
				if(user !=null && user.getUserid() !=null){
					GHUserServer server = GHAppInfo.getInstance().getServer(context);
					if(server!=null && server.getServercode()!=null){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("serverCode", server.getServercode());
						
						goToCs(map);
						
					}else{
						goToCs(null);
					}
				}else{
					goToCs(null);
				}
			}
		});
		gh_login_fb_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				if(onClickBtn !=null){
					onClickBtn.onLoginWeb();
				}
			}
		});
	}
	
	public FacebookErrorDialog setErrorContent(FacebookException fe){
		// Appending "" turns a null message into the text "null" instead of failing.
		gh_content.setText(fe.getMessage()+"");
		return this;
	}
	
	@Override
	public boolean onLongClick(View v) {
		try {
			 ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			 ClipData clipdata = ClipData.newPlainText(null, gh_content.getText().toString().trim()+"");
			 manager.setPrimaryClip(clipdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the long press unconsumed, so other handling of it on the view
		// can still run.
		return false;
	}
	@Override
	public boolean isCancleable() {
		return false;
	}
	
	private void goToCs(HashMap<String, String> map){
		// 跳转到CS对话界面
				Intent intent = new Intent(context,
						GhCsCenterActivity.class);

				// Because HashMap is Serializable, putExtra stores the map through that overload.
				if (map != null)
					intent.putExtra("PROXY_INTENT_DATA", map);
				GHPluginActivityHelper.startActivity(context, intent);
	}
	
	public FacebookErrorDialog setOnClickBtn(OnClickBtn onClickBtn){
		this.onClickBtn=onClickBtn;
		return this;
	}
	/**
	 * onClick follows the close button and onLoginWeb follows the web-login button, each after the
	 * dialog is cancelled.
	 */
	public interface OnClickBtn{
		void onClick();
		void onLoginWeb();
	}
}
