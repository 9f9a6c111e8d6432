/*
 * Runs the guest-account recovery screen: it reads a UID and a recovery code, checks that both are
 * filled in, and passes them to the find-UID action. init sets the title, field icons and the
 * keyboard Done handler, and bindListener routes the Next and Back buttons to onClick. The Next
 * button and the Done key both go through goNext. The values submitted there are kept in fields so
 * that requestSuccess can either open the recovery panel with them or show a tip that lists the
 * accounts already bound and offers a login.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHApplication;
import com.gh.core.GHData;
import com.gh.platform.action.GHFindUidAction;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHCompoundDrawablesUtil;
import com.gh.platform.util.GHToast;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixLinearLayout;

import java.util.List;

public class GhRetrieveGuestAccountActivity extends GHBaseActivity {
    private Button gh_header_back;
    private TextView gh_header_title;
    private EditText gh_guest_account_UID;
    private EditText gh_recovery_code;
    private Button gh_next;
    private GHFixLinearLayout gh_find_uid_two;

    private GHFindUidAction mGHFindUidAction;

    // 输入的uid
    private String uid;
    /**
     * Holds the trimmed recovery code from the last goNext call. Together with uid it is forwarded
     * to the panel, so the panel gets the submitted values even if the fields were edited while
     * the request was pending.
     */
    private String randPwd;

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_retrieve_guest_title"));
        GHCompoundDrawablesUtil.setCompoundDrawablesLeft(gh_guest_account_UID, ResLoader.getDrawable(getActivity(), "gh_account",50,50));
        GHCompoundDrawablesUtil.setCompoundDrawablesLeft(gh_recovery_code, ResLoader.getDrawable(getActivity(), "gh_password",50,50));
        // Pressing Done on the recovery-code field submits just like the Next button. Returning
        // false leaves the action unconsumed, so the default editor handling still runs.
        gh_recovery_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    goNext();
                }
                return false;
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gh_next, gh_header_back);
    }

    @Override
    public void onClick(View view) {
        if (view == gh_header_back) {
            getActivity().finish();

        } else if (view == gh_next) {
            goNext();

        }
    }

    public void goNext() {
        // Both inputs are trimmed before the checks, so input of only whitespace counts as empty.
        // The checks stop at the first empty field, and checkUid is called only when both fields
        // have text.
        uid = gh_guest_account_UID.getText().toString().trim();
        randPwd = gh_recovery_code.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            GHToast.showFastToast(getActivity(), "gh_find_uid_null");
            return;
        }
        if (TextUtils.isEmpty(randPwd)) {
            GHToast.showFastToast(getActivity(), "gh_find_recovery_code_null");
            return;
        }
        mGHFindUidAction.checkUid(uid, randPwd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GHData data) {
        int req = data.getRequestType();
        // The code entry is unboxed from the reply map, so a missing entry would throw a
        // NullPointerException here.
        int code = (int) data.getData().get("code");
        // The server message is toasted for every successful reply, before the request type or
        // code is looked at.
        GHToast.showToast(getActivity(), data.getMessage());
        if (req == GHRequestCode.GH_REQUEST_CODE_CHECK_UID) {
            if (code == 1000) {
                Intent intent = new Intent(getActivity(), GhRetrieveGuestAccountPanelActivity.class);
                // Sends type 2 plus the submitted uid as "showid" and the recovery code as
                // "randPwd" to the panel activity.
                intent.putExtra("type", 2);
                intent.putExtra("showid", uid);
                intent.putExtra("randPwd", randPwd);
                GHPluginActivityHelper.startActivity(getActivity(), intent);

            } else if (code == 2009) {
                @SuppressWarnings("unchecked")
                List<String> username = (List<String>) data.getData().get("username");
                // Builds the tip text as the localized prefix followed by each bound username,
                // each with a space before it. For example, names ["a","b"] give prefix + " a b".
                String msgStr = ResLoader.getString(getActivity(), "gh_find_uid_binding_exist_account");
                StringBuilder msg = new StringBuilder(msgStr);
                for (String name : username) {
                    msg.append(" " + name);
                }
                new GHTip(getActivity())
                        .setMessageStr(msg.toString())
                        .setOnSingleListener("gh_find_uid_login", new GHTip.SingleListener() {
                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(getActivity(), GhMemberLoginActivity.class);
                                GHPluginActivityHelper.startActivity(getActivity(), intent);
                                // Runs after the login screen has been started, so the launch is
                                // issued before the application-wide finishActivitys call.
                                GHApplication.getInstance().finishActivitys();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * A failed request gives no toast or navigation, so the screen stays as it is.
     */
    @Override
    public void requestFail(GHData data) {

    }
}
