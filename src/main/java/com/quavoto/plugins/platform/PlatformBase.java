/*
 * Empty default callbacks; subclasses override the ones their engine handles, and the rest do
 * nothing.
 */
package com.quavoto.plugins.platform;

public class PlatformBase {
    //调用回调js
    public void adCallback(Boolean result) {


    }
    public  void loginCallback(Boolean result){


    }

    public void payCallback(int paymentId,int errorCode){

    }
    public void checkPayCallback(int paymentId,int errorCode){

    }
    public void nativeCallback(String info){

    }

}
