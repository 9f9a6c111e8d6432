/*
 * Lists the system messages parsed from the intent extra. Unread messages show a bold title and a
 * "new" marker. Tapping an unread row saves the read flag, flips it on the in-memory object and
 * redraws the list. It then posts to the shared GHMessageHandler; read rows ignore taps. dataList
 * is the same list the adapter shows, so a click position and a row index always refer to the same
 * message.
 */
package com.gh.platform.activity;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.adapter.GHBaseAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHIntentParams;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.util.GHMessageHandler;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages handed over by the member centers (extra "data" = {"data":[...]}). Tapping an
 * unread message marks it read in GHSystemMessageRecordDb and sends what=1 with its index to the
 * GHMessageHandler, so the opener lowers its badge.
 */
public class GhGameSystemMessageActivity extends GHBaseActivity {

    private Button gh_header_back;
    private TextView gh_header_title;
    private ListView gh_listview;
    private TextView gh_system_message_empty;
    /**
     * Starting with an empty list means a missing extra shows the empty view.
     */
    private List<GHGameSystemMessageData> dataList = new ArrayList<GHGameSystemMessageData>();
    private GHBaseAdapter<GHGameSystemMessageData> adapter;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_system_message_title"));
        String json = getIntent().getStringExtra(GHIntentParams.GH_SYSTEM_MESSAGE_DATA);
        if (json != null) {
            // The extra must be an object holding a "data" array. The parsed list replaces the
            // empty one before the adapter is built, so the adapter and the click listener share
            // it.
            dataList = JSON.parseObject(json).getJSONArray("data").toJavaList(GHGameSystemMessageData.class);
        }
        gh_listview.setEmptyView(gh_system_message_empty);
        adapter = new GHBaseAdapter<GHGameSystemMessageData>(getActivity(), dataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field is set on each call, including the title
                // style, the marker and an empty time text when createTime is null. This stops a
                // reused row from keeping the previous message's state.
                if (convertView == null) {
                    convertView = View.inflate(context, ResLoader.getLayout(context, "gh_game_system_message_item"), null);
                }
                GHGameSystemMessageData message = list.get(position);
                // Only the NOTREAD value counts as unread; any other value shows as read.
                boolean unread = message.getIsRead() == GHSystemMessageRecordDb.NOTREAD;
                TextView title = convertView.findViewById(ResLoader.getId(context, "gh_message_title"));
                title.setText(message.getTitle());
                title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
                convertView.findViewById(ResLoader.getId(context, "gh_message_new")).setVisibility(unread ? View.VISIBLE : View.GONE);
                ((TextView) convertView.findViewById(ResLoader.getId(context, "gh_message_time"))).setText(
                        message.getCreateTime() == null ? "" : GHTimeUtil.formatTime(message.getCreateTime()));
                ((TextView) convertView.findViewById(ResLoader.getId(context, "gh_message_content"))).setText(message.getContent());
                return convertView;
            }
        };
        gh_listview.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
        gh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GHGameSystemMessageData message = dataList.get(position);
                // Only an unread message is marked: every what=1 lowers the opener's badge by one.
                if (message.getIsRead() != GHSystemMessageRecordDb.NOTREAD) {
                    return;
                }
                // The stored flag is updated first and then the in-memory one. The in-memory flag
                // is what makes a second tap on the same row return early.
                GHAppInfo.getInstance().updateSystemMessage(getActivity(), message.getId(), GHSystemMessageRecordDb.READ);
                message.setIsRead(GHSystemMessageRecordDb.READ);
                adapter.notifyDataSetChanged();
                Handler messageHandler = GHMessageHandler.getInstance().getHandler();
                // When no handler is registered, the badge message is skipped, but the read state
                // is still saved and shown.
                if (messageHandler != null) {
                    // The message object is the row position, boxed as an Integer.
                    messageHandler.obtainMessage(1, position).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == gh_header_back) {
            finish();
        }
    }

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }
}
