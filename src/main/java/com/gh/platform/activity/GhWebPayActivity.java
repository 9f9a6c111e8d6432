package com.gh.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.gh.adUtils.GHEventUtil;
import com.gh.core.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.view.GHBaseActivity;
import com.gh.utils.ResLoader;
import com.gh.view.GHFixLinearLayout;
import com.gh.view.GHFixRelativeLayout;

import java.util.HashMap;
import java.util.List;

/**
 * web支付
 */
public class GhWebPayActivity extends GHBaseActivity {
    private Button gh_header_back, gh_header_close;
    private GHFixLinearLayout gh_web_pay_layout;
    private GHFixRelativeLayout gh_header_layout;
    private WebView gh_web_pay;
    private String url = "",callBack;
    public String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    public String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    private SmsReceiver sendReceiver,deliverReceiver;
    private IntentFilter sendFilter,deliverFilter;
    private boolean smsSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        url = getIntent().getStringExtra("url");
        gh_web_pay = new WebView(getActivity());
        //关闭水平滚动条
        gh_web_pay.setHorizontalScrollBarEnabled(false);
        //关闭垂直滚动条
        gh_web_pay.setVerticalScrollBarEnabled(false);
        gh_web_pay_layout.addView(gh_web_pay);
        initWebSettings();
        gh_web_pay.setWebViewClient(new WebPayClient());
        gh_web_pay.setWebChromeClient(new WebPayChromeClient());
        gh_web_pay.addJavascriptInterface(this,"GhSDKCall");
        gh_web_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gh_web_pay.clearHistory();//清除历史记录
        gh_web_pay.clearFormData();//清除表单数据
        gh_web_pay.clearCache(true);//清楚缓存
        gh_web_pay.requestFocus(View.FOCUS_DOWN);
        gh_web_pay.requestFocusFromTouch();
        WebSettings webSettings = gh_web_pay.getSettings();
        webSettings.setBuiltInZoomControls(false);// 关闭缩放按钮
        gh_web_pay.loadUrl(url);
        //关闭垂直滚动条
        gh_web_pay.setVerticalScrollBarEnabled(false);
        //关闭水平滚动条
        gh_web_pay.setHorizontalScrollBarEnabled(false);
        gh_web_pay.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        gh_header_close.setOnClickListener(this);
        Drawable background = ResLoader.getDrawable(getActivity(), "gh_header_bg_full");
        gh_header_layout.setBackgroundDrawable(background);
        background = ResLoader.getDrawable(getActivity(), "gh_bg_full");
        gh_web_pay_layout.setBackgroundDrawable(background);
        sendReceiver = new SmsReceiver();
        deliverReceiver = new SmsReceiver();
        sendFilter = new IntentFilter(SMS_SEND_ACTIOIN);
        deliverFilter = new IntentFilter(SMS_DELIVERED_ACTION);
        registerReceiver(sendReceiver,sendFilter);
        registerReceiver(deliverReceiver,deliverFilter);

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

    /**
     * WebSettings 配置
     */
    private void initWebSettings() {
        WebSettings webSettings = gh_web_pay.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * 关闭WebActivity
     */
    @JavascriptInterface
    public void close() {
        finish();
    }


    class WebPayClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("sms")){
                //拦截到短信链接，交给短信应用打开
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }else if(url.startsWith("https://web-pay.line.me")){
                //拦截到打开浏览器，走浏览器打开web-pay.line.me
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    class WebPayChromeClient extends WebChromeClient {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (gh_web_pay.canGoBack()) {
                gh_web_pay.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == gh_header_close) {
            getActivity().finish();
        }
    }

    @Override
    public int getScreenOrientation() {
        return GHAppInfo.getInstance().getPluginParams(getActivity())
                .getOrientationPay();
    }

    /**
     * 发送短信
     * @param phoneNumber 号码
     * @param message 内容
     */
    private void send(String phoneNumber,String message){
        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = new Intent(SMS_SEND_ACTIOIN);
        Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
        //匹配广播接收器
        PendingIntent sender =  PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deliver = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
        //判断长短信，70之内短，70之外就是长
        if(message.length()>70){
            //拆分为多条短息发送
            List<String> divideContents =smsManager.divideMessage(message);
            for(String text : divideContents) {
                //一条短信发送一次
                smsManager.sendTextMessage(phoneNumber, null, text, sender, deliver);
            }
        }else {
            //普通短息直接发送就好
            smsManager.sendTextMessage(phoneNumber, null, message, sender, deliver);
        }
        smsSent = true;
    }

    /**
     *  短信管理器 前端输入内容SendSMS回调
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //只处理发送结果的广播
            if (intent.getAction().equals(SMS_SEND_ACTIOIN)){
                //根据不同发送状态，进行相应广播处理
                try {
                    String js = "javascript:"+callBack;
                    switch (getResultCode()){
                        case Activity.RESULT_OK:
                            //条件判断，确保发短信成功才执行页面加载操作
                            System.out.println("pay:----SendSMS222---"+js+"(200)");
                            gh_web_pay.loadUrl(js+"(200)");
                            break;
                        default:
                            if (smsSent) {
                                System.out.println("pay:----SendSMS---" + js + "(300)");
                                gh_web_pay.loadUrl(js + "(300)");
                                smsSent = false;
                            }
                    }
                    ;
                }catch (Exception x){
                    x.getStackTrace();
                }
            }
        }
    }

    /**
     * 短信应答
     * @param phoneNumber 号码
     * @param message 内容
     */
    @JavascriptInterface
    public void SendSMS(final String phoneNumber, final String message, String content, final String callBack){
        System.out.println("pay:----SendSMS---");
        if (content == null || content.isEmpty() || content.equals("")) {
            send(phoneNumber,message);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(ResLoader.getString(getActivity(), "gh_pay_title"))
                    .setMessage(content)
                    .setIcon(ResLoader.getDrawableId(getActivity(), "eff_logo"))
                    .setPositiveButton (ResLoader.getString(getActivity(), "gh_gp_pay_list_error_retry"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            send(phoneNumber, message);
                        }
                    }).setNegativeButton(ResLoader.getString(getActivity(), "gh_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("pay:----SendSMS11---"+"javascript:"+callBack+"(400)");
                            gh_web_pay.loadUrl("javascript:"+callBack+"(400)");
                        }
                    });
                }
            }).create().show();
        }
        this.callBack = callBack;

    }

    /**
     * 关闭webView页面
     */
    @JavascriptInterface
    public void CloseWebview(){
        finish();
    }

    /**
     * 支付结果回调
     * @param point
     */
    @JavascriptInterface
    public void SendPayResult(int point) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("point", point);
        result.put("state", true);
        handlerCallback(3, JSON.toJSONString(result));
        GHEventUtil.getInstance().adPurchaseEvent(this, point);
        handlerFirebasePayEvent(point);
        handlerAppsFlyerPurchaseEvent(point);

    }
    //销毁webview引用防止内存泄露
    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryWebView();
    }
    public void destoryWebView() {
        if (gh_web_pay != null) {
            gh_web_pay.removeAllViews();
            gh_web_pay.destroy();
            gh_web_pay_layout.removeView(gh_web_pay);
            gh_web_pay = null;
        }
    }
}
