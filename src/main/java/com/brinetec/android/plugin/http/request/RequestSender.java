/*
 * Sends blocking HTTP requests over HttpURLConnection. send sets the method and headers from a
 * SimpleRequest, writes its body as UTF-8 when there is one, then read turns the answer into a
 * Response. open and read are package-level so MultipartHttpClient shares the same timeouts and
 * answer handling.
 */
package com.brinetec.android.plugin.http.request;

import com.brinetec.android.plugin.http.param.SimpleRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map.Entry;

public class RequestSender
{
	/**
	 * Applied to both connect and read, so each can wait up to 30 seconds.
	 */
	private static final int TIMEOUT = 30000;
	
	// sends the request (blocking) and reads the answer
	public static Response send(String url, SimpleRequest request) throws Exception
	{
		HttpURLConnection conn = open(url);
		conn.setRequestMethod(request.getMethod());
		for (Entry<String, String> entry : request.getHeaders().entrySet())
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		// Output is enabled only when there is a body; a null body sends just the method and
		// headers.
		if (request.getBody() != null)
		{
			conn.setDoOutput(true);
			try
			{
				OutputStream out = conn.getOutputStream();
				out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			catch (Exception e)
			{
				// Frees the connection when writing the body fails, because read, which
				// disconnects otherwise, is never reached.
				conn.disconnect();
				throw e;
			}
		}
		return read(conn);
	}
	
	static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}
	
	// the status and the body (the error body for a failing status)
	static Response read(HttpURLConnection conn) throws Exception
	{
		try
		{
			int code = conn.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which can be null; in
			// that case the body stays empty.
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1; )
					body.write(buf, 0, n);
				in.close();
			}
			return new Response(code, body.toString("utf-8"));
		}
		finally
		{
			// Runs even when reading throws, so every path through read frees the connection.
			conn.disconnect();
		}
	}
}
