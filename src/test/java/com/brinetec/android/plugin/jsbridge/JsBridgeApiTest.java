/*
 * Exercises the static JsBridgeApi entry points against two WebViews: one whose context is a
 * started PaymentActivity and one built on the bare Application. Each test passes an entry point a
 * JSON string. It then compares the whole returned text with OK or FAIL, or reads single fields
 * out of it. Calls that need a host are expected to show up in host.calls, or to finish the
 * activity, when made through view. Through plain the same calls are expected to return FAIL. The
 * des helper sends the 3DES round trip in the same JSON argument form the page uses.
 */
package com.brinetec.android.plugin.jsbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.brinetec.android.plugin.loading.ui.PaymentActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)	// without the ad plugin's start-up
public class JsBridgeApiTest
{
	/**
	 * Replies are compared as whole strings, so key order and message text must match exactly.
	 */
	private static final String FAIL = "{\"errCode\":1,\"errMsg\":\"调用失败\"}";
	private static final String OK = "{\"errCode\":0,\"errMsg\":\"调用成功\"}";
	private PaymentActivity host;
	/**
	 * view has the activity as its context, so host calls can reach it. plain has only the
	 * Application context.
	 */
	private WebView view;
	private WebView plain;
	
	@Before
	public void setUp()
	{
		// setup() takes the activity through create, start and resume, so it can show dialogs and
		// start activities in the tests below.
		host = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		view = new WebView(host);
		plain = new WebView(RuntimeEnvironment.getApplication());
	}
	
	/**
	 * Builds the {pw, encFlag} argument. Per the tests, flag 1 encrypts, flag 2 decrypts, and the
	 * result comes back under data.
	 */
	private String des(String pw, int flag) throws Exception
	{
		return JsBridgeApi.data3DesEnc(view, new JSONObject().put("pw", pw).put("encFlag", flag).toString());
	}
	
	@Test
	public void data3DesEncEncryptsAndDecryptsBack() throws Exception
	{
		String enc = new JSONObject(des("123456", 1)).getString("data");
		assertNotEquals("123456", enc);
		assertEquals("123456", new JSONObject(des(enc, 2)).getString("data"));
	}
	
	@Test
	public void data3DesEncFailures() throws Exception
	{
		// encFlag 3 is neither mode, so the call fails.
		assertEquals(FAIL, des("123456", 3));
		assertEquals(FAIL, des("AAAA", 2));	// 3 bytes: no 3DES block
		// A missing pw also gives FAIL.
		assertEquals(FAIL, JsBridgeApi.data3DesEnc(view, "{\"encFlag\":1}"));
	}
	
	@Test
	public void sessionDeviceAndEncryptedLocation() throws Exception
	{
		String id = new JSONObject(JsBridgeApi.getSessionId(view)).getString("sessionId");
		assertFalse(id.isEmpty());
		// The application-context view gets the same id back, so the id does not depend on which
		// WebView asks.
		assertEquals(id, new JSONObject(JsBridgeApi.getSessionId(plain)).getString("sessionId"));
		assertEquals("android", new JSONObject(JsBridgeApi.getDevInfo(view)).getString("MobileOS"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		// Permissions are granted on the Application and a GPS fix is set before the next activity
		// is built. getLbsInfo then reports that fix, and LbsEnc decrypts with flag 2 to
		// "lon,lat", here 114.06,22.54.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		WebView screen = new WebView(Robolectric.buildActivity(PaymentActivity.class).setup().get());
		JSONObject lbs = new JSONObject(JsBridgeApi.getLbsInfo(screen));
		assertEquals(22.54, lbs.getDouble("LbsLat"), 0);
		assertEquals(114.06, lbs.getDouble("LbsLon"), 0);
		assertEquals("114.06,22.54", new JSONObject(des(lbs.getString("LbsEnc"), 2)).getString("data"));
	}
	
	@Test
	public void setConfigThenGetConfigAndKeys() throws Exception
	{
		assertEquals(OK, JsBridgeApi.setConfig(view, "{\"key\":\"a\",\"value\":\"1\"}"));
		JsBridgeApi.setConfig(plain, "{\"key\":\"b\",\"value\":\"2\"}");
		assertEquals(FAIL, JsBridgeApi.setConfig(view, "{\"key\":\"c\"}"));
		// Entries set through both views land in one config, and the set without a value adds
		// nothing, so only a and b appear.
		assertEquals("{\"a\":\"1\",\"b\":\"2\"}", JsBridgeApi.getConfig(view));
		// Keys are kept apart from config: setKey leaves getConfig unchanged, and plain reads back
		// the key set through view.
		JsBridgeApi.setKey(view, "{\"key\":\"k\",\"value\":\"v\"}");
		assertEquals("{\"k\":\"v\"}", JsBridgeApi.getKey(plain));
		assertEquals("{\"a\":\"1\",\"b\":\"2\"}", JsBridgeApi.getConfig(view));
	}
	
	@Test
	public void paymentCallsReachHost() throws Exception
	{
		assertEquals(OK, JsBridgeApi.notifyPayResult(view, "paid"));
		assertEquals(OK, JsBridgeApi.repay(view));
		JsBridgeApi.startCamera(view, new JSONObject(), "c1");
		JsBridgeApi.upFile(view, new JSONObject(), "u1");
		// The view is attached to the host first. The keyboard call runs on another thread, and
		// the main looper is then drained, so anything it posted runs before goBack and lands in
		// order.
		host.setContentView(view);
		Thread t = new Thread(() -> JsBridgeApi.startCreditKeyboard(view, null, "k1"));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{\"errCode\":0}", JsBridgeApi.goBack(view));
		// Entries read method:argument, or method:callbackId/args, with null args written as null.
		assertEquals(Arrays.asList("notifyPayResult:paid", "repay:", "startCamera:c1/{}", "upFile:u1/{}",
				"showCreditKeyboard:k1/null", "goBack:"), host.calls);
		// goBack finishes the host as well as recording the call.
		assertTrue(host.isFinishing());
	}
	
	@Test
	public void paymentCallsFailWithoutHost()
	{
		// Each host call returns FAIL through the application-context view; the two void calls
		// only have to not throw.
		assertEquals(FAIL, JsBridgeApi.notifyPayResult(plain, "paid"));
		assertEquals(FAIL, JsBridgeApi.repay(plain));
		assertEquals(FAIL, JsBridgeApi.goBack(plain));
		assertEquals(FAIL, JsBridgeApi.exitPlugin(plain));
		JsBridgeApi.startPasswordKeyBoard(plain, null, "k");
		JsBridgeApi.upFile(plain, null, "u");
	}
	
	@Test
	public void progressShownAndClosedById()
	{
		// With isCancel false a dialog opens that closeProgress dismisses; without isCancel the
		// call returns FAIL.
		assertEquals(OK, JsBridgeApi.showProgress(view, "{\"text\":\"wait\",\"isCancel\":false}"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(OK, JsBridgeApi.closeProgress(view));
		assertFalse(dialog.isShowing());
		assertEquals(FAIL, JsBridgeApi.showProgress(view, "{\"text\":\"wait\"}"));
	}
	
	@Test
	public void exitAndLocationSettings()
	{
		// gotoLbsSetting starts the system location-source settings screen from the host, and
		// exitPlugin then finishes the host.
		assertEquals(OK, JsBridgeApi.gotoLbsSetting(view));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
		assertEquals(OK, JsBridgeApi.exitPlugin(view));
		assertTrue(host.isFinishing());
	}
}
