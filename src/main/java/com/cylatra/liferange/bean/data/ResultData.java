/*
 * Generic response envelope with only getters; isSuccess compares result to 200, so an unset
 * result of 0 counts as failure.
 */
package com.cylatra.liferange.bean.data;

/**
 * 接口返回的统一格式
 */
public class ResultData<T> {

    // 200 表示成功
    private int result;
    private String message;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return result == 200;
    }
}
