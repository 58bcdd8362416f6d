/*
 * onSuccess or onError receives the outcome, while onStart and onFinish default to no-ops.
 */
package com.xiaomi.hy.dj.request;

/**
 * 请求回调
 */

public abstract class RequestCallback {

    public abstract void onSuccess(String body);

    public abstract void onError(String exceptionMsg);

    public void onStart(){

    }

    public void onFinish(){

    }
}
