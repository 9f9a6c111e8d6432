/*
 * Compile-time int codes naming each server request, grouped loosely by hundreds: 1xx login, 2xx
 * binding, verification and password flows, 3xx customer service, 4xx server choice, item lists,
 * stores, system messages and phone area codes, 5xx log upload, 6xx gift cards, 7xx ordering,
 * paying, retry, cached orders, consumption, cancellation, subscription, reward and refund flows,
 * and 8xx other payment channels plus registration and a general consume call. Unlike GHEventType,
 * the fields are final, so they work as switch case labels. The blocks are not strictly kept:
 * GH_REQUEST_CODE_REFRESH_MSG is 3031, and the 2xx codes are not declared in numeric order.
 */
package com.gh.platform.constant;

/**
 * Holds only constants and checks nothing, so look through every block, and the four-digit code,
 * before adding a value.
 */
public class GHRequestCode {
    /**
     * 登陆初始化
     */
    public final static int GH_REQUEST_CODE_LOGIN_TRIAL = 101;

    /**
     * 第三方登陆
     */
    public final static int GH_REQUEST_CODE_LOGIN_THIRD = 102;

    /**
     * 帐号登陆
     */
    public final static int GH_REQUEST_CODE_LOGIN_MEMBER = 103;

    /**
     * 免费登陆
     */
    public final static int GH_REQUEST_CODE_LOGIN_FREE = 104;


    //游客绑定邮箱
    public final static int GH_REQUEST_CODE_LOGIN_BINDING_EMAIL = 201;

    //游客绑定手机号码
    public final static int GH_REQUEST_CODE_LOGIN_BINDING_PHONE = 203;

    //找回UID，绑定手机
    public final static int GH_REQUEST_CODE_FIND_UID_BINDING_MOBILE = 204;

    //找回UID，绑定邮箱
    public final static int GH_REQUEST_CODE_FIND_UID_BINDING_EMAIL = 205;
    //重置密码
    public final static int GH_REQUEST_CODE_GH_RESET_PASSWORD = 208;

    //忘记密码接口
    public final static int GH_REQUEST_CODE_FORGET_PASSWORD= 207;

    //校验UID接口
    public final static int GH_REQUEST_CODE_CHECK_UID= 209;
    //订单退款页面
    public final static int GH_REQUEST_CODE_REFUND= 210;
    //忘记密码时发送信息
    public final static int GH_FORGET_SMS= 202;
    //绑定手机时发送信息
    public final static int GH_BIND_SMS= 210;
    //验证手机信息
    public final static int GH_VALID_SMS= 211;
    //发送信息验证
    public final static int GH_REQUEST_CODE_SEND_EMAIL= 212;
    //验证邮箱验证
    public final static int GH_REQUEST_CODE_VALID_EMAIL= 213;

    //注册广告接口
    public final static int GH_ADV_START= 213;

    //获取礼金卡列表
    public final static int GH_REQUEST_CODE_GAME_GIFT_LIST= 601;
    //领取礼金卡
    public final static int GH_REQUEST_CODE_GET_GAME_GIFT= 602;

    /**
     * 客服评分
     */
    public final static int GH_REQUEST_CODE_CS_SCORE = 304;

    //----------客服接口------------
    /**
     * 获取提问列表
     */
    public final static int GH_REQUEST_CODE_GET_QUESTION_LIST = 302;

    /**
     * 获取问答列表
     */
    public final static int GH_REQUEST_CODE_GET_QA_LIST = 303;

    /**
     * 提问接口
     */
    public final static int GH_REQUEST_CODE_SEND_QUESTION = 305;

    /**
     * 保存会话记录
     */
    public final static int GH_REQUEST_CODE_SAVE = 306;

//获取客服详情
    public final static int GH_REQUEST_CODE_CS_INFO = 307;

    /**
     *
     * 获取客服问题列表
     */
    public final static int GH_REQUEST_CODE_CS_QUESTION_LIST = 308;

    //刷新会话
    public final static int GH_REQUEST_CODE_REFRESH_MSG = 3031;

    /**
     * 指定服接口
     */
    public final static int GH_REQUEST_CODE_APPOIT_SERVER = 402;

    /**
     * 客户端自行选择服
     */
    public final static int GH_REQUEST_CODE_GET_SERVICE_LIST = 403;

    /**
     * 客户端进行服务器检查
     */
    public final static int GH_REQUEST_CODE_CHECK_SERVER = 404;

    /**
     * 商品列表
     */
    public final static int GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST = 405;


    /**
     * GP商品列表
     */
    public final static int GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST = 406;

    /**
     * 407 sits between the GP item list code 406 and the system message code 408 in the 4xx block.
     */
    public final static int GH_REQUEST_CODE_GET_STORES = 407;

    /**
     * 系统消息接口
     */
    public final static int GH_REQUEST_CODE_SYSTEM_MESSAGE = 408;

    /**
     * 获取手机区号
     */
    public final static int GH_REQUEST_CODE_GET_PHONE_AREA = 409;

    /**
     * 获取问题类型列表
     */
    public final static int GH_REQUESTION_CODE_GET_QUESTION_TYPE_LIST = 410;

    /**
     * 存储服接口
     */
    public final static int GH_REQUEST_CODE_SAVE_SERVER = 411;

    /**
     * 华为的商品列表
     */
    public final static int GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST_HW= 432;


    /**
     * 上传错误日志
     */
    public final static int GH_ERR_LOG=501;

    /**
     * 上传日志
     */
    public final static int GH_EVENT_LOG=502;


    //---------------------------支付相关类---------------

    /**
     * 下单
     */
    public final static int GH_REQUEST_CODE_GH_GET_ORDER = 703;

    /**
     * 支付
     */
    public final static int GH_REQUEST_CODE_GH_PAY = 704;

    /**
     * 重试
     */
    public final static int GH_REQUEST_CODE_GH_PAY_RETRY = 705;

    /**
     * cacheOrder
     */
    public final static int GH_REQUEST_CODE_GH_PAY_MISS = 706;

    /**
     * 支付消耗
     */
    public final static int GH_REQUEST_CODE_GH_PAY_CONSUME_ALL = 707;

    /**
     * 支付撤单
     */
    public final static int GH_REQUEST_CODE_GH_PAY_CANCEL = 708;

    /**
     * 订阅 撤单
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_PAY_CANCEL = 709;


    /**
     * 订阅 消耗
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_PAY_CONSUME_ALL = 710;


    /**
     * 订阅 商品列表
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_PAY_GET_ITEM_LIST = 711;


    /**
     * 订阅 GP商品列表
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_PAY_GET_GP_ITEM_LIST = 712;

    /**
     * 订阅 下单
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER = 713;

    /**
     * 网页商品列表
     */
    public final static int GH_REQUEST_CODE_WEB_GET_ITEM_LIST = 714;

    /**
     * 谷歌返利代币 消耗
     */
    public final static int GH_REQUEST_CODE_GH_REW_CONSUME = 715;

    /**
     * 谷歌返利代币支付
     */
    public final static int GH_REQUEST_CODE_GH_REW_PAY = 716;

    /**
     * 退款统计
     */
    public final static int GH_REQUEST_CODE_REFUND_STATISTICS = 717;

    /**
     * 退款详情
     */
    public final static int GH_REQUEST_CODE_REFUND_DETAILS = 718;

    /**
     * 退款页面支付
     */
    public final static int GH_REQUEST_CODE_REFUND_PAY = 719;

    /**
     * 退款页面订单完成消耗
     */
    public final static int GH_REQUEST_CODE_REFUND_CONSUME_ALL = 720;

    /**
     * 退款页面下单
     */
    public final static int GH_REQUEST_CODE_REFUND_GET_ORDER = 721;


    /**
     * 订阅支付
     */
    public final static int GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY = 730;


    /**
     * 731 follows the subscription pay code 730 and is the highest code in the 7xx payment block.
     */
    public final static int GH_REQUEST_CODE_YN_ORDER = 731;


    //-------------------------支付宝相关类-------------------

    /**
     * 支付宝订单
     */
    public final static int GH_REQUEST_CODE_GET_ALI_ORDER = 801;

    /**
     * 支付宝支付
     */
    public final static int GH_REQUEST_CODE_GET_ALI_PAY= 802;

    /**
     * 微信订单
     */
    public final static int GH_REQUEST_CODE_GET_WECHAT_ORDER = 803;

    /**
     * 微信支付
     */
    public final static int GH_REQUEST_CODE_GET_WECHAT_PAY= 804;

    //-------------------------通用支付类 --------------------

    /**
     * 注册服务
     */
    public final static int GH_REQUEST_CODE_REGISTER= 805;

    /**
     * 通用消耗接口
     */
    public final static int GH_REQUEST_CODE_GH_PAY_CONSUME_ALL_PURCHASE= 806;

}
