/*
 * Tests JsBridge dispatch over a WebView whose loadUrl is overridden to record each URL instead of
 * loading it, so every script the bridge injects can be read back from urls. The bridge is given
 * JsBridgeApi under the name mybridge. syn runs a method by name and returns its reply or an error
 * text. callHandler runs a method that answers through a callback id. callJs and
 * callJsWithCallback build javascript: URLs.
 */
package com.brinetec.android.plugin.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.brinetec.android.plugin.loading.ui.PaymentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)	// without the ad plugin's start-up
public class JsBridgeTest
{
	/**
	 * Not valid JSON (unquoted keys, single quotes), so it is only ever compared as text.
	 */
	private static final String NO_METHOD = "{errCode:100,errMsg:'调用客户端本地方法出错！'}";
	private final List<String> urls = new ArrayList<String>();
	private PaymentActivity host;
	private WebView view;
	private JsBridge bridge;
	
	@Before
	public void setUp()
	{
		host = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		view = new WebView(host)
		{
			@Override
			public void loadUrl(String url)
			{
				urls.add(url);
			}
		};
		bridge = new JsBridge(view);
		// A bridge without this registration finds no method, as the last check of the second test
		// shows.
		bridge.register("mybridge", JsBridgeApi.class);
	}
	
	@Test
	public void synAnswersRegisteredMethodOrErrorText() throws Exception
	{
		JSONObject ver = new JSONObject(bridge.syn("getPluginAppVerInfo"));
		assertEquals(0, ver.getInt("errCode"));
		assertEquals("调用成功", ver.getString("errMsg"));
		assertEquals("2.2.3", ver.getString("pluginAppVer"));
		assertEquals(NO_METHOD, bridge.syn("noSuch"));
		// With an argument string, an unknown method gives a different error text from the
		// no-argument form.
		assertEquals("{errCode:100,errMsg:'调用原生方法出错'}", bridge.syn("noSuch", "{}"));
	}
	
	@Test
	public void onlyPublicStaticWebViewMethodsOfTheRegisteredBridgeAreCalled() throws Exception
	{
		assertEquals(NO_METHOD, bridge.syn("getJSONObject"));	// first parameter is no WebView
		assertEquals(NO_METHOD, bridge.syn("setConfig"));	// takes arguments
		assertEquals(NO_METHOD, new JsBridge(view).syn("getPluginAppVerInfo"));
	}
	
	@Test
	public void callHandlerCallsAsyncMethodWithJsonArgs()
	{
		bridge.callHandler("startPasswordKeyBoard", "{\"len\":6}", "cb1");
		// Text that is not JSON makes this second call add nothing to host.calls.
		bridge.callHandler("startNumberKeyboard", "not json", "cb2");
		assertEquals(Arrays.asList("showPasswordKeyboard:cb1/{\"len\":6}"), host.calls);
	}
	
	@Test
	public void callJsLoadsCallThenClearsFunction() throws Exception
	{
		bridge.callJs("3", "a", 1);
		// A null id loads nothing. A real call is followed by a URL setting funcs[id] to null, so
		// each stored function runs at most once.
		bridge.callJs(null);
		assertEquals(Arrays.asList("javascript:funcs[3](\"a\",1);", "javascript:funcs[3]=null;"), urls);
		urls.clear();
		host.setContentView(view);
		// From another thread nothing loads until the main looper is idled, so with the view
		// attached the loads are posted to the main thread.
		Thread t = new Thread(() -> bridge.callJs("4"));
		t.start();
		t.join();
		assertTrue(urls.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("javascript:funcs[4]();", "javascript:funcs[4]=null;"), urls);
	}
	
	@Test
	public void jsCallbackFiresOnce() throws Exception
	{
		List<String> got = new ArrayList<String>();
		bridge.callJsWithCallback("pay", new JSONObject().put("a", 1), got::add);
		// The regex pulls out the callback id that the injected function passes to
		// jsCallBackToNative(null,'id').
		Matcher m = Pattern.compile("^javascript:pay\\(\\{\"a\":1\\},function\\(data\\).*jsCallBackToNative\\(null,'([^']+)'").matcher(urls.get(0));
		assertTrue(urls.get(0), m.find());
		// An unknown id is ignored, the right id delivers v, and a second reply for the same id is
		// dropped, so got holds only v.
		bridge.jsCallBackToNative("v", "other");
		bridge.jsCallBackToNative("v", m.group(1));
		bridge.jsCallBackToNative("w", m.group(1));
		assertEquals(Arrays.asList("v"), got);
	}
	
	@Test
	public void callJsWithCallbackQuotesStringsAndDropsOtherArgs()
	{
		// A String argument is quoted with JSON escaping: the newline becomes \n and the
		// apostrophe stays as is. The int argument is dropped, leaving an empty call.
		bridge.callJsWithCallback("f", "s", null);
		bridge.callJsWithCallback("g", 5, null);
		bridge.callJsWithCallback("h", "it's\nnew", null);
		assertEquals(Arrays.asList("javascript:f(\"s\")", "javascript:g()", "javascript:h(\"it's\\nnew\")"), urls);
	}
}
