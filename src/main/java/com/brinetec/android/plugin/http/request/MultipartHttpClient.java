package com.brinetec.android.plugin.http.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

// a multipart/form-data POST: headers first, then beginParams opens the body, the fields, files and streams are
// written to it as they are added, and send closes it and reads the answer
public class MultipartHttpClient
{
	private static final String CRLF = "\r\n";
	
	/**
	 * Random per client, with the UUID dashes dropped, so the separator is unlikely to appear
	 * inside field or file bytes.
	 */
	private final String boundary = "----brinetec" + UUID.randomUUID().toString().replace("-", "");
	private final String charset;
	private final HttpURLConnection conn;
	private OutputStream out;
	
	public MultipartHttpClient(String url, String charset) throws Exception
	{
		this.charset = charset;
		conn = RequestSender.open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}
	
	public void addHeader(String name, String value)
	{
		conn.setRequestProperty(name, value);
	}
	
	/**
	 * Call after every addHeader, since getOutputStream starts the request. Fields, files and
	 * streams written before it find out still null.
	 */
	public void beginParams() throws Exception
	{
		out = conn.getOutputStream();
	}
	
	public void addField(String name, String value) throws Exception
	{
		write("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ "Content-Type: text/plain; charset=" + charset + CRLF + CRLF + value + CRLF);
	}
	
	public void addFile(String name, File file) throws Exception
	{
		// addStream closes the file stream, also when copying fails.
		addStream(name, file.getName(), new FileInputStream(file));
	}
	
	// writes the stream as a file part and closes it
	public void addStream(String name, String fileName, InputStream in) throws Exception
	{
		write("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
				+ "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF);
		try
		{
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		write(CRLF);
	}
	
	public Response send() throws Exception
	{
		// The closing delimiter is the boundary followed by two dashes.
		write("--" + boundary + "--" + CRLF);
		out.close();
		return RequestSender.read(conn);
	}
	
	// closes the connection of a request that fails before send
	public void abort()
	{
		conn.disconnect();
	}
	
	private void write(String text) throws Exception
	{
		out.write(text.getBytes(charset));
	}
}
