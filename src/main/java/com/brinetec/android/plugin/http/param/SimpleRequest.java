/*
 * Holds a fixed method and body, plus a mutable, insertion-ordered header map filled by chained
 * addHeader calls.
 */
package com.brinetec.android.plugin.http.param;

import java.util.LinkedHashMap;
import java.util.Map;

// an HTTP request: method, headers and a body (none for null)
public class SimpleRequest
{
	private final String method;
	private final String body;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	
	public SimpleRequest(String method, String body)
	{
		this.method = method;
		this.body = body;
	}
	
	/**
	 * Adding the same header name again overwrites the earlier value, so each name carries one
	 * value.
	 */
	public SimpleRequest addHeader(String name, String value)
	{
		headers.put(name, value);
		return this;
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public String getBody()
	{
		return body;
	}
	
	public Map<String, String> getHeaders()
	{
		return headers;
	}
}
