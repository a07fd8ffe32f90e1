/*
 * Receives the unwrapped data on success, or a message and result code on failure.
 */
package com.cylatra.liferange.rxnet;

public interface INetCallBack<T> {
    void onSuccess(T data) throws Exception;
    void onError(String msg, int resultCode);
}
