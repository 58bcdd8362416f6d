package com.brinetec.android.plugin.jsbridge;

// receives the value a JavaScript function hands back through JsBridge.jsCallBackToNative
public interface JsCallback
{
	void onResult(String value);
}
