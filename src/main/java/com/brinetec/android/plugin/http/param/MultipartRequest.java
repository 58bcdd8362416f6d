/*
 * Gathers the parts of a multipart/form-data upload in four insertion-ordered maps, filled by
 * chained add methods and read back through getters that return the maps themselves.
 */
package com.brinetec.android.plugin.http.param;

import android.util.Pair;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

// a multipart/form-data upload: headers, text fields, files and streams (file name, stream), by part name
public class MultipartRequest
{
	/**
	 * LinkedHashMap keeps parts in the order they were added; adding a name again replaces its
	 * value but keeps its first position.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, Pair<String, InputStream>> streams = new LinkedHashMap<String, Pair<String, InputStream>>();
	
	public MultipartRequest addHeader(String name, String value)
	{
		headers.put(name, value);
		return this;
	}
	
	public MultipartRequest addField(String name, String value)
	{
		fields.put(name, value);
		return this;
	}
	
	public MultipartRequest addFile(String name, File file)
	{
		files.put(name, file);
		return this;
	}
	
	/**
	 * The stream is stored as given; nothing here reads or closes it.
	 */
	public MultipartRequest addStream(String name, String fileName, InputStream in)
	{
		streams.put(name, new Pair<String, InputStream>(fileName, in));
		return this;
	}
	
	/**
	 * The getters return the maps themselves, so a caller's changes alter this request.
	 */
	public Map<String, String> getHeaders()
	{
		return headers;
	}
	
	public Map<String, String> getFields()
	{
		return fields;
	}
	
	public Map<String, File> getFiles()
	{
		return files;
	}
	
	public Map<String, Pair<String, InputStream>> getStreams()
	{
		return streams;
	}
}
