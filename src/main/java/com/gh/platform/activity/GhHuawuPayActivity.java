/*
 * Runs an in-app purchase screen. init reads the item ID and pass-through data from the launching
 * intent, checks that a server and role are set, builds the retry dialog and the WebView, then
 * asks the action for the item list. Replies arrive in requestSuccess by request type. A plain
 * item list that contains the requested item leads straight to an order. A product list payload
 * fills the ListView, and tapping a row also places an order. An order reply with code 1000 hands
 * its URL back through handlerCallback and closes the screen, while page scripts can close it
 * through callbackClose.
 */
package com.gh.platform.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gh.core.GHData;
import com.gh.platform.action.GHHuawuPayAction;
import com.gh.platform.adapter.GHPayHuawuAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.GHHWData;
import com.gh.platform.dto.GHHWItemList;
import com.gh.platform.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.util.GHDebug;

import java.util.HashMap;
import java.util.List;

public class GhHuawuPayActivity extends GHBaseActivity {
    private WebView gh_webview;
    private Button gh_back;
    private RelativeLayout gh_webview_layout;
    private ListView gh_listview;
    private GHGooglePayDialog dialog;
    private GHHuawuPayAction action;
    /**call params*/

    private String proItemid;//道具ID
    private String extendData;//透传参数
    /**
     * Set when the product list reply arrives; the row click handler reads its item list by
     * position, so rows and positions must come from this same list.
     */
    private GHHWData ghhwData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }


    @Override
    public void requestSuccess(GHData requestData) {
        // The request type picks which of three replies this is; any other type falls through the
        // switch and is ignored.
        int requestType = requestData.getRequestType();
        switch (requestType) {
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                // 获取道具返回
            {
                List<GHGpPayItem> items = (List<GHGpPayItem>) requestData.getData().get("items");
                if (items != null && items.size() > 0)
                {
                    GHGpPayItem item = null;
                    for (GHGpPayItem itmTmp : items) {
                        // Matching ignores case, so a listed ID "abc" matches a requested "ABC";
                        // the first match found wins and ends the loop.
                        if (itmTmp.getGameItemId().equalsIgnoreCase(proItemid))
                        {
                            item = itmTmp;
                            break;
                        }
                    }
                    // Without a match no order is placed; the dialog lets the user retry the item
                    // request or close the screen.
                    if (item == null)
                    {
                        dialog.show(317);
                        return;
                    }
                    action.handlerShowLoading();
                    action.getOrder(item, extendData);
                } else {
                    // A missing or empty list goes to the same dialog, shown with a different
                    // code.
                    dialog.show(315);
                }


            }
            break;
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST_HW:{
                 ghhwData=(GHHWData)requestData.getData().get("data");
                 // A null payload leaves every view as it was, so nothing gets listed.
                 if (ghhwData!=null){
                     gh_webview.setVisibility(View.GONE);
                     gh_webview_layout.setVisibility(View.VISIBLE);
                     gh_listview.setVisibility(View.VISIBLE);
                     // The adapter and the click handler both use ghhwData's item list, which
                     // keeps each row's position pointing at the right item.
                     GHPayHuawuAdapter adapter=new GHPayHuawuAdapter(getActivity(),ghhwData.getItemList());
                     gh_listview.setAdapter(adapter);
                 }
            }
            break;
            case GHRequestCode.GH_REQUEST_CODE_YN_ORDER:{
                // The reply map must hold an Integer under "code"; the cast unboxes it, so a
                // missing value throws here.
                int code = (int) requestData.getData().get("code");
                if (code == 1000) {
                    String vnurl=(String)requestData.getData().get("url");
                    GHLog.log("vnurl:"+vnurl);
                    gh_webview.setVisibility(View.VISIBLE);
                    gh_listview.setVisibility(View.GONE);
                    // Passes the order URL back to the caller under callback type 25, then closes
                    // this screen.
                    handlerCallback(25,vnurl);
                    getActivity().finish();

                } else {
                    // Any other code shows the server's message, and confirming it closes the
                    // screen.
                    new GHTip(getActivity()).setMessageStr(requestData.getMessage()).setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                        //确定判定
                        @Override
                        public void onPositive() {
                            getActivity().finish();
                        }
                    }).show();

                }
            }
            break;

        }
    }

    @Override
    public void init() {
        action.handlerShowLoading();
        // The launching intent must carry a HashMap under PROXY_INTENT_DATA; both keys are
        // optional, and each field stays null when its key is absent.
        HashMap<String, String> callParams = (HashMap<String, String>) getIntent().getExtras()
                .getSerializable("PROXY_INTENT_DATA");
        if (callParams.containsKey("proItemid")) {//道具ID
            proItemid = callParams.get("proItemid");
        }
        GHDebug.debug(getActivity(),"proItemid:"+proItemid);
        if (callParams.containsKey("extendData"))
        {//透传参数
            extendData = callParams.get("extendData");
        }
        // These checks run before the dialog is built, so an early return here leaves dialog
        // unset.
        if (GHAppInfo.getInstance().getServer(getActivity()) == null)
        {
            showParamsError("server is null", 310);
            return;
        }
        if (GHAppInfo.getInstance().getRoleInfo(getActivity()) == null)
        {
            showParamsError("role is null", 311);
            return;
        }
        // Retry repeats the item request with the same ID; OK closes the screen.
        dialog = new GHGooglePayDialog(getActivity(), new GHGooglePayDialog.GHGooglePayDialogListener() {
            @Override
            public void onRetry() {
                action.getItem(proItemid);
            }

            @Override
            public void onOK() {
                getActivity().finish();
            }
        });

        initWebView();

        // A tapped row becomes a minimal item carrying only its ID and title, and it is ordered
        // with that row's own pass-through data rather than the intent's extendData.
        gh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                action.handlerShowLoading();
                GHHWItemList ghItems=ghhwData.getItemList().get(position);
                GHGpPayItem item=new GHGpPayItem();
                item.setId(ghItems.getId());
                item.setTitle(ghItems.getTitle());
                action.getOrder(item,ghItems.getExtendData());
            }
        });
        // Starts the flow; the reply comes back through requestSuccess or requestFail.
        action.getItem(proItemid);

    }

    @Override
    public void bindListener() {
        setOnClick(gh_back);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_back) {
            getActivity().finish();
        }

    }

    private void initWebView(){

        gh_webview.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        gh_webview.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        gh_webview.setBackgroundColor(0);// webView透明背景, 必须要设置背景色
        WebSettings webViewSettings = gh_webview.getSettings();
        webViewSettings.setJavaScriptEnabled(true);//开启JavaScript支持
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        gh_webview.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明
        gh_webview.getBackground().setAlpha(0);// 设置背景透明

        // Exposes this activity to page scripts as callbackvn; on API 17 and later only methods
        // marked JavascriptInterface, here callbackClose, can be called.
        gh_webview.addJavascriptInterface(this,"callbackvn");

        // Both URL overrides reload each link inside this same WebView instead of handing it to
        // another app, and return true because the load has already been started here.
        gh_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GHLog.log("shouldOverrideUrlLoading:"+url);
                view.loadUrl(url);
                return true;
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    GHLog.log("2shouldOverrideUrlLoading:"+request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                }else {
                    GHLog.log("2shouldOverrideUrlLoading:"+request.toString());
                    view.loadUrl(request.toString());
                }

                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                GHLog.log("onPageStarted:"+url);
            }
        });

    }

    /**
     * Removes child views and destroys the WebView, then clears the field so that a second call
     * does nothing.
     */
    public void destroyWebView() {
        if (gh_webview != null) {
            gh_webview.removeAllViews();
            gh_webview.destroy();
            gh_webview = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released only after the base class has finished its own teardown.
        destroyWebView();
    }

    // 供页面脚本调用,关闭当前页面
    @JavascriptInterface
    public void callbackClose() {
        getActivity().finish();
    }

    @Override
    public void requestFail(GHData requestData) {
        // No reply came back: Retry asks for the items again, OK closes.
        dialog.showMsg(requestData.getMessage());
    }

}
