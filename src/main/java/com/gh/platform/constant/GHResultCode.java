/*
 * Compile-time int result codes: 201 to 204 cover email, phone and refund changes, 20xx account,
 * verification and binding errors, 3007 and 35xx password reset and payment outcomes, and 2505
 * payment info, alongside 1000, 1001, 1008, 404, 5001 and 9999. Values 201, 203 and 204 repeat
 * request-code numbers, so a caller must know which class a code came from.
 */
package com.gh.platform.constant;

public class GHResultCode {
    /**
     * Named after its own value, so the name says nothing beyond the number; the same holds for
     * 1001, 1008, 404 and 3504.
     */
    public static final int GH_RESULT_CODE_1000 = 1000;

    public static final int GH_RESULT_CODE_1001 = 1001;

    public static final int GH_RESULT_CODE_1008 = 1008;

    /**
     * 登陆失败
     */
    public final static int GH_RESULT_CODE_9999 = 9999;


    /**
     * 保存记录
     */
    public final static int GH_RESULT_CODE_5001 = 5001;


    /**
     * 更换邮箱
     */
    public final static int GH_RESULT_CODE_LOGIN_BINDING_EMAIL = 201;

    /**
     * 更换手机
     */
    public final static int GH_RESULT_CODE_LOGIN_BINDING_PHONE = 203;

    /**
     * 退款
     */
    public final static int GH_RESULT_CODE_REFUND = 204;

    public final static int GH_RESULT_CODE_404 = 404;

    /**
     * 邮箱未验证
     */
    public final static int GH_RESULT_CODE_2001 = 2001;
    /**
     * 服务端异常
     */
    public final static int GH_RESULT_CODE_2003 = 2003;

    /**
     * 操作失败
     */
    public final static int GH_RESULT_CODE_2004 = 2004;


    /**
     * 验证码不存在
     */
    public final static int GH_RESULT_CODE_2005 = 2005;

    /**
     * 不存在
     */
    public final static int GH_RESULT_CODE_2006 = 2006;

    /**
     * 太快了
     */
    public final static int GH_RESULT_CODE_2008 = 2008;
    /**
     * 验证码过期
     */
    public final static int GH_RESULT_CODE_2009 = 2009;

    /**
     * 重置密码过期
     */
    public final static int GH_RESULT_CODE_2011 = 2011;

    /**
     * 已经发送验证码
     */
    public final static int GH_RESULT_CODE_2012 = 2012;


    /**
     * 没有绑定邮箱
     */
    public final static int GH_RESULT_CODE_2013 = 2013;

    /**
     * 没有绑定手机
     */
    public final static int GH_RESULT_CODE_2014 = 2014;
    /**
     * 更换第一步的时候，帐号邮箱URL已发送，请前往邮箱进行重置密码
     */
    public final static int GH_RESULT_CODE_2015 = 2015;

    /**
     * 找回失败
     */
    public final static int GH_RESULT_CODE_2016 = 2016;

    /**
     * 邮箱未验证，更换绑定手机，邮箱未验证
     */
    public final static int GH_RESULT_CODE_2017 = 2017;

    /**
     * 昵称已被使用
     */
    public final static int GH_RESULT_CODE_2019 = 2019;

    /**
     * 请前往邮箱进行重置密码
     */
    public final static int GH_RESULT_CODE_3007 = 3007;

    /**
     * 支付失败
     */
    public final static int GH_RESULT_CODE_3501 = 3501;

    /**
     * 重复订单
     */
    public final static int GH_RESULT_CODE_3502 = 3502;

    /**
     * 3504 sits in the payment block between the duplicate-order code 3502 and the no-order-data
     * code 3505.
     */
    public final static int GH_RESULT_CODE_3504 = 3504;

    /**
     * 无订单数据
     */
    public final static int GH_RESULT_CODE_3505 = 3505;

    /**
     * 已消耗无需再次消耗
     */
    public final static int GH_RESULT_CODE_3507 = 3507;

    /**
     * 支付信息
     */
    public final static int GH_RESULT_CODE_PAY_INFO = 2505;


}
