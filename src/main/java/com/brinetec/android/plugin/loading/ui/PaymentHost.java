package com.brinetec.android.plugin.loading.ui;

import org.json.JSONObject;

// the payment screen, as the JS bridge calls it: the WebView's context when it implements this
public interface PaymentHost
{
	void showPasswordKeyboard(JSONObject params, String callbackId);
	
	void showCreditKeyboard(JSONObject params, String callbackId);
	
	void showNumberKeyboard(JSONObject params, String callbackId);
	
	void startCamera(JSONObject params, String callbackId);
	
	void notifyPayResult(String params);
	
	void repay();
	
	void upFile(JSONObject params, String callbackId);
	
	// the answer (JSON text) for the page
	String goBack();
}
