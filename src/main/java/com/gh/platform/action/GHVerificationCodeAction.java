/*
 * Sends and checks one-time verification codes by SMS and by email. Each request method takes a
 * timestamp, signs a few fields with MD5 plus a fixed suffix, and fills a parameter map that
 * includes language, comefrom "android" and platform. It then posts that map under its own request
 * code through jsonRequest. The one exception is sendBindSms, which returns early when there is no
 * stored user. The response handler only stores the result code, and the failure override has an
 * empty body.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHVerificationCodeAction extends GHAction
{
    public GHVerificationCodeAction(Context context)
    {
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int action, int code, GHPostBean post)
    {
        // The override does not call super.jsonRequestHandle and records only the code, the same
        // way for every action and code. No parsed object is read for any of these requests.
        map.put("code", code);
    }
    /**
     * The empty body replaces the inherited failure handling, so on failure this class puts no
     * "code" entry into map.
     */
    @Override
    public void requestFailed(String responseInfo, int action, GHPostBean post)
    {
    }

    /**
     * 发送忘记密码短信验证码
     * 
     * @param mobile
     * @param areaCode
     */
    public void sendForgetSms(String mobile, String areaCode)
    {
        String gameCode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // The signature covers mobile, gameCode and timestamp plus the suffix. areacode is sent
        // but not signed. For example, mobile "123456", game "g7" and time "99" sign "123456g799"
        // followed by the suffix.
        String signStr = mobile + gameCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);//手机号
        params.put("areacode", areaCode);//手机号区域
        params.put("gamecode", gameCode);// 游戏代码
        params.put("timestamp", timestamp);//时间辍
        params.put("signature", signature);// 加密签名
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        // Here the bean is built from only the URL and request code, and the parameters are
        // attached afterwards with setBodyMap. The other action classes pass the map to the
        // constructor instead.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_FORGET_SMS, GHRequestCode.GH_FORGET_SMS);
        ghPostBean.setBodyMap(params);
        jsonRequest(ghPostBean);        
    }
    
    /**
     * 发送绑定短信验证码
     * 
     * @param mobile
     * @param areaCode
     */
    public void sendBindSms(String mobile, String areaCode)
    {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        // Without a stored user the method returns silently and sends nothing, so callers get no
        // "code" entry in this case.
        if(userInfo == null) return;
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gameCode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // The signed fields match sendForgetSms. sessionid and token travel in the body but are
        // not part of the signature.
        String signStr = mobile + gameCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);//手机号
        params.put("areacode", areaCode);//手机号区域
        params.put("sessionid", sessionid);// 会话ID
        params.put("token", token);//令牌
        params.put("gamecode", gameCode);// 游戏代码
        params.put("timestamp", timestamp);//时间辍
        params.put("signature", signature);// 加密签名
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_BIND_SMS, GHRequestCode.GH_BIND_SMS);
        ghPostBean.setBodyMap(params);
        jsonRequest(ghPostBean);        
    }
    
    

    /**
     * 校验短信验证码
     * 
     * @param mobile
     * @param areaCode
     * @param smsCode
     */
    public void validSms(String mobile, String areaCode, String smsCode)
    {
        String timestamp = GHTimeUtil.getTimestamp();
        // Signs mobile, smsCode and timestamp with the suffix. Unlike the send methods, no
        // gamecode appears in either the signature or the parameters.
        String signStr = mobile + smsCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);//手机号
        params.put("areacode", areaCode);//手机号区域
        params.put("smscode", smsCode);// 短信验证码
        params.put("timestamp", timestamp);//时间辍
        params.put("signature", signature);// 加密签名
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_BIND_VALID_SMS, GHRequestCode.GH_VALID_SMS);
        ghPostBean.setBodyMap(params);
        jsonRequest(ghPostBean);        
    }
    
    /**
     * 发送忘记密码邮箱验证码
     * 
     * @param email
     */
    public void sendEmail(String email)
    {
        String gameCode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // Uses the same scheme as sendForgetSms, with the email address in place of the mobile
        // number. No area code is sent.
        String signStr = email + gameCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);//邮箱
        params.put("gamecode", gameCode);// 游戏代码
        params.put("timestamp", timestamp);//时间辍
        params.put("signature", signature);// 加密签名
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_FORGET_SEND_EMAIL, GHRequestCode.GH_REQUEST_CODE_SEND_EMAIL);
        ghPostBean.setBodyMap(params);
        jsonRequest(ghPostBean);        
    }
    
    /**
     * 校验邮箱验证码
     * 
     * @param email
     * @param mailCode
     */
    public void validEmail(String email, String mailCode)
    {
        String timestamp = GHTimeUtil.getTimestamp();
        // Signs email, mailCode and timestamp with the suffix, as validSms does for SMS. No
        // gamecode is sent.
        String signStr = email + mailCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(signStr);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);//邮箱
        params.put("mailcode", mailCode);// 邮箱验证码
        params.put("timestamp", timestamp);//时间辍
        params.put("signature", signature);// 加密签名
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_VALID_EMAIL, GHRequestCode.GH_REQUEST_CODE_VALID_EMAIL);
        ghPostBean.setBodyMap(params);
        jsonRequest(ghPostBean);        
    }

}
