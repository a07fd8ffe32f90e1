/*
 * One payment option whose id, resId and name are fixed by the constructor.
 */
package com.cylatra.liferange.bean;

/**
 * 支付方式
 */
public class PayMethodBean {

    private int id;
    private int resId;
    private String payMethod;
    /**
     * Starts false and is the only field with a setter, so selection is the one thing that
     * changes.
     */
    private boolean check;

    public PayMethodBean(int id, int resId, String payMethod) {
        this.id = id;
        this.resId = resId;
        this.payMethod = payMethod;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
