/*
 * Holds public static string keys, each equal to its own field name in lowercase, for navigating
 * to the personal center and for refresh notices. The fields are not final, so any code that
 * reassigns one changes the key for every reader.
 */
package com.prilemex.pp.util;

public class Collocation {
    public static String PERSONAL_CENTER = "personal_center";//跳转个人中心
    public static String NOTICE_LUCK = "notice_luck";//转盘刷新
    public static String NOTICE_FAN_PAI = "notice_fan_pai";//刷新翻牌
    public static String NOTICE_MAKE_MONEY = "notice_make_money";//刷新赚钱
    public static String NOTICE_WINNING_DETAILS = "notice_winning_details";//刷新中奖详情
    public static String NOTICE_TA_SUN_ORDER = "notice_ta_sun_order";
    public static String NOTICE_NEW_SUN_ORDER = "notice_new_sun_order";
    public static String NOTICE_EXPRESS_DETAILS = "notice_express_details";//快递详情刷新
    public static String NOTICE_INDEX = "notice_index";
    public static String NOTICE_COUPON_DETAILS = "notice_coupon_details";//优惠券刷新
    public static String NOTICE_PRODUCT_SC = "notice_product_sc";
}
