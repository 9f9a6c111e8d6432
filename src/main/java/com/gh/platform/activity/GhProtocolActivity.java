package com.gh.platform.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gh.core.GHData;
import com.gh.platform.constant.GHIntentParams;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;

/**
 * A web page from the platform server, chosen by the int extra "loadUrl": 5 is the event notice,
 * 1 or none the privacy policy.
 */
public class GhProtocolActivity extends GHBaseActivity {

    private static final int LOAD_PRIVACY_POLICY = 1;
    private static final int LOAD_EVENT_NOTICE = 5;

    private Button gh_header_back;
    private TextView gh_header_title;
    private WebView gh_webview;

    @Override
    public void init() {
        boolean notice = getIntent().getIntExtra(GHIntentParams.GH_FROM_LOAD, LOAD_PRIVACY_POLICY) == LOAD_EVENT_NOTICE;
        gh_header_title.setText(ResLoader.getString(getActivity(), notice ? "gh_event_notice_title" : "gh_privacy_policy_title"));
        // Links open inside this page rather than in a browser.
        gh_webview.setWebViewClient(new WebViewClient());
        gh_webview.loadUrl(notice ? GHConfig.GH_EVENT_NOTICE : GHConfig.GH_PRIVACY_POLICY);
    }

    @Override
    public void bindListener() {
        setOnClick(gh_header_back);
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
