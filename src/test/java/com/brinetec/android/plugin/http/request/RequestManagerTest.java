/*
 * Tests RequestManager's request and upload against an in-process HTTP server on loopback that
 * echoes each request back. The tests check that status and body come back, that multipart bodies
 * keep the field, file and stream parts in order, and that connection failures arrive as
 * IOExceptions. The callback records its argument only when it runs on the main looper, so
 * delivery off the main thread shows up as a failed check. await idles the paused main looper so
 * that posted callbacks get to run.
 */
package com.brinetec.android.plugin.http.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinetec.android.plugin.http.param.MultipartRequest;
import com.brinetec.android.plugin.http.param.SimpleRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)	// without the ad plugin's start-up
public class RequestManagerTest
{
	private final List<Object> got = new ArrayList<Object>();
	private HttpServer server;
	private String url;
	/**
	 * Records the argument only when called on the main looper; otherwise it records the string
	 * off main, which then fails the cast or the instanceof check.
	 */
	private final RequestCallback callback = new RequestCallback()
	{
		@Override
		public void onSuccess(Response response)
		{
			got.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main");
		}
		
		@Override
		public void onFailure(Exception e)
		{
			got.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off main");
		}
	};
	
	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free loopback port, and a backlog of 0 uses the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex ->
		{	// echoes method, X-Token, Content-Type and body; /fail answers 500
			// The echo is the method, X-Token and Content-Type, then a newline and the body; an
			// absent header prints as null.
			String echo = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Token") + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = echo.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	@After
	public void stop()
	{
		server.stop(0);
	}
	
	private Object await() throws InterruptedException
	{
		// Up to 1000 rounds of 5 ms, about five seconds, and each idle runs callbacks posted to
		// the main looper. If nothing arrived, remove(0) throws and the test fails.
		for (int i = 0; i < 1000 && got.isEmpty(); i++)
		{
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got.remove(0);
	}
	
	@Test
	public void requestReachesServerAndResponseComesBack() throws Exception
	{
		RequestManager.getInstance().request(url + "/pay", new SimpleRequest("POST", "hello").addHeader("X-Token", "t1"), callback);
		Response r = (Response) await();
		assertEquals(200, r.getCode());
		assertTrue(r.getBody(), r.getBody().startsWith("POST t1 ") && r.getBody().endsWith("\nhello"));
		RequestManager.getInstance().request(url + "/fail", new SimpleRequest("GET", null), callback);
		r = (Response) await();
		assertEquals(500, r.getCode());
		// There is no X-Token and no Content-Type, and the 500 body still arrives through the
		// error stream.
		assertEquals("GET null null\n", r.getBody());
	}
	
	@Test
	public void uploadSendsMultipartFieldsFilesAndStreams() throws Exception
	{
		File file = File.createTempFile("upl", ".txt");
		Files.write(file.toPath(), "file-data".getBytes());
		MultipartRequest req = new MultipartRequest().addHeader("X-Token", "t2").addField("order", "42").addFile("doc", file)
				.addStream("img", "s.bin", new ByteArrayInputStream("stream-data".getBytes()));
		RequestManager.getInstance().upload(url + "/up", req, callback);
		String body = ((Response) await()).getBody();
		// The boundary is cut from the echoed Content-Type, which ends at the first newline.
		String boundary = body.substring(body.indexOf("boundary=") + 9, body.indexOf('\n'));
		assertTrue(body, body.startsWith("POST t2 multipart/form-data; boundary="));
		// Parts must appear in the order they were added: field, file, stream, then the closing
		// boundary; the field part names utf-8 as its charset.
		assertTrue(body, body.endsWith("\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"order\"\r\n"
				+ "Content-Type: text/plain; charset=utf-8\r\n\r\n42\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\nfile-data\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"s.bin\"\r\nContent-Type: application/octet-stream\r\n\r\n"
				+ "stream-data\r\n--" + boundary + "--\r\n"));
		file.delete();
	}
	
	@Test
	public void failuresReachCallbackOnMainThread() throws Exception
	{
		// url still names the now-closed port, so both calls fail to connect.
		server.stop(0);
		RequestManager.getInstance().request(url, new SimpleRequest("GET", null), callback);
		assertTrue(await() instanceof java.io.IOException);
		RequestManager.getInstance().upload(url, new MultipartRequest(), callback);
		assertTrue(await() instanceof java.io.IOException);
	}
}
