/*
 * Requests the server list once on open, puts the nearest servers and then the full list into one
 * list, and shows one line per entry in the same order. A tapped row is looked up by position in
 * that list and saved as the user's server under the user id from the launching intent. The entry
 * is then copied into a Server object and sent back through the change-server callback before the
 * screen closes.
 */
package com.gh.platform.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gh.core.GHData;
import com.gh.platform.action.GHCheckUserServerAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerListInfo;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.util.GHResultCode;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the game's servers (403), the nearest ones first; the chosen one is saved as the user's
 * server (extra PROXY_INTENT_DATA {userId}) and handed to the game as Server JSON (code 2).
 */
public class GhServerActivity extends GHBaseActivity {
    private Button gh_header_back;
    private ListView gh_server_list;
    private GHCheckUserServerAction mAction;
    /**
     * Shared by the adapter fill and the click handler; positions match because both use this
     * list's order, and a server present in both source lists appears twice.
     */
    private final List<GHServerInfo> servers = new ArrayList<>();

    @Override
    public void init() {
        mAction.getServerList();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
        gh_server_list.setOnItemClickListener((parent, view, position, id) -> select(servers.get(position)));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click here closes the screen.
        finish();
    }

    @Override
    public void requestSuccess(GHData data) {
        if ((int) data.getData().get("code") != 1000) {
            GHTip.showForMessage(this, data.getMessage());
            return;
        }
        GHServerListInfo.data list = (GHServerListInfo.data) data.getData().get("data");
        if (list.getNearestServerList() != null) {
            servers.addAll(list.getNearestServerList());
        }
        if (list.getServerList() != null) {
            servers.addAll(list.getServerList());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (GHServerInfo info : servers) {
            // Status 0 appends the maintenance label, e.g. "S1" becomes "S1 " followed by that
            // text; other statuses show the name alone.
            adapter.add(info.getServerName() + (info.getStatus() == 0 ? " " + ResLoader.getString(this, "gh_server_state_maintain") : ""));
        }
        gh_server_list.setAdapter(adapter);
    }

    @Override
    public void requestFail(GHData data) {
    }

    private void select(GHServerInfo info) {
        // The extra must be a map holding "userId"; it is read on each selection.
        String userId = ((HashMap<String, String>) getIntent().getSerializableExtra("PROXY_INTENT_DATA")).get("userId");
        GHAppInfo.getInstance().saveUserServer(this, new GHUserServer(userId, info));
        Server server = new Server();
        server.setServercode(info.getServercode());
        server.setServername(info.getServerName());
        server.setStatus(info.getStatus());
        server.setPort(info.getPort());
        server.setAddress(info.getAddress());
        server.setRepairNoticeContext(info.getRepairNoticeContext());
        server.setGamecode(info.getGamecode());
        handlerCallback(GHResultCode.CHANGE_SERVER, GHUtil.toExtraJson(server));
        finish();
    }

    @Override
    public int getScreenOrientation() {
        return GHAppInfo.getInstance().getPluginParams(this).getOrientationLogin();
    }
}
