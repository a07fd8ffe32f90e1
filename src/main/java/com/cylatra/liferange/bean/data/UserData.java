/*
 * Holds the account, code and name from login or registration, with getters and setters; remember
 * defaults to false until setRemember is called.
 */
package com.cylatra.liferange.bean.data;

/**
 * 登录/注册返回的用户
 */
public class UserData {

    // 账号(手机号)
    private String account;
    // 用户编码
    private String code;
    private String name;
    // 是否记住密码, 不在接口数据中
    private boolean remember;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
