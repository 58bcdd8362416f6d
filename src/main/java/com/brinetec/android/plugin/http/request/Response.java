package com.brinetec.android.plugin.http.request;

// the status code and the body text of an HTTP answer
public class Response
{
	private final int code;
	private final String body;
	
	public Response(int code, String body)
	{
		this.code = code;
		this.body = body;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public String getBody()
	{
		return body;
	}
}
