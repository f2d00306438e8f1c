/*
 * A callback with one method, onResp, which is given the response value.
 */
package com.dranetor.browser.http;

public interface OnResponseListener<T> {
    void onResp(T t);
}
