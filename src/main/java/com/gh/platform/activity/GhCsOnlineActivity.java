/*
 * Two actions feed this screen. GHQuestionListAction loads the FAQ once in init and only decides
 * whether the FAQ button shows. GHCsOnlineAction reloads the user's own questions in every
 * onResume, so a question sent from the edit screen is listed on return. requestSuccess tells the
 * replies apart by request type. The parsed questions are kept in `questions`, and the item click
 * reads that list by position to give the detail screen its quid and status.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gh.core.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.action.GHQuestionListAction;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Online customer service hub, started with PROXY_INTENT_DATA {serverCode}: the user's questions
 * (302, reloaded each time the screen shows) open their conversation; the FAQ entry shows once the
 * FAQ is loaded (308); "ask" opens a new question with the same extras.
 */
public class GhCsOnlineActivity extends GHBaseActivity {

    private GHCsOnlineAction mAction;
    private GHQuestionListAction questionListAction;

    private Button gh_header_back;
    private TextView gh_header_title;
    private Button gh_cs_faq;
    private Button gh_cs_ask;
    private ListView gh_listview;
    private TextView gh_cs_empty;

    private List<JSONObject> questions;

    @Override
    public void init() {
        gh_header_title.setText(mAction.getString("gh_cs_online"));
        gh_listview.setEmptyView(gh_cs_empty);
        // The FAQ button stays hidden until the FAQ reply reports hasQuestionData as true.
        gh_cs_faq.setVisibility(View.GONE);
        questionListAction.getQuestionList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first init. This one call therefore covers the first
        // load as well as returns from the detail and edit screens.
        mAction.getQuestionList();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_cs_faq, gh_cs_ask);
        // The adapter is built from this same `questions` list, so a row's position picks the
        // matching question.
        gh_listview.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, GhCsOnlineDetailActivity.class)
                        .putExtra(GhCsOnlineDetailActivity.EXTRA_QUID, questions.get(position).getLongValue("quid"))
                        .putExtra(GhCsOnlineDetailActivity.EXTRA_STATUS, questions.get(position).getIntValue("status"))));
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
        } else if (v == gh_cs_faq) {
            startActivity(new Intent(this, GhCsQuestionListActivity.class));
        } else if (v == gh_cs_ask) {
            // The extra holding serverCode is forwarded unchanged, so the new question goes to the
            // same server.
            Serializable extraData = getIntent().getSerializableExtra("PROXY_INTENT_DATA");
            startActivity(new Intent(this, GhCsOnlineEditActivity.class).putExtra("PROXY_INTENT_DATA", extraData));
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        Map<String, Object> map = data.getData();
        if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_CS_QUESTION_LIST) {
            // Boolean.TRUE.equals treats a missing or null flag as false, which keeps the button
            // hidden.
            gh_cs_faq.setVisibility(Boolean.TRUE.equals(map.get("hasQuestionData")) ? View.VISIBLE : View.GONE);
        } else if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GET_QUESTION_LIST && map.get("msg") != null) {
            GHTip.showForMessage(this, (String) map.get("msg"));
        } else if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GET_QUESTION_LIST) {
            questions = (List<JSONObject>) map.get("list");
            // Status 0 waits for an answer, 1 is answered, 2 is closed.
            for (JSONObject question : questions) {
                // The status label is written into each JSONObject so SimpleAdapter can bind it by
                // key. For example, status 1 looks up the string "gh_cs_status_1".
                question.put("statusText", mAction.getString("gh_cs_status_" + question.getIntValue("status")));
            }
            // SimpleAdapter pairs keys with views by position: content to the content view,
            // statusText to the status view and createTime to the time view.
            gh_listview.setAdapter(new SimpleAdapter(this, questions, ResLoader.getLayout(this, "gh_cs_online_item"),
                    new String[]{"content", "statusText", "createTime"},
                    new int[]{ResLoader.getId(this, "gh_cs_item_content"), ResLoader.getId(this, "gh_cs_item_status"),
                            ResLoader.getId(this, "gh_cs_item_time")}));
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
