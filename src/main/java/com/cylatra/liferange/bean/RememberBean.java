/*
 * Plain holder for the locally saved user: phone, password, name, user code and two flags, with a
 * getter and setter for each and no other logic.
 */
package com.cylatra.liferange.bean;

/**
 * 保存在本地的用户
 */
public class RememberBean {

    /**
     * The four strings stay null until set; both booleans below default to false, so a new
     * instance is logged out and not remembered.
     */
    private String phone;
    private String password;
    private String name;
    private String userCode;
    // 是否已登录
    private boolean login;
    // 是否记住手机号和密码
    private boolean remember;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
