/*
 * Supplies the static methods that JsBridge exposes to the page under "mybridge". Methods taking
 * (WebView) or (WebView, String) answer synchronously through syn with a JSON string: errCode 0
 * with the success text or 1 with the failure text, built by getJSONObject from resource strings
 * fetched by getStr. Methods taking (WebView, JSONObject, String callbackId) are reached through
 * callHandler and hand callbackId to the hosting PaymentHost, which replies to JS later. Most
 * calls need the WebView's context to be a PaymentHost. Otherwise they report failure or, for
 * callback-style calls, do nothing.
 */
package com.brinetec.android.plugin.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.brinetec.android.plugin.crypto.Base64Codec;
import com.brinetec.android.plugin.crypto.DesCipher;
import com.brinetec.android.plugin.loading.ui.PaymentHost;
import com.brinetec.android.plugin.pub.PluginConfig;
import com.brinetec.android.plugin.pub.location.LocationManager;
import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.LogUtils;
import com.brinetec.android.plugin.util.ResourceUtils;
import com.brinetec.android.plugin.view.ProgressManager;

import org.json.JSONObject;

public class JsBridgeApi implements JsApi
{
	/**
	 * JsBridge looks up methods only under this name, and its injected callbacks call
	 * mybridge.jsCallBackToNative.
	 */
	public static final String JSBRIDGENAME = "mybridge";
	
	
	public static String getSessionId(WebView view)
	{
		// Starts from a success object and swaps in a failure object if it could not be built or
		// filling it throws. The same pattern repeats in the getters below.
		JSONObject json = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
		try
		{
			if(json!=null)
				json.put("sessionId", PluginConfig.getSessionId());
			else
				json=getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			json = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		// "" only when even the failure object could not be built.
		return (json!=null) ? json.toString() : "";
	}
	
	public static String getDevInfo(WebView view)
	{
		JSONObject json = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
		try
		{
			if(json!=null)
			{
				// Device identifiers are read through DeviceUtils from the application context.
				// IsRoot is sent as 1 or 0.
				Context ctx = view.getContext().getApplicationContext();
				json.put("MobileOS", "android");	// Android OS名称
				json.put("OsVer", Build.VERSION.RELEASE);	// 操作系统版本
				json.put("Factory", Build.MANUFACTURER);	// 厂家
				json.put("Model", Build.MODEL);	// 型号
				json.put("Imei", DeviceUtils.getImei(ctx));	// 国际移动设备唯一标识
				json.put("Imsi",DeviceUtils.getImsi(ctx));	// 用户身份识别号
				json.put("Mac", DeviceUtils.getMac(ctx));	// Wifi的MAC地址
				json.put("IsRoot", DeviceUtils.isRooted()?1:0);	// 是否获取Root权限
			}
			else
				json=getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			json = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (json!=null) ? json.toString() : "";
	}

	public static String getLbsInfo(WebView view)
	{
		JSONObject json = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
		try
		{
			if(json!=null)
			{
				json.put("LbsLat",LocationManager.getInstance().latitude);
				json.put("LbsLon",LocationManager.getInstance().longitude);
				// Note the order: LbsEnc encrypts "longitude,latitude", while LbsLat and LbsLon
				// are sent plain. For example, lon 116.3 and lat 39.9 give "116.3,39.9".
				json.put("LbsEnc",PluginConfig.encrypt(""+LocationManager.getInstance().longitude+
						","+LocationManager.getInstance().latitude));
			}
			else
				json=getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			json = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		
		return (json!=null) ? json.toString() : "";
	}

	public static String gotoLbsSetting(WebView view)
	{
		JSONObject json;
		try
		{
			// 打开lbs设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK is needed when the view's context is not an Activity. Success means only
			// that startActivity did not throw; a missing settings screen throws and reports
			// failure.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
			json = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			json = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
		}
		return (json!=null) ? json.toString() : "";
	}
	
	public static String getPluginAppVerInfo(WebView view)
	{
		JSONObject json = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
		try
		{
			if(json!=null)
			{
				json.put("MobileOS", "android");
				// Version code and name are fixed in code; sysVerCode is the device API level.
				json.put("pluginAppVerCode", 17);
				json.put("pluginAppVer", "2.2.3");
				json.put("sysVerCode", Build.VERSION.SDK_INT);
			}
			else
				json=getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			json = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (json!=null) ? json.toString() : "";
	}
	
	public static void startPasswordKeyBoard(WebView view, final JSONObject params, final String callbackId)
	{
		try
		{
			final Context ctx = view.getContext();
			if (ctx instanceof PaymentHost)
			{
				// PaymentHost UI must be shown on the main thread, and callHandler arrives on the
				// bridge thread, so the call is posted to the view. Without a PaymentHost context,
				// JS gets no reply for its callbackId.
				if (DeviceUtils.isMainThread())
				{
					((PaymentHost) ctx).showPasswordKeyboard(params, callbackId);
				}
				else
				{
					view.post(new Runnable()
					{
						@Override
						public void run()
						{
							((PaymentHost) ctx).showPasswordKeyboard(params, callbackId);
						}
					});
				}
			}
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
		}
	}
	
	public static void startCreditKeyboard(WebView view, final JSONObject params, final String callbackId)
	{
		try
		{
			final Context ctx = view.getContext();
			if (ctx instanceof PaymentHost)
			{
				// Same thread hand-off as the password keyboard.
				if (DeviceUtils.isMainThread())
				{
					((PaymentHost) ctx).showCreditKeyboard(params, callbackId);
				}
				else
				{
					view.post(new Runnable()
					{
						@Override
						public void run()
						{
							((PaymentHost) ctx).showCreditKeyboard(params, callbackId);
						}
					});
				}
			}
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
		}
	}
	
	public static void startNumberKeyboard(WebView view, final JSONObject params, final String callbackId)
	{
		try
		{
			final Context ctx = view.getContext();
			if (ctx instanceof PaymentHost)
			{
				// Same thread hand-off as the password keyboard.
				if (DeviceUtils.isMainThread())
				{
					((PaymentHost) ctx).showNumberKeyboard(params, callbackId);
				}
				else
				{
					view.post(new Runnable()
					{
						@Override
						public void run()
						{
							((PaymentHost) ctx).showNumberKeyboard(params, callbackId);
						}
					});
				}
			}
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
		}
	}
	
	public static void startCamera(WebView view, JSONObject params, String callbackId)
	{
		Context ctx = view.getContext();
		// No thread hand-off here: PaymentHost.startCamera runs on whatever thread invoked this
		// method.
		if (ctx instanceof PaymentHost)
		{
			((PaymentHost) ctx).startCamera(params, callbackId);
		}
	}
	
	public static void startVedio(WebView view, JSONObject params, String callbackId)
	{

	}
	
	public static void startRecord(WebView view, JSONObject params, String callbackId)
	{

	}
	
	public static String notifyPayResult(WebView view, String params)
	{
		JSONObject result;
		Context ctx = view.getContext();
		// params is passed to the host unparsed; success means only that the host did not throw.
		if (ctx instanceof PaymentHost)
		{
			try
			{
				((PaymentHost) ctx).notifyPayResult(params);
				result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
			}
			catch(Exception e)
			{
				result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
				LogUtils.e(DeviceUtils.getStackTrace(e));
			}
		}
		else 
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		return (result!=null) ? result.toString() : "";
	}
	
	public static String exitPlugin(WebView view)
	{
		JSONObject result;
		Context ctx = view.getContext();
		// Needs an Activity rather than a PaymentHost, since PluginConfig.exit takes the Activity.
		if (ctx instanceof Activity)
		{
			try
			{
				PluginConfig.exit((Activity)ctx);
				result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
			}
			catch(Exception e)
			{
				result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
				LogUtils.e(DeviceUtils.getStackTrace(e));
			}
		}
		else
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		return (result!=null) ? result.toString() : "";
	}
	
	public static String repay(WebView view) 
	{
		JSONObject result;
		Context ctx = view.getContext();
		if (ctx instanceof PaymentHost)
		{
			try
			{
				((PaymentHost)ctx).repay();
				result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
			}
			catch(Exception e)
			{
				LogUtils.e(DeviceUtils.getStackTrace(e));
				result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
			}
		}
		else
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		return (result!=null) ? result.toString() : "";
	}
	
	public static String data3DesEnc(WebView view,String params) 
	{
		JSONObject result = null;
		try
		{
			// Expects {"pw":..., "encFlag":1 or 2}. A missing key or wrong type throws and reports
			// failure.
			JSONObject p = new JSONObject(params);
			String pw = p.getString("pw");
			int encFlag = p.getInt("encFlag");	// 1：加密；2：解密
			final byte[] encKey = PluginConfig.getDesKey();
			if(encFlag == 1)
			{
				// Encrypting takes pw's UTF-8 bytes with the key from PluginConfig.getDesKey and
				// returns Base64 in "data".
				byte[] enc = DesCipher.encrypt(encKey, pw.getBytes("utf-8"));
				if(enc==null)
					result = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
				else
				{
					result = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
					String base = Base64Codec.encode(enc);
					if(result!=null)
						result.put("data", base);
				}
			}
			else if(encFlag == 2)
			{
				// Decrypting Base64-decodes pw first and returns the plaintext as UTF-8 text. A
				// null result from DesCipher counts as failure.
				byte[] dec = DesCipher.decrypt(encKey, Base64Codec.decode(pw));
				if(dec==null)
					result = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
				else
				{
					result = getJSONObject(0, getStr(view, "brinetec_tip_jsbridge_success"));
					if(result!=null)
						result.put("data", new String(dec, "utf-8"));
				}
			}
			else
				result = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			result = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
		}
		return (result!=null) ? result.toString() : "";
	}
	
	public static String setConfig(WebView view,String params) 
	{
		JSONObject result;
		try
		{
			JSONObject p = new JSONObject(params);
			String key = p.getString("key");
			String value = p.getString("value");
			
			// Reads the whole stored config, changes one entry and saves it back. getString turns
			// a numeric value into text, so {"key":"a","value":5} stores "5".
			JSONObject config = PluginConfig.getConfig(view.getContext());
			config.put(key,value);
			PluginConfig.saveConfig(view.getContext(), config);
			
			result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (result!=null) ? result.toString() : "";
	}
	
	public static String setKey(WebView view,String params) 
	{
		JSONObject result;
		try
		{
			JSONObject p = new JSONObject(params);
			String name = p.getString("key");
			String value = p.getString("value");
			
			JSONObject key = PluginConfig.getKey(view.getContext());
			key.put(name, value);
			// saveKey takes (JSONObject, Context), the reverse of saveConfig's argument order.
			PluginConfig.saveKey(key, view.getContext());
			
			result=getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			result=getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (result!=null) ? result.toString() : "";
	}
	
	public static String getConfig(WebView view) 
	{
		// Returns the raw config without the errCode envelope. An exception here propagates to
		// JsBridge.syn, which returns its own error string.
		return PluginConfig.getConfig(view.getContext()).toString();
	}
	
	public static String getKey(WebView view) 
	{
		return PluginConfig.getKey(view.getContext()).toString();
	}
	
	public static void upFile(WebView view,JSONObject params,String callbackId)
	{
		Context context = view.getContext();
		// Callback-style: the host uploads and replies to JS later; without a PaymentHost context
		// nothing happens.
		if(context instanceof PaymentHost)
		{
			((PaymentHost) context).upFile(params, callbackId);
		}
	}
	
	public static String showProgress(WebView view,String params) 
	{
		JSONObject result;
		try
		{
			JSONObject p = new JSONObject(params);
			String text = p.getString("text");
			// getBoolean accepts a boolean or the strings "true"/"false"; anything else throws and
			// reports failure.
			boolean isCancel = p.getBoolean("isCancel");
			// the same id is used by closeProgress to dismiss this dialog
			ProgressManager.getInstance().show(view.getContext(), 
					-1410395591, isCancel, text);
			result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (result!=null) ? result.toString() : "";
	}
	
	public static String closeProgress(WebView view) 
	{
		JSONObject result;
		try
		{
			ProgressManager.getInstance().dismiss(-1410395591);
			result = getJSONObject(0,getStr(view,"brinetec_tip_jsbridge_success"));
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			result = getJSONObject(1,getStr(view,"brinetec_tip_jsbridge_faile"));
		}
		return (result!=null) ? result.toString() : "";
	}
	
	public static String goBack(WebView view)
	{
		Context context = view.getContext();
		try
		{
			// The host's string is returned verbatim. Failure JSON is returned when the context is
			// not a PaymentHost or the host throws.
			if (context instanceof PaymentHost)
			return ((PaymentHost) context).goBack();
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
		}
		JSONObject json = getJSONObject(1, getStr(view, "brinetec_tip_jsbridge_faile"));
		return (json != null) ? json.toString() : "";
	}
	
	public static JSONObject getJSONObject(int code,String msg)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("errCode", code);
			json.put("errMsg", msg);
		}
		catch(Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			// Callers treat null as total failure and return "" to JS.
			json = null;
		}
		return json;
	}
	
	public static String getStr(WebView view, String key)
	{
		String str = "";
		// Looks up a string resource by name; a null view gives "".
		if(view!=null)
			str = ResourceUtils.getString(view.getContext().getApplicationContext(),key);
		return str;
	}
}
