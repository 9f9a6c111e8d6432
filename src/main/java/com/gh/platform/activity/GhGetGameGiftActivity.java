/*
 * Shows one game gift that was passed in as JSON and claims it for the current role, then lets the
 * user copy the received serial number. init reads the server code and gift data from the intent
 * and the role id from GHAppInfo. It shows the loading state and sends the claim request, and the
 * retry listener resends the same request. requestSuccess treats codes 1000 and 5001 as
 * displayable. Code 5001 disables the button and shows the returned message, while 1000 shows the
 * serial number and turns the button into a copy button. The click handler copies the serial
 * number that the last response stored.
 */
package com.gh.platform.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.action.GHGetGameGiftAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGameGiftData;
import com.gh.platform.dto.GHGetGameGift;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.utils.ResLoader;

public class GhGetGameGiftActivity extends GHBaseActivity {
    /**
     * The server code and role id are kept in fields so the retry listener can resend the same
     * claim.
     */
    private String serverCode;
    private String roleId;
    private GHLoadingLayout gh_loading_layout;
    private GHGameGiftData mGHGameGiftData;
    private GHGetGameGiftAction mGHGetGameGiftAction;
    private Button gh_header_back;
    private TextView gh_header_title;
    private TextView gh_get_gift_serial_number;
    private Button gh_gift_btn;
    private TextView gh_get_gift_title;
    private TextView gh_gift_content;
    private TextView gh_get_gift_time;
    /**
     * Holds the last claim response, and onClick reads its number when copying.
     */
    private GHGetGameGift ghGetGameGift;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestSuccess(GHData data) {
        int code = (int) data.getData().get("code");
        if (data.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GET_GAME_GIFT) {
            if (code == 1000 || code == 5001) {
                // Passing 0 to showView shows the content. init uses 2 while loading, and 1 is
                // used for failures and unexpected codes.
                gh_loading_layout.showView(0);
                ghGetGameGift = (GHGetGameGift) data.getData().get("data");
                // Title, content and effective time come from the gift data passed in the intent,
                // not from the claim response.
                gh_get_gift_title.setText(mGHGameGiftData.getPackageName());
                gh_gift_content.setText(ResLoader.getString(getActivity(), "gh_gift_content") + mGHGameGiftData.getContent());
                gh_get_gift_time.setText(ResLoader.getString(getActivity(), "gh_gift_time") + GHTimeUtil.formatTime(mGHGameGiftData.getEffectiveTime()));
                // With code 5001 the button is disabled and greyed, and the response message
                // replaces the serial number text.
                if (code == 5001) {
                    gh_gift_btn.setEnabled(false);
                    gh_gift_btn.setText(ResLoader.getString(getActivity(), "gh_get_btn"));
                    gh_gift_btn.setBackgroundDrawable(ResLoader.getDrawable(getActivity(), "gh_gray_rect_btn"));
                    gh_get_gift_serial_number.setText(ghGetGameGift.getMessage());
                } else if (code == 1000) {
                    // With code 1000 the serial number is shown after a localized label, and the
                    // button is relabelled for copying.
                    String serialText = ResLoader.getString(getActivity(), "gh_serial_number") + ghGetGameGift.getNum();
                    gh_get_gift_serial_number.setText(serialText);
                    gh_gift_btn.setText(ResLoader.getString(getActivity(), "gh_copy_btn"));
                    gh_gift_btn.setBackgroundDrawable(ResLoader.getDrawable(getActivity(), "gh_green_rect_btn"));
                }
            } else {
                // Any other code shows the same state as a failed request, which is where retry is
                // offered.
                gh_loading_layout.showView(1);
            }
        }
    }

    @Override
    public void requestFail(GHData data) {
        gh_loading_layout.showView(1);
    }

    @Override
    public void init() {
        gh_header_title.setText(ResLoader.getString(getActivity(), "gh_get_gift_title"));
        GHRoleIdInfo roleInfo = GHAppInfo.getInstance().getRoleInfo(getActivity());
        // If there is no role info, roleId stays null and is sent as null in the claim.
        if (roleInfo != null) {
            roleId = roleInfo.getRoleId();
        }
        // The listener reads serverCode and mGHGameGiftData only when retry is clicked, so it sees
        // the values assigned below.
        gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                mGHGetGameGiftAction.getGameGift(serverCode, mGHGameGiftData.getId(), roleId);
            }
        });
        serverCode = getIntent().getStringExtra("serverCode");
        // The gift is rebuilt from the "data" extra with fastjson, which gives its id for the
        // request and its fields for display.
        mGHGameGiftData = JSON.parseObject(getIntent().getStringExtra("data"), GHGameGiftData.class);
        gh_loading_layout.showView(2);
        mGHGetGameGiftAction.getGameGift(serverCode, mGHGameGiftData.getId(), roleId);
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_gift_btn);
    }

    @Override
    public void onClick(View view) {
        if (view == gh_header_back) {
            getActivity().finish();
        } else if (view == gh_gift_btn) {

            // Copying is wrapped in a catch that only prints the stack trace, so a failed copy
            // leaves the screen unchanged.
            try {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label and holds only the serial number as plain text.
                ClipData clip = ClipData.newPlainText(null, ghGetGameGift.getNum());
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
