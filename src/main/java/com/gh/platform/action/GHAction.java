package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.core.GHPostBean;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHToast;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.GHLib;
import com.gh.utils.ResLoader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the request actions. jsonRequest posts a bean's body as a form on a worker thread; the
 * JSON reply is handled on the main thread by jsonRequestHandle (or nativeJsonRequestHandler),
 * which fills a new map, and observers then get a GHData built from it.
 */
public class GHAction extends Observable {
    private static final OkHttpClient client = new OkHttpClient();
    /** Reply code of a free-login token the server no longer accepts. */
    private static final int CODE_FREE_LOGIN_TOKEN_INVALID = 2011;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object objectActivity;
    private GHLoadingTips loadingTips;
    protected Context context;
    /** Result map of the reply being handled; notified with changedNativeData on native paths. */
    protected Map<String, Object> map;
    /** Result being built for the reply being handled. */
    protected GHData data;

    public GHAction(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        map = new HashMap<>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The screen loading tips are shown on; the context is used when this is not set. */
    public void setObjectActivity(Object objectActivity) {
        this.objectActivity = objectActivity;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void jsonRequest(final GHPostBean bean) {
        if (bean.isShowLoading()) {
            handlerShowLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    if (bean.getBodyMap() != null) {
                        for (Map.Entry<String, String> e : bean.getBodyMap().entrySet()) {
                            form.add(e.getKey(), e.getValue());
                        }
                    }
                    Request.Builder request = new Request.Builder().url(bean.getUrl()).post(form.build());
                    if (bean.getHeaderMap() != null) {
                        for (Map.Entry<String, String> e : bean.getHeaderMap().entrySet()) {
                            request.header(e.getKey(), e.getValue());
                        }
                    }
                    OkHttpClient timed = client.newBuilder().callTimeout(bean.getTime(), TimeUnit.MILLISECONDS).build();
                    try (Response response = timed.newCall(request.build()).execute()) {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            json = new JSONObject(body);
                            if (bean.getClazz() != null) {
                                bean.setObj(JSON.parseObject(body, bean.getClazz()));
                            }
                        }
                        error = "HTTP " + response.code();
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final JSONObject reply = json;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlerReply(bean, reply, failure);
                    }
                });
            }
        }).start();
    }

    private void handlerReply(GHPostBean bean, JSONObject json, String error) {
        if (bean.isShowLoading()) {
            handlerCancelLoading();
        }
        int urlid = bean.getUrlid();
        map = new HashMap<>();
        data = new GHData();
        data.setRequestType(urlid);
        data.setData(map);
        data.setTransData(bean.getData());
        if (json == null) {
            map.put("code", -1);
            data.setMessage(error);
            requestFailed(error, urlid, bean);
            notifyData(data);
            return;
        }
        int code = json.optInt("code");
        data.setSuccess(true);
        data.setMessage(json.optString("message"));
        if (code == CODE_FREE_LOGIN_TOKEN_INVALID) {
            handlerFreeLoginTokenInvaild(urlid, (HashMap<String, Object>) bean.getData());
        }
        if (bean.isNative()) {
            nativeJsonRequestHandler(json, urlid, code, bean);
            return;
        }
        jsonRequestHandle(json, urlid, code, bean);
        notifyData(data);
    }

    private void notifyData(final GHData result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(result);
            }
        });
    }

    /** Fills map from a reply; subclasses call super and put their own fields. */
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        map.put("code", code);
    }

    /** Handles a reply of a native bean; the subclass notifies through changedNativeData. */
    public void nativeJsonRequestHandler(JSONObject json, int requestType, int code, GHPostBean bean) {
    }

    /** No reply came back (network or HTTP error): a toast unless the bean handles errors itself. */
    public void requestFailed(String error, int requestType, GHPostBean bean) {
        if (bean.isHandlerError() && bean.isShowErrorToast()) {
            GHToast.showFastToast(context, "gh_network_fail");
        }
    }

    /** Called before the reply is handled when the server rejects a free-login token. */
    public void handlerFreeLoginTokenInvaild(int requestType, HashMap<String, Object> data) {
    }

    /** Notifies observers of map under requestType, then starts a new map. */
    public void changedNativeData(int requestType, boolean success) {
        GHData result = new GHData();
        result.setRequestType(requestType);
        result.setSuccess(success);
        result.setData(map);
        if (data != null) {
            result.setTransData(data.getTransData());
            result.setMessage(data.getMessage());
        }
        map = new HashMap<>();
        notifyData(result);
    }

    public void handlerShowLoading() {
        final Object activity = objectActivity != null ? objectActivity : context;
        if (activity instanceof Activity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingTips == null) {
                        loadingTips = new GHLoadingTips((Activity) activity);
                    }
                    loadingTips.show();
                }
            });
        }
    }

    public void handlerCancelLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingTips != null) {
                    loadingTips.cancel();
                }
            }
        });
    }

    public void handlerLogEvent(Object type, Map<String, Object> parm) {
        if (parm == null) {
            GHLog.addLogEvent(context, type);
        } else {
            GHLog.addLogEvent(context, type, parm);
        }
    }

    public void handlerLogEventModel(Object type, LogModel model) {
        handlerLogEvent(type, model.getMap());
    }

    public void setLoginStatus() {
        GHLib.getInstance().getConfigSP(context).setLoginStatus(true);
    }

    /** Writes the code and the stack trace to fileName through GHUtil.saveErrorLog. */
    public void sendErrorLog(Exception e, String fileName, int code) {
        GHUtil.saveErrorLog(context, fileName, code + "\n" + Log.getStackTraceString(e));
    }

    public String getString(String resName) {
        return ResLoader.getString(context, resName);
    }
}
