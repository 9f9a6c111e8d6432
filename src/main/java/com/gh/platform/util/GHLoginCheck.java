/*
 * Checks whether the logged-in account is closed or marked for cancellation, and reacts on the
 * current screen. checkAccountStatus starts a request through GHAccountAction, which this object
 * observes. The reply arrives in update, which accepts only request type 725 with code 1000 at
 * both levels. It passes the StsBean's isCloseStay value and message to onChkAccStatusResult. That
 * method updates the isRelease and isCancel flags in the config preferences, may post message 2 to
 * GHMessageHandler, and for values 1 and 2 shows a GHLoginCloseStayDialog on the stored context.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Message;

import com.gh.core.GHData;
import com.gh.platform.action.GHAccountAction;
import com.gh.platform.dialog.GHLoginCloseStayDialog;
import com.gh.platform.dto.StsBean;
import com.gh.platform.listener.LoginCancelTipCallback;
import com.gh.sdk.GHLib;

import java.util.Observable;
import java.util.Observer;

public class GHLoginCheck implements Observer {
    //单例模式
    private static GHLoginCheck instance;
    //上下文
    private Context context;
    public GHAccountAction accountAction;
    /**
     * Static, so the last value passed to checkAccountStatus(boolean) applies to every later result,
     * including calls through checkAccountStatus().
     */
    private static boolean isShowRelease;
    private LoginCancelTipCallback cancelTipCallback;//注销回调

    /**
     * Lazy singleton with no synchronization, made again when the context changes (the screen
     * that shows its dialog); the callback is replaced on every call.
     */
    public static GHLoginCheck getInstance(Context context, LoginCancelTipCallback cancelTipCallback) {
        if (instance == null || instance.context != context) {
            instance = new GHLoginCheck(context);
        }
        instance.setCancelTipCallback(cancelTipCallback);
        return instance;
    }

    /**
     * Registers itself as an observer of its own GHAccountAction, so that request results come
     * back through update.
     */
    public GHLoginCheck(Context context) {
        this.context = context;

        accountAction = new GHAccountAction(context);
        accountAction.setContext(context);
        accountAction.addObserver(this);
    }

    public LoginCancelTipCallback getCancelTipCallback() {
        return cancelTipCallback;
    }

    public void setCancelTipCallback(LoginCancelTipCallback cancelTipCallback) {
        this.cancelTipCallback = cancelTipCallback;
    }

    /**
     * Leaves isShowRelease at the value the last checkAccountStatus(boolean) call set, or false if
     * it was never set.
     */
    public void checkAccountStatus() {
        accountAction.accountStatus();

    }

    public void checkAccountStatus(boolean showRelease) {
        isShowRelease = showRelease;
        accountAction.accountStatus();
    }


    /**
     * Value 0 clears isRelease. Values 1 and 2 set isRelease and clear isCancel, and any other
     * value does nothing. When isShowRelease is true, message 2 is posted only if the handler
     * exists. For value 1 the fall-through posts it twice, once in each case block.
     */
    public void onChkAccStatusResult(int code, String message) {

        switch (code) {
            case 0: {
                GHLib.getInstance().getConfigSP(context).saveIsRelease(false);
                if (isShowRelease) {
                    Message msg = new Message();
                    msg.what = 2;
                    if (GHMessageHandler.getInstance().getHandler() != null) {
                        GHMessageHandler.getInstance().getHandler().sendMessage(msg);
                    }
                }
            }
            break;
            case 1: {
                GHLib.getInstance().getConfigSP(context).saveIsCancel(false);
                GHLib.getInstance().getConfigSP(context).saveIsRelease(true);
                if (isShowRelease) {
                    Message msg = new Message();
                    msg.what = 2;
                    if (GHMessageHandler.getInstance().getHandler() != null) {
                        GHMessageHandler.getInstance().getHandler().sendMessage(msg);
                    }
                }
                if (cancelTipCallback != null) {
                    cancelTipCallback.onLoginCancelTip(message);
                }

            }
            // falls through: also shows the dialog
            case 2: {
                // The listener's onOK does nothing, so the dialog only informs the user.
                GHLoginCloseStayDialog dialog = new GHLoginCloseStayDialog(context, message, new GHLoginCloseStayDialog.GDLoginCloseStayListener() {
                    @Override
                    public void onOK() {


                    }
                });
                dialog.show();
                GHLib.getInstance().getConfigSP(context).saveIsCancel(false);
                GHLib.getInstance().getConfigSP(context).saveIsRelease(true);
                if (isShowRelease) {
                    Message msg = new Message();
                    msg.what = 2;
                    if (GHMessageHandler.getInstance().getHandler() != null) {
                        GHMessageHandler.getInstance().getHandler().sendMessage(msg);
                    }
                }
            }

        }


    }

    @Override
    public void update(Observable observable, Object data) {
        // Results with isSuccess false are ignored.
        GHData ghData = (GHData) data;
        if (ghData.isSuccess()) {
            // The "code" entry must be present and be an Integer, because the cast unboxes it. The
            // StsBean code and isCloseStay strings must be numeric, or parseInt throws.
            int code = (int) ghData.getData().get("code");
            switch (ghData.getRequestType()) {
                case 725:
                    //检验结果
                    GHLog.log("22GHLoginCheck:" + ghData.getRequestType());
                    if (code == 1000) {
                        StsBean stsBean = (StsBean) ghData.getData().get("stsBean");
                        if (Integer.parseInt(stsBean.code) == 1000) {
                            onChkAccStatusResult(Integer.parseInt(stsBean.isCloseStay), stsBean.message);
                        }

                    }
                    break;


            }
        }
    }
}
