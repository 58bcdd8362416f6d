/*
 * A lazily created singleton wrapping a Handler on the main looper. Callers use it to run a
 * Runnable, or a delayed callback, on the main thread.
 */
package com.quavoto.plugin.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavoto.plugins.callbacks.BooleanResultCB;

public class GlobalHandler {

	private static GlobalHandler mInstance = null;
	
	/**
	 * Bound to the main looper, so posted Runnables run on the main thread whichever thread posts
	 * them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg){
			Log.e("Unity", "handleMessage:" + msg.what);
			switch(msg.what){
			}
		}
	};
	
	public static GlobalHandler getInstance(){
		if(mInstance == null){
			mInstance = new GlobalHandler();
		}
		return mInstance;
	}
	
	private GlobalHandler(){};
	
	public void waitForSeconds(float duration, final BooleanResultCB callback){
		// Seconds become milliseconds by truncation: 1.5 gives 1500 ms and 0.0009 gives 0 ms. The
		// callback always receives true.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(callback != null){
					callback.OnResult(true);
				}
			}
		}, (long)(duration * 1000));
	}
	
	public void executeOnMainThread(Runnable r){
		mHandler.post(r);
	}
}
