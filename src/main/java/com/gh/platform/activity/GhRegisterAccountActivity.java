/*
 * Checks that name and password are filled and sends the registration. On code 1000 it saves the
 * binding info and account type before starting the server lookup with this screen as listener;
 * any other code only shows the server's message. Unlike the member login, no analytics events are
 * logged and no account status check runs here. onLoginGetServer puts the saved values on the user
 * and passes the user and server to the login callback.
 */
package com.gh.platform.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GHRegisterAccountAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.util.GHLoginGetServer;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

import java.util.List;

/**
 * Registers a new account (805) with user name and password; the new account is logged in, so
 * success ends like a login (server, then code 1). A refused name shows the server's message.
 */
public class GhRegisterAccountActivity extends GHBaseActivity implements GHLoginGetServerListener {
    private Button gh_header_back, gh_register;
    private EditText gh_register_name, gh_register_password;
    private GHRegisterAccountAction mAction;
    private List<GHBindingUserAccountInfo> listBindInfo;
    private int currentType;

    /**
     * Nothing is prefilled, unlike the member login screen.
     */
    @Override
    public void init() {
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_register);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
            return;
        }
        String name = gh_register_name.getText().toString().trim();
        // The password is sent untrimmed; only the name loses surrounding spaces.
        String password = gh_register_password.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            GHTip.showForName(this, "gh_account_password_null");
            return;
        }
        mAction.register(name, password);
    }

    @Override
    public void requestSuccess(GHData data) {
        if ((int) data.getData().get("code") == 1000) {
            listBindInfo = (List<GHBindingUserAccountInfo>) data.getData().get("bingd_info");
            // Assigned before the lookup starts because onLoginGetServer reads both fields; e.g.
            // "1" becomes 1.
            currentType = Integer.parseInt((String) data.getData().get("current_type"));
            GHLoginGetServer.getServer(this, (User) data.getData().get("user")).bindListener(this).builder();
        } else {
            GHTip.showForMessage(this, data.getMessage());
        }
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
        // The binding list is converted to bind data and stored on the user as JSON text.
        user.setBindType(JSON.toJSONString(GHUtil.getBindData(listBindInfo)));
        handlerLoginCallback(GHUtil.toJson(user, server));
    }
}
