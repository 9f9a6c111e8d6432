/*
 * Writes a new question. The picked images are held in the static selection of
 * GHCsOnlineEditSelectImgAdapter, which the picker screen fills. init clears any earlier
 * selection, and onResume refreshes the image count after the picker returns. Submit
 * base64-encodes the text and sends it with the selection. On success the selection is cleared and
 * GHQuestionActivityManager closes the question screens.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHCsOnlineEditSelectImgAdapter;
import com.gh.platform.util.GHQuestionActivityManager;
import com.gh.platform.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;

import java.util.HashMap;

/**
 * A new question, started with PROXY_INTENT_DATA {serverCode}: text (required) and up to three
 * images picked in GhCsOnlineEditSelectImgActivity (where 1: the picks stay in its adapter) go out
 * through GHCsOnlineAction (305). Once sent, this screen and the FAQ screens close, back to the
 * hub, which lists the question.
 */
public class GhCsOnlineEditActivity extends GHBaseActivity {

    private GHCsOnlineAction mAction;

    private Button gh_header_back;
    private TextView gh_header_title;
    private EditText gh_edit;
    private Button gh_selectImg;
    private TextView gh_img_count;
    private Button gh_submit;

    @Override
    public void init() {
        gh_header_title.setText(mAction.getString("gh_cs_online_ask"));
        // Clearing here stops images picked for an earlier question from being sent with this one.
        GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again whenever the picker closes, so the count matches the shared selection.
        gh_img_count.setText(GHCsOnlineEditSelectImgAdapter.getmSelectedImage().size()
                + mAction.getString("gh_cs_online_three"));
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back, gh_selectImg, gh_submit);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_back) {
            finish();
        } else if (v == gh_selectImg) {
            startActivity(new Intent(this, GhCsOnlineEditSelectImgActivity.class)
                    .putExtra(GhCsOnlineEditSelectImgActivity.EXTRA_WHERE, 1));
        } else if (v == gh_submit) {
            String content = gh_edit.getText().toString();
            // Text made only of whitespace is rejected, but accepted text is encoded as typed,
            // without trimming.
            if (content.trim().isEmpty()) {
                GHTip.showForName(this, "gh_cs_online_empty_error");
                return;
            }
            HashMap<String, Object> extraData = (HashMap<String, Object>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
            // Without the extra, serverCode is sent as null.
            mAction.sendQuestion(extraData == null ? null : (String) extraData.get("serverCode"),
                    GHUtil.base64Encode(content), GHCsOnlineEditSelectImgAdapter.getmSelectedImage());
        }
    }

    @Override
    public void requestSuccess(GHData data) {
        String msg = (String) data.getData().get("msg");
        // A "msg" takes precedence: a reply carrying one is only shown and never treated as
        // success.
        if (msg != null) {
            GHTip.showForMessage(this, msg);
        } else if ((Integer) data.getData().get("code") == 1000) {
            GHCsOnlineEditSelectImgAdapter.cleanSelectedImage();
            // finishAll closes the registered question screens. This screen is finished explicitly
            // as well.
            GHQuestionActivityManager.getInstance().finishAll();
            finish();
        }
    }

    @Override
    public void requestFail(GHData data) {
    }
}
