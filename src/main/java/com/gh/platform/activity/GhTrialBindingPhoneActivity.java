/*
 * Collects a phone number, an area code picked from a popup, and a password typed twice. It checks
 * them in order, then passes them with the guest's showid and randPwd extras to bindTrialPhone.
 * Two replies come back through requestSuccess, told apart by request type. The area list fills
 * the popup. The binding reply shows its message and, on code 1000, starts the member login with
 * the phone as name and then calls GHApplication.finishActivitys(). The phone is kept in a field
 * at confirm time so the later reply can pass it on.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHGetPhoneAreaAction;
import com.gh.platform.action.GHLoginBindingAction;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHPhoneAreaPop;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHPasswordEditText;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;

import java.util.List;

/**
 * Recovers a guest account (extras showid, randPwd) by binding it to a phone with a password
 * (204); then the member login opens with that number.
 */
public class GhTrialBindingPhoneActivity extends GHBaseActivity {
    private TextView gh_header_title;
    private Button gh_header_back;
    private TextView gh_phone_number_list;
    private EditText gh_phone_number;
    private GHPasswordEditText gh_enter_new_password;
    private GHPasswordEditText gh_confirm_new_password;
    private Button gh_confirm;
    private GHGetPhoneAreaAction mGHGetPhoneAreaAction;
    private GHLoginBindingAction mGHLoginBindingAction;
    private GHPhoneAreaPop mGHPhoneAreaPop;
    /**
     * Set when confirm is tapped and read again in requestSuccess; this is the number without its
     * area code.
     */
    private String phone;
    /**
     * Null until an area is picked in the popup, and confirm is refused while it is empty.
     */
    private String phoneAreaCode;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(this, "gh_binding_phone_title"));
        mGHPhoneAreaPop = new GHPhoneAreaPop(this);
        // A pick shows name + "+" + value in the list label but keeps only value as the code sent
        // with the binding.
        mGHPhoneAreaPop.setOnSelectListener(info -> {
            gh_phone_number_list.setText(info.getName() + "+" + info.getValue());
            phoneAreaCode = info.getValue();
        });
        // The area list is requested at once; the popup is filled only when that reply reaches
        // requestSuccess.
        mGHGetPhoneAreaAction.getPhoneArea();
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_phone_number_list, gh_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
        } else if (v == gh_phone_number_list) {
            mGHPhoneAreaPop.show(gh_phone_number_list);
        } else if (v == gh_confirm) {
            phone = gh_phone_number.getText().toString().trim();
            String password = gh_enter_new_password.getText().toString().trim();
            String confirm = gh_confirm_new_password.getText().toString().trim();
            // Only the first failing check shows a tip, in this order: phone, area code, password,
            // then the confirm field.
            if (TextUtils.isEmpty(phone)) {
                GHTip.showForName(this, "gh_forger_phone_validate_null");
            } else if (TextUtils.isEmpty(phoneAreaCode)) {
                GHTip.showForName(this, "gh_phone_area_code_null");
            } else if (TextUtils.isEmpty(password)) {
                GHTip.showForName(this, "gh_enter_new_password");
            } else if (!password.equals(confirm)) {
                // An empty confirm field asks for it; a non-empty one that differs reports the
                // mismatch. Both values are compared after trim.
                GHTip.showForName(this, TextUtils.isEmpty(confirm) ? "gh_confirm_renew_password" : "gh_forger_unequals");
            } else {
                mGHLoginBindingAction.bindTrialPhone(getIntent().getStringExtra("showid"),
                        getIntent().getStringExtra("randPwd"), phone, phoneAreaCode, password);
            }
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        // Both replies carry an int code, and 1000 is the only value acted on as success.
        int code = (int) data.getData().get("code");
        // The area-list reply ends here whatever its code, and no tip is shown for it.
        if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GET_PHONE_AREA) {
            if (code == 1000) {
                mGHPhoneAreaPop.update((List) data.getData().get("data"));
            }
            return;
        }
        // Any other reply is the binding result, and its message is shown for success and failure
        // alike.
        GHTip.showForMessage(this, data.getMessage());
        if (code == 1000) {
            Intent intent = new Intent(this, GhMemberLoginActivity.class);
            intent.putExtra("name", phone);
            GHPluginActivityHelper.startActivity(this, intent);
            GHApplication.getInstance().finishActivitys();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
