/*
 * Central table of network constants: the field separator, a key, BASE_URL and relative endpoint
 * paths grouped under /api by prefix (member, memberinfo, order, freight, passenger, common,
 * recharge). Each path begins with a slash and BASE_URL has none at its end, so BASE_URL plus a
 * path forms a full address. Only JIAMI and JIAMI_KEY are final; BASE_URL and every path are plain
 * static fields that any code can reassign at runtime.
 */
package com.dortatix.dida.utils;

/**
 * 接口帮助类
 */
public class NetUtils {

    /**
     * Same literal that AppContext.firstGetData and getDatas put between their key=value fields,
     * so splitting either string on this constant yields one pair per element, such as
     * DevTypeInfo=<model>.
     */
    public static final String JIAMI = "ZICBDYC";
    //算法密码
    public static final String JIAMI_KEY = "CHANGEME";
    //基本地址
    public static String BASE_URL = "http://app.example";
    //判断是否存在该用户接口
    public static String CHECK_PHONE = "/api/member/checkphone";
    //用户注册
    public static String REGISTER = "/api/member/register";
    //验证码
    public static String SEND_CODE = "/api/common/sendCode";
    //验证码登录
    public static String LOGIN_BY_CODE = "/api/member/login/bycode";
    //密码登录
    public static String LOGIN_BY_PWD = "/api/member/login/bypwd";
    //找回密码
    public static String FIND_PWD = "/api/member/getbackpwd";
    //获得货运车类型列表
    public static String GET_CAT_TYPE_LIST = "/api/freight/getCarTypeList";
    //根据city 返回区域列表
    public static String GET_AREA_LIST = "/api/common/area/findList";
    //获取一口价
    public static String GET_ORDER_PRICE = "/api/freight/getOrderPrice";
    //创建订单接口
    public static String CREATE_ORDER = "/api/order/createFreightOrder";
    //使用余额支付
    public static String PAY_BY_MY_MONEY = "/api/order/pay/byAccount";
    //获取个人信息
    public static String GET_MEMBER_INFO = "/api/memberinfo/getMemberInfo";
    //获得可用的优惠卷列表
    public static String GET_COUPON_LIST = "/api/memberinfo/findCouponList";
    //获取订单列表
    public static String GET_ORDER_LIST = "/api/order/findListByMember";
    //更新头像
    public static String UPLOAD_PHOTO = "/api/memberinfo/uploadPhoto";
    //订单评价
    public static String ORDER_COMMENT = "/api/order/evaluateOrder";
    //获取邀请人基本信息
    public static String GET_SHARE_INFO = "/api/memberinfo/toInviter";
    //获取常用地址列表
    public static String GET_OFTEN_ADDRESS = "/api/memberinfo/routelist";
    //获取订单详情
    public static String GET_ORDER_DETAIL = "/api/order/getOrderInfo";
    //获取收费标准
    public static String GET_COST_STANDARD_INFO = "/api/common/chargeStandard";
    //获取城市活动信息
    public static String GET_CURRENT_ACTIVITY_INFO = "/api/common/activity/findCurrentList";
    //余额明细
    public static String GET_MY_MONEY_DETAIL = "/api/memberinfo/pricelog";
    //获取充值活动列表
    public static String GET_ADD_MEONDY_LIST = "/api/common/recharge/findActivityList";
    //获取充值明细
    public static String GET_ADD_MEONDY_DETAIL = "/api/recharge/log";
    //用 支付宝通知服务器支付取得秘钥
    public static String GET_IN_COME_ALIPAY = "/api/recharge/byAlipay";
    //获取订单支付秘钥
    public static String GET_ORDER_SIGN_BY_ALIPAY = "/api/order/pay/byAlipay";
    //获取人拼车类型列表
    public static String GET_CAR_TYPE_LIST = "/api/passenger/getCarTypeList";
    //获取价格
    public static String GET_PERSON_CAR_ORDER_PRICE = "/api/passenger/getOrderPrice";
    //创建人拼车订单
    public static String CREATE_PERSON_CAR_ORDER = "/api/order/createPassengerOrder";
    //取消人拼车订单
    public static String CANCEL_PEOPLE_CAR_ORDER = "/api/order/delOrder";
}
