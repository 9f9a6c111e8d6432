/*
 * Shows one FAQ entry passed in as JSON and offers a way on to the online support form. init
 * registers the screen with GHQuestionActivityManager, parses the "questionDetail" string from the
 * "PROXY_INTENT_DATA" map with fastjson, and fills the header with the parent group title and the
 * body with the title and answer. Back removes the screen from the manager before finishing.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHQuestionDetail;
import com.gh.platform.util.GHQuestionActivityManager;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHServerInfo;

import java.util.HashMap;

public class GhCsQuestionDetailActivity extends GHBaseActivity {

	private Button gh_header_back;
	private TextView gh_header_title;
	private Button gh_header_cs_btn;

	private TextView gh_cs_detail_title;
	private TextView gh_cs_detail_content;

	public void requestSuccess(GHData data) {

	}

	public void requestFail(GHData data) {

	}

	public void init() {
		//加入到activiyManager中
		GHQuestionActivityManager.getInstance().addActivity(this.getActivity());
		
		Bundle bundle = this.getIntent().getExtras();
		// The sender puts a HashMap here whose "questionDetail" value is JSON built by
		// GHUtil.toExtraJson.
		HashMap<String, String> extraData = (HashMap<String, String>) bundle.getSerializable("PROXY_INTENT_DATA");	
		String questionDetailStr = extraData.get("questionDetail");
		GHQuestionDetail questionDetail = JSON.parseObject(questionDetailStr, GHQuestionDetail.class);

		gh_header_title.setText(questionDetail.getParentTitile());
		gh_header_cs_btn.setVisibility(View.VISIBLE);

		gh_cs_detail_title.setText(questionDetail.getTitle());
		gh_cs_detail_content.setText(questionDetail.getAnswer());

	}

	public void bindListener() {
		this.setOnClick(gh_header_back, gh_header_cs_btn);
	}

	public void onClick(View v) {
		if (v == gh_header_back) {
			//移除activity
			GHQuestionActivityManager.getInstance().removeActivity(
					this.getActivity());
			this.getActivity().finish();
		} else if (v == gh_header_cs_btn) {
		
			// serverCode stays null when no server is known, and it is sent under the same
			// "PROXY_INTENT_DATA" key.
			GHServerInfo server = GHAppInfo.getInstance().getServer(this.getActivity());		
			String serverCode = null;
			if (server != null) {
				serverCode = server.getServercode();
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("serverCode", serverCode);

			Intent intent = new Intent(this.getActivity(),
					GhCsOnlineEditActivity.class);
			intent.putExtra("PROXY_INTENT_DATA", map);
			startActivity(intent);						
		}

	}

}
