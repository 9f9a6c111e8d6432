/*
 * Shows a top-up page for one product in an embedded WebView. init reads the proxied intent map
 * and requires proItemid. It then sets up a WebView with JavaScript on and this activity exposed
 * to page scripts, and loads the URL that getPayChannelUrl builds from the game code, role data,
 * level, item code and user session values. WebPayClient sends SMS links and links under one fixed
 * payment host to outside apps; every other link loads inside the WebView. onDestroy releases the
 * WebView through destoryWebView.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.gh.core.GHData;
import com.gh.platform.action.WebItemAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHDebug;
import com.gh.view.GHFixLinearLayout;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebSinglePayActivity extends GHBaseActivity {
    private WebView gh_web_pay;
    private Button gh_header_back, gh_header_close;
    private GHFixLinearLayout gh_web_pay_layout;
    private GHServerInfo server;
    private WebItemAction webItemAction;
    private String productId;
    private String level;

    @Override
    public void init() {
        server = GHAppInfo.getInstance().getServer(getActivity());
        // The extras must hold a HashMap under PROXY_INTENT_DATA, because the cast and the lookups
        // below assume it is there.
        HashMap<String, String> intentData = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
        intentData.containsKey("level");
        // Without proItemid, showParamsError is called with code 314 and init returns before any
        // WebView exists, so gh_web_pay stays null and destoryWebView later does nothing.
        if (!intentData.containsKey("proItemid")) {
            showParamsError("proItemid is null", 314);
            return;
        }
        productId = intentData.get("proItemid");
        GHDebug.debug(getActivity(), "productId:" + productId);
        // level is optional; a missing key gives null, which getPayChannelUrl turns into an empty
        // rolelevel value.
        level = intentData.get("level");
        GHDebug.debug(getActivity(), "level:" + level);
        gh_web_pay = new WebView(this);
        gh_web_pay.setHorizontalScrollBarEnabled(false);
        gh_web_pay.setVerticalScrollBarEnabled(false);
        gh_web_pay_layout.addView(gh_web_pay);
        gh_web_pay.getSettings().setJavaScriptEnabled(true);
        gh_web_pay.setWebViewClient(new WebPayClient());
        // Page scripts reach this activity through the global object GhSDKCall.
        gh_web_pay.addJavascriptInterface(WebSinglePayActivity.this, "GhSDKCall");
        // No-cache mode, together with clearing history, form data and cache, makes each visit
        // fetch the top-up page afresh.
        gh_web_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        gh_web_pay.clearHistory();
        gh_web_pay.clearFormData();
        gh_web_pay.clearCache(true);

        gh_web_pay.requestFocus(View.FOCUS_DOWN);
        gh_web_pay.requestFocusFromTouch();

        gh_web_pay.getSettings().setBuiltInZoomControls(false);

        gh_web_pay.setVerticalScrollBarEnabled(false);
        gh_web_pay.setHorizontalScrollBarEnabled(false);

        // Remote debugging of web contents is turned on only on API 19 or later, and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = gh_web_pay.getSettings();
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes gives an 8 MiB application cache, kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        gh_web_pay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        gh_web_pay.loadUrl(getPayChannelUrl());
    }

    /**
     * Appends name=value pairs, each ending in "&", after GH_WEB_TOPUP plus "&". For example, with
     * level "5" the text holds "&rolelevel=5&itemtitle=". Only rolename and itemtitle are
     * URL-encoded.
     */
    private String getPayChannelUrl() {
        String prourl = "";
        prourl = GHConfig.GH_WEB_TOPUP + "&";

        StringBuffer sb = new StringBuffer();
        sb.append("gc=");
        sb.append(GHAppInfo.getInstance().getGameCode(getActivity()) + "&");
        sb.append("servercode=");
        sb.append("1000" + "&");
        sb.append("roleid=");
        sb.append("1000123" + "&");
        sb.append("rolename=");
        try {
            sb.append(URLEncoder.encode(GHAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("&rolelevel=");
        sb.append((level == null ? "" : level) + "&");
        sb.append("itemtitle=");
        try {
            sb.append(URLEncoder.encode("test", "UTF-8") + "&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("itemcode=");
        sb.append(productId + "&");
        sb.append("sessionid=");
        sb.append(GHAppInfo.getInstance().getUserInfo(getActivity()).getSessionid() + "&");
        sb.append("token=");
        sb.append(GHAppInfo.getInstance().getUserInfo(getActivity()).getToken() + "&");

        prourl += sb.toString();
        // session id and token are left out of the log
        GHDebug.debug(getActivity(), "prourl:" + prourl.substring(0, prourl.indexOf("sessionid=")));
        return prourl;
    }

    class WebPayClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the link itself and hands it to an
            // outside app through ACTION_VIEW.
            if (url.startsWith("sms")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("https://web-pay.line.me")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
            // Any other URL falls back to default handling, which lets the WebView load it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void destoryWebView() {
        if (gh_web_pay != null) {
            // Child views are removed and the WebView is destroyed, then detached from its layout.
            // Setting the field to null makes a second call do nothing.
            gh_web_pay.removeAllViews();
            gh_web_pay.destroy();
            gh_web_pay_layout.removeView(gh_web_pay);
            gh_web_pay = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released only after super.onDestroy() has run.
        destoryWebView();
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }

    @Override
    public void onClick(View v) {
    }
}
