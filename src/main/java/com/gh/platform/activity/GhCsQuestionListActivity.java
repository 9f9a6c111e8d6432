/*
 * Lists FAQ groups from the local question file in an expandable list and searches them as the
 * user types. getData runs on a worker thread, turns the file into groups and posts them to
 * handler, which refills listData on the UI thread. Each search runs on its own thread over
 * listData and posts its matches, or null, back the same way. Tapping a child or a search hit
 * turns that entry into JSON and opens GhCsQuestionDetailActivity, and the header button opens the
 * online support form with the current server code.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gh.core.GHData;
import com.gh.platform.adapter.GHQuestionAdapter;
import com.gh.platform.adapter.GHQuestionSearchAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.CSQuestionData;
import com.gh.platform.dto.CSQuestionInfo;
import com.gh.platform.dto.CSQuestionSubSectionsData;
import com.gh.platform.dto.GHQuestionData;
import com.gh.platform.dto.GHQuestionDetail;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHQuestionActivityManager;
import com.gh.platform.util.GHQuestionFile;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHSearchEditText;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.view.GHFixRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GhCsQuestionListActivity extends GHBaseActivity {

	private Button gh_header_back;
	private Button gh_cs_qa_btn;

	private GHFixRelativeLayout gh_cs_qa_search_layout;

	private ListView gh_cs_qa_search_lv;
	private ExpandableListView gh_cs_qa_lv;

	private GHSearchEditText gh_cs_qa_search;

	private GHQuestionAdapter questionAdapter;
	private GHQuestionSearchAdapter questionSearchAdapter;
	/**
	 * Index of the group expanded last; it starts at 0 and is used to collapse that group when
	 * another one opens.
	 */
	private int tagPosition = 0;
	private List<GHQuestionData> listData = new ArrayList<GHQuestionData>();
	private List<GHQuestionDetail> listSearchData = new ArrayList<GHQuestionDetail>();

	/**
	 * Message codes that handler tells apart; they only need to differ from each other.
	 */
	private int MSG_SEARCH = 0x012d;
	private int MSG_SHOW_DATA = 0x012e;

	public void requestSuccess(GHData data) {

	}

	public void requestFail(GHData data) {

	}

	public void init() {
		// 加入到activiyManager中
		GHQuestionActivityManager.getInstance().addActivity(this.getActivity());

		gh_cs_qa_search.clearFocus();
		gh_cs_qa_lv.setGroupIndicator(null);
		// Clearing the search goes back to the full list. Each text change starts a new thread, so
		// searches can overlap, and the result posted last is the one left on screen.
		gh_cs_qa_search.setSearchListener(new GHSearchEditText.SearchListener() {

			public void onSearchClear() {
				GHLog.log("onSearchClear");
				gh_cs_qa_lv.setVisibility(View.VISIBLE);
				gh_cs_qa_search_layout.setVisibility(View.GONE);
			}

			public void onChangedText(final String text) {
				GHLog.log("onChangedText:" + text);
				// 执行搜索
				new Thread(new Runnable() {
					public void run() {
						searchAcion(text);
					}
				}).start();

			}

		});

		// Expanding a group collapses the one expanded before it, so the user sees one open group
		// at a time.
		gh_cs_qa_lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (tagPosition != groupPosition) {
					if (gh_cs_qa_lv.isGroupExpanded(tagPosition)) { // 判断上一次点击group是否展开，如果展开就收起来
						gh_cs_qa_lv.collapseGroup(tagPosition);
					}
				}
				tagPosition = groupPosition; // 记录这次点击了的组
			}

		});
		gh_cs_qa_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
                
				// The positions index listData directly, the same list the adapter shows.
				GHQuestionDetail qd = listData.get(groupPosition).getList()
						.get(childPosition);
               
				HashMap<String, Object> map = new HashMap<String, Object>();
				String dataStr = GHUtil.toExtraJson(qd);
				map.put("questionDetail", dataStr);

				Intent intent = new Intent(GhCsQuestionListActivity.this
						.getActivity(), GhCsQuestionDetailActivity.class);
				intent.putExtra("PROXY_INTENT_DATA", map);
				startActivity(intent);

				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});

		// The adapter is given listData itself, so the handler's clear and addAll plus
		// notifyDataSetChanged update what it shows.
		questionAdapter = new GHQuestionAdapter(listData, this
				.getActivity());

		gh_cs_qa_lv.setAdapter(questionAdapter);

		// 搜索适配器

		questionSearchAdapter = new GHQuestionSearchAdapter(this
				.getActivity(), listSearchData);
		gh_cs_qa_search_lv.setAdapter(questionSearchAdapter);
		gh_cs_qa_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String dataStr = GHUtil
						.toExtraJson(listSearchData.get(position));
				map.put("questionDetail", dataStr);
				Intent intent = new Intent(GhCsQuestionListActivity.this
						.getActivity(), GhCsQuestionDetailActivity.class);
				intent.putExtra("PROXY_INTENT_DATA", map);
				startActivity(intent);

			}
		});

		// 启动线程加载数据
		new Thread(new Runnable() {

			public void run() {
				getData();
			}
		}).start();

	}

	/**
	 * This runs on a background thread and builds the groups from the question file; the handler
	 * puts them into listData on the UI thread. Each child keeps its group title for the detail
	 * screen header.
	 */
	public void getData() {
		CSQuestionInfo quertionInfo = GHQuestionFile.get(this.getActivity());
		// With no question file data, no message is posted and the list stays empty.
		if (quertionInfo == null) {
			return;
		}
		List<GHQuestionData> groups = new ArrayList<GHQuestionData>();

		List<CSQuestionData> list = quertionInfo.getData();

		for (int i = 0; i < list.size(); i++) {
			CSQuestionData dataTemp = list.get(i);
			List<CSQuestionSubSectionsData> subSections = dataTemp
					.getSubSections();

			List<GHQuestionDetail> listChild = new ArrayList<GHQuestionDetail>();

			for (int j = 0; j < subSections.size(); j++) {
				GHQuestionDetail qd = new GHQuestionDetail();
				qd.setTitle(subSections.get(j).getTitle());
				qd.setAnswer(subSections.get(j).getAnswer());
				qd.setParentTitile(dataTemp.getTitle());
				listChild.add(qd);
			}

			GHQuestionData quertionDataTemp = new GHQuestionData();
			quertionDataTemp.setTitle(dataTemp.getTitle());
			quertionDataTemp.setList(listChild);
			groups.add(quertionDataTemp);
		}

		// The adapter's list is refilled on the UI thread only after the whole list is built.
		Message msg = handler.obtainMessage(MSG_SHOW_DATA, groups);
		handler.sendMessage(msg);
	}

	public void bindListener() {
		this.setOnClick(gh_header_back, gh_cs_qa_btn);
	}

	public void onClick(View v) {
		if (v == gh_header_back) {
			// 移除activity
			GHQuestionActivityManager.getInstance().removeActivity(
					this.getActivity());
			this.getActivity().finish();
		} else if (v == gh_cs_qa_btn) {
			GHServerInfo server = GHAppInfo.getInstance().getServer(
					this.getActivity());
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

	/**
	 * Matching uses String.contains on both title and answer, so it is case-sensitive: "pay" does
	 * not match "Payment". Matches are keyed by title, so entries that share a title leave only
	 * the last one seen. The results come out in HashMap order, not list order.
	 */
	private void searchAcion(String text) {
		// A search before getData's groups arrive finds an empty list and posts null, which shows
		// the no-result view.
		if (listData.size() > 0) {
			Map<String, GHQuestionDetail> searchData = new HashMap<String, GHQuestionDetail>();

			for (int i = 0; i < listData.size(); i++) {
				List<GHQuestionDetail> child = listData.get(i).getList();
				for (int j = 0; j < child.size(); j++) {
					if (child.get(j).getTitle().contains(text)) {// 在title中查找
						searchData.put(child.get(j).getTitle(), child.get(j));
					}
					if (child.get(j).getAnswer().contains(text)) {// 在answer中查找
						searchData.put(child.get(j).getTitle(), child.get(j));
					}

				}
			}

			List<GHQuestionDetail> found = new ArrayList<GHQuestionDetail>();

			if (searchData.size() > 0) {
				for (Map.Entry<String, GHQuestionDetail> entry : searchData
						.entrySet()) {
					found.add(entry.getValue());
				}
				Message msg = handler.obtainMessage(MSG_SEARCH, found);
				handler.sendMessage(msg);

			} else {
				// 数据为空的情况
				Message msg = handler.obtainMessage(MSG_SEARCH, null);
				handler.sendMessage(msg);
			}

		} else {
			// 数据为空的情况
			Message msg = handler.obtainMessage(MSG_SEARCH, null);
			handler.sendMessage(msg);

		}

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SEARCH) {
				// With no result, both lists are hidden and the search layout shows the support
				// button. With results, the search list replaces the button.
				if (msg.obj == null) {
					gh_cs_qa_lv.setVisibility(View.GONE);
					gh_cs_qa_search_lv.setVisibility(View.GONE);
					gh_cs_qa_search_layout.setVisibility(View.VISIBLE);
					gh_cs_qa_btn.setVisibility(View.VISIBLE);

				} else {
					gh_cs_qa_lv.setVisibility(View.GONE);
					gh_cs_qa_search_layout.setVisibility(View.VISIBLE);
					gh_cs_qa_search_lv.setVisibility(View.VISIBLE);

					gh_cs_qa_btn.setVisibility(View.GONE);
					listSearchData.clear();
					listSearchData.addAll((List<GHQuestionDetail>) msg.obj);
					questionSearchAdapter.notifyDataSetChanged();

				}
			} else if (msg.what == MSG_SHOW_DATA) {
				// Replaces the groups in place, because questionAdapter holds this same list.
				listData.clear();
				listData.addAll((List<GHQuestionData>) msg.obj);
				questionAdapter.notifyDataSetChanged();

			}

		}

	};

}
