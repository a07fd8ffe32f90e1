/*
 * Shared constants: string key names, numeric category ids, and flag values for payment and
 * pinning.
 */
package com.cylatra.liferange.bean;

/**
 * 一些常量
 */
public class Constant {

    /**
     * Each of these key strings equals its constant's name in lower case.
     */
    public static final String PHONE = "phone";
    public static final String NEWS_DATA = "news_data";
    public static final String IMG_URL = "img_url";
    public static final String TITLE = "title";
    public static final String COME_FROM = "come_from";

    /**
     * The category ids run from 1 to 8, with a distinct value for each.
     */
    public static final int LAND_ID = 1;
    public static final int HOUSE_RENT_ID = 2;
    public static final int FARM_MACHINERY_ID = 3;
    public static final int SECOND_HAND_TRANSACTIONS_ID = 4;
    public static final int PASTURAGE_PRODUCT_ID = 5;
    public static final int LOCAL_MESSAGE_ID = 6;
    public static final int RECRUIT_ID = 7;
    public static final int SNACK_ID = 8;

    public static final String CATEGORY = "category";
    public static final String REMEMBER_BEAN = "remember_bean";

    /**
     * 支付订单信息集合
     */
    public static final String ORDER_INFO = "order_info";
    /**
     * 微信支付
     */
    public static final String APP_ID = "wx88888888";
    /**
     * 支付宝支付
     */
    public static final String ALI_PAY = "2";           // 支付宝支付

    /**
     * 微信支付
     */
    public static final String WX_PAY = "1";            // 微信支付
    /**
     * The amount is kept as a decimal string, not as a number.
     */
    public static final String MONEY_TOP = "0.01";             // 设置置顶信息是否需要付钱
    /**
     * The pin flags are the strings "1" and "0", while PAY_OPEN and PAY_CLOSE below hold the same
     * digits as ints, so comparing one set with the other needs a conversion.
     */
    public static final String TOP = "1";                      // 置顶商品
    public static final String NOT_TOP = "0";

    /**
     * 支付结果
     */
    public static final int PAY_OPEN = 1;                      // 置顶开启
    public static final int PAY_CLOSE = 0;                     // 置顶关闭
}
