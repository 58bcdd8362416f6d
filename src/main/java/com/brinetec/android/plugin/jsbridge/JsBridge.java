/*
 * Lets JavaScript in a WebView call native static methods and lets native code call JavaScript and
 * get replies. register scans a JsApi class and stores its bridge methods under a name, but syn
 * and callHandler only look under JsBridgeApi.JSBRIDGENAME and invoke the found Method with a null
 * receiver. callJsWithCallback stores a JsCallback under a random UUID and injects a JS function
 * that calls mybridge.jsCallBackToNative with that id. That method removes the callback and fires
 * it, so this object must be exposed to the page as "mybridge".
 */
package com.brinetec.android.plugin.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.LogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge
{
	private WebView webView;
	/**
	 * Bridge name mapped to (method name mapped to Method), as built by scanMethods.
	 */
	private Map<String, HashMap<String, Method>> bridgeMethods;
	/**
	 * Concurrent map because entries are added from callJsWithCallback's caller and removed in
	 * jsCallBackToNative, which Android runs on its JavaBridge thread rather than the UI thread.
	 */
	private Map<String, JsCallback> callbacks;
	
	public JsBridge(WebView webView)
	{
		this.webView = webView;
		bridgeMethods = new HashMap<String, HashMap<String,Method>>();
		callbacks = new ConcurrentHashMap<String, JsCallback>();
	}
	
	public void register(String bridgeName, Class<? extends JsApi> api)
	{
		// First registration wins: a later register with the same name is ignored. A scan that
		// throws leaves the name unregistered.
		if (!bridgeMethods.containsKey(bridgeName))
		{
			try
			{
				HashMap<String, Method> methods = scanMethods(api);
				bridgeMethods.put(bridgeName, methods);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public String syn(String method)
	{
		// Methods registered under any other bridge name are never reached from here.
		HashMap<String, Method> methods = bridgeMethods.get(JsBridgeApi.JSBRIDGENAME);
		if(methods!=null && methods.size()!=0)
		{
			if(methods.containsKey(method)) 
			{
				Method m = methods.get(method);
				if(m!=null)
				{
					try
					{
						// A null receiver works only because scanMethods keeps static methods. The
						// target must take exactly (WebView). A wrong argument count throws, is
						// logged, and falls through to the error string.
						return (String) m.invoke(null,webView);
					}
					catch(Exception e)
					{
						LogUtils.e(DeviceUtils.getStackTrace(e));
					}
				}
			}
		}
		// Returned for an unknown method, an empty registry or a failed call.
		return "{errCode:100,errMsg:'调用客户端本地方法出错！'}";
	}
	
	@JavascriptInterface
	public String syn(String method, String args)
	{
		HashMap<String, Method> methods = bridgeMethods.get(JsBridgeApi.JSBRIDGENAME);
		if(methods!=null && methods.size()!=0)
		{
			if(methods.containsKey(method)) 
			{
				Method m = methods.get(method);
				if(m!=null)
				{
					try
					{
						// Targets here take (WebView, String), with args passed through unparsed.
						return (String) m.invoke(null,webView,args);
					}
					catch(Exception e)
					{
						LogUtils.e(DeviceUtils.getStackTrace(e));
					}
				}
			}
		}
		return "{errCode:100,errMsg:'调用原生方法出错'}";
	}

	@JavascriptInterface
	public void callHandler(String method, String args, String callbackId)
	{
		HashMap<String, Method> methods = bridgeMethods.get(JsBridgeApi.JSBRIDGENAME);
		if(methods!=null && methods.size()!=0)
		{
			if(methods.containsKey(method)) 
			{
				Method m = methods.get(method);
				if(m!=null)
				{
					try
					{
						// args must be a JSON object text: malformed input throws before invoke
						// and is only logged. Nothing is returned to JS; the target answers later
						// using callbackId.
						m.invoke(null,webView,new JSONObject(args),callbackId);
					}
					catch(Exception e)
					{
						LogUtils.e(DeviceUtils.getStackTrace(e));
					}
				}
			}
		}
	}
	
	@JavascriptInterface
	public void jsCallBackToNative(String value, String callbackId)
	{
		if(callbackId!=null && callbacks.containsKey(callbackId))
		{
			// Removing before onResult makes each id fire at most once; a repeated call with the
			// same id finds nothing.
			JsCallback callback = callbacks.remove(callbackId);
			callback.onResult(value);
		}
	}
	
	public void callJs(final String func, final Object... args)
	{
		if (func != null)
		{
			final String argStr = toArgs(args);
			if (DeviceUtils.isMainThread())
			{
				// func is pasted raw as the index into funcs, so callers pass a JS expression such
				// as a quoted name. The second load clears that entry after its single use.
				webView.loadUrl("javascript:funcs[" + func + "](" + argStr + ");");
				webView.loadUrl("javascript:funcs[" + func + "]=null;");
			}
			else
			{
				// WebView calls must run on the UI thread, so calls from other threads are posted
				// to it.
				webView.post(new Runnable()
				{
					@Override
					public void run()
					{
						webView.loadUrl("javascript:funcs[" + func + "](" + argStr + ");");
						webView.loadUrl("javascript:funcs[" + func + "]=null;");
					}
				});
			}
		}
	}
	
	public void callJsWithCallback(String func, Object args, JsCallback callback)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("javascript:" + func + "(");
		if(args!=null)
		{
			// Strings become JSON-quoted literals and JSONObjects are inserted as text. Any other
			// type is dropped as if args were null.
			if(args instanceof String)
				sb.append(JSONObject.quote((String) args));
			else if(args instanceof JSONObject)
				sb.append(args.toString());
			else
				args = null;
		}
		// Example: func "f", args {"x":1} and a callback give
		// javascript:f({"x":1},function(data){...}).
		if(args!=null && callback!=null)
			sb.append(",");
		
		if(callback!=null)
		{
			String gid = UUID.randomUUID().toString();
			// The injected function sends null for undefined, JSON.stringify output for objects
			// and the raw value otherwise.
			sb.append("function(data){")
				.append("if(data==undefined){")
				.append("\tmybridge.jsCallBackToNative(null,'" + gid + "');")
				.append("}else if(typeof(data)=='object'){")
				.append("\tmybridge.jsCallBackToNative(JSON.stringify(data),'" + gid + "');")
				.append("}else{")
				.append("\tmybridge.jsCallBackToNative(data,'" + gid + "');")
				.append("}")
				.append("}");
			// Stored before loadUrl so a reply cannot arrive ahead of its id.
			callbacks.put(gid, callback);
		}
		sb.append(")");
		if (DeviceUtils.isMainThread())
		{
			webView.loadUrl(sb.toString());
		}
		else
		{
			webView.post(new Runnable()
			{
				@Override
				public void run()
				{
					webView.loadUrl(sb.toString());
				}
			});
		}
	}
	
	private String toArgs(Object... args)
	{
		String res = "";
		// Example: args ("a", 2) becomes ["a",2], and stripping the brackets leaves "a",2. No args
		// give "", so the call is funcs[f]().
		if (args != null && args.length != 0)
		{
			JSONArray array = new JSONArray();
			for (Object arg : args)
				array.put(arg);
			String str = array.toString();
			res = str.substring(1, str.length() - 1);
		}
		
		return res;
	}
	
	// collects the public static methods whose first parameter is a WebView
	private static HashMap<String, Method> scanMethods(Class api)throws Exception
	{
		HashMap<String, Method> methods = new HashMap<String, Method>();
		Method[] ms = api.getDeclaredMethods();
		for (Method m : ms)
		{
			// Exact equality skips methods with any further modifier, such as final or
			// synchronized.
			if(m.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC))
			{
				String method = m.getName();
				if(method!=null)
				{
					Class<?>[] pcs = m.getParameterTypes();
					if(pcs!=null && pcs.length>=1 && pcs[0]==WebView.class )
					{
						// Overloads share a name, so the last one returned by getDeclaredMethods
						// (in unspecified order) replaces the others.
						methods.put(method, m);
					}
				}
			}
		}
		return methods;	
	}
}
