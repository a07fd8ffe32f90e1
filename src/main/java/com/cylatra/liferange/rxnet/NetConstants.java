/*
 * Holds the server base URL, the relative endpoint paths appended to it, and shared request
 * parameter keys.
 */
package com.cylatra.liferange.rxnet;

public class NetConstants {
    private static final String HOST = "203.0.113.1";

    private static final String PORT = "9090";

    // URL, 由系统属性 liferange.server 指定
    public static final String HTTP_HOST_IP = System.getProperty("liferange.server", "http://" + HOST + ":" + PORT);

    // 登录
    public static final String LOGIN = "user/login";
    // 注册
    public static final String REGISTER = "user/regist";
    // 查询疑问列表
    public static final String GET_QUESTION_LIST = "user/getQuestionList";
    // 保存问题答案
    public static final String SAVE_QUE_ANSWER = "user/saveQueAnswer";
    // 查询问题答案
    public static final String getQueAnswer = "user/getQueAnswer";
    // 修改密码
    public static final String findPassword = "user/mdfPwd";
    // 登出
    public static final String LOGOUT = "user/logout";
    // 首页列表
    public static final String GET_HOME_CIRCLE_LIST = "life/getHomeCircleList";
    // 发布
    public static final String PUBLISH_CIRCLE = "life/publishCircle";
    // 查找用户发布记录
    public static final String GET_CIRCLE_LIST = "life/getCircleList";
    // 搜索圈子
    public static final String SEARCH_CIRCLES = "life/searchCircles";
    // 举报
    public static final String REPORT_CIRCLE = "life/reportCircle";
    // 获取栏目列表
    public static final String GET_CATEGORIES = "life/getCategories";
    // 获取留言列表
    public static final String GET_CIRCLE_MSG_LIST = "life/getCircleMsgList";
    // 保存留言
    public static final String SAVE_MSG = "life/saveMsg";
    // 获取圈子详情
    public static final String GET_CIRCLE_DES = "life/getCircleDes";
    // 查询是否置顶
    public static final String IS_CIRCLE_TOP = "life/isCircleTop";
    // 获取支付方式及价格
    public static final String GET_PAY_INFO = "pay/getPayInfo";
    // 检查支付是否成功
    public static final String CHECK_PAY = "pay/checkPay";
    // 获取基础数据
    public static final String GET_BASE_INFO = "app/getBaseInfo";

    /**
     * Request parameter names; USER_CODE matches the "userCode" key written literally in the
     * category list request.
     */
    public static final String USER_ACCOUNT = "userAccount";
    public static final String USER_CODE = "userCode";
}
