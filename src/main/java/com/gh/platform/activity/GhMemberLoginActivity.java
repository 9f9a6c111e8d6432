/*
 * Checks that both fields are filled and sends the login. On code 1000 it records analytics
 * events, keeps the binding info and current account type, then starts the server lookup with this
 * screen as listener and checks the account status. When the lookup calls onLoginGetServer, the
 * saved values are put on the user, and the user and server are passed to the login callback.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GHMemberLoginAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.util.GHLoginCheck;
import com.gh.platform.util.GHLoginGetServer;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

import java.util.List;

/**
 * Account login (103) with user name (or bound phone / email, extra "name" fills it in) and
 * password; success ends the login like the other login screens (server, then code 1).
 */
public class GhMemberLoginActivity extends GHBaseActivity implements GHLoginGetServerListener {
    private Button gh_header_back, gh_member_login;
    private EditText gh_member_name, gh_member_password;
    private GHMemberLoginAction mAction;
    private List<GHBindingUserAccountInfo> listBindInfo;
    private int currentType;

    @Override
    public void init() {
        // Filled in when the trial email binding screen opens this one with the newly bound email.
        if (getIntent().getStringExtra("name") != null) {
            gh_member_name.setText(getIntent().getStringExtra("name"));
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_member_login);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
            return;
        }
        String name = gh_member_name.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed, unlike the
        // name.
        String password = gh_member_password.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            GHTip.showForName(this, "gh_account_password_null");
            return;
        }
        mAction.login(name, password);
    }

    @Override
    public void requestSuccess(GHData data) {
        if ((int) data.getData().get("code") != 1000) {
            GHTip.showForMessage(this, data.getMessage());
            return;
        }
        handlerFirebaseLoginEvent();
        handlerAppsFlyerLoginEvent();
        listBindInfo = (List<GHBindingUserAccountInfo>) data.getData().get("bingd_info");
        // The type arrives as a string, e.g. "2" becomes 2; both fields are assigned before the
        // server lookup starts, since onLoginGetServer reads them.
        currentType = Integer.parseInt((String) data.getData().get("current_type"));
        GHLoginGetServer.getServer(this, (User) data.getData().get("user")).bindListener(this).builder();
        GHLoginCheck.getInstance(this, loginCancelTipCallback).checkAccountStatus();
    }

    @Override
    public void requestFail(GHData data) {
    }

    @Override
    public int getScreenOrientation() {
        return GHAppInfo.getInstance().getPluginParams(this).getOrientationLogin();
    }

    @Override
    public void onLoginGetServer(User user, Server server) {
        user.setCurrentType(currentType);
        // The binding list is turned into bind data and stored on the user as a JSON string.
        user.setBindType(JSON.toJSONString(GHUtil.getBindData(listBindInfo)));
        handlerLoginCallback(GHUtil.toJson(user, server));
    }
}
