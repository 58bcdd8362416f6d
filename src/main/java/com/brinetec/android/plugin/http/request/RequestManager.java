/*
 * Runs HTTP requests off the caller's thread and reports the outcome through a RequestCallback.
 * request hands a SimpleRequest to RequestSender. upload builds a multipart body with
 * MultipartHttpClient from the MultipartRequest's headers, fields, files and streams. Both submit
 * a Callable<Response> to a new AsyncExecutor and forward its result or exception to the callback.
 */
package com.brinetec.android.plugin.http.request;

import android.util.Pair;

import com.brinetec.android.plugin.http.param.MultipartRequest;
import com.brinetec.android.plugin.http.param.SimpleRequest;
import com.brinetec.android.plugin.util.AsyncExecutor;
import com.brinetec.android.plugin.util.CollectionUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

public class RequestManager
{
	/**
	 * Created lazily by getInstance and shared by all callers afterwards.
	 */
	private static RequestManager instance = null;
	
	private RequestManager()
	{
		
	}
	
	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both passed the outer check from each creating one.
	 */
	public static RequestManager getInstance()
	{
		if (instance == null)
		{
			synchronized (RequestManager.class)
			{
				if (instance == null)
					instance = new RequestManager();
			}
		}
		return instance;
	}
	
	public void request(final String url, final SimpleRequest request, final RequestCallback callback)
	{
		AsyncExecutor<List<Response>> executor = new AsyncExecutor<List<Response>>();
		executor.execute(new AsyncExecutor.Callback<List<Response>>()
		{
			@Override
			public void onSuccess(List<Response> result)
			{
				// callback.onSuccess fires only for a non-empty list whose first element is
				// non-null, so an empty result reaches the caller as no call at all.
				if (!CollectionUtils.isEmpty(result))
				{
					Response response = result.get(0);
					if (response != null)
						callback.onSuccess(response);
				}
			}
			
			@Override
			public void onFailure(Exception e)
			{
				// Exceptions thrown by the Callable below are reported here, including the ones
				// rethrown by upload.
				callback.onFailure(e);
			}
		}, new Callable<Response>()
		{
			@Override
			public Response call() throws Exception
			{
				return RequestSender.send(url, request);
			}
		});
	}
	
	public void upload(final String url, final MultipartRequest request, final RequestCallback callback)
	{
		AsyncExecutor<List<Response>> executor = new AsyncExecutor<List<Response>>();
		executor.execute(new AsyncExecutor.Callback<List<Response>>()
		{
			@Override
			public void onSuccess(List<Response> result)
			{
				if (!CollectionUtils.isEmpty(result))
				{
					Response response = result.get(0);
					if (response != null)
						callback.onSuccess(response);
				}
			}
			
			@Override
			public void onFailure(Exception e)
			{
				callback.onFailure(e);
			}
		}, new Callable<Response>()
		{
			@Override
			public Response call() throws Exception
			{
				// Declared outside the try so the catch block can still reach a client that was
				// partly built.
				MultipartHttpClient client = null;
				try
				{
					client = new MultipartHttpClient(url, "utf-8");
					// Order matters: headers go in before beginParams, then fields, files and
					// streams. A null or empty map is skipped.
					Map<String, String> headers = request.getHeaders();
					if (!CollectionUtils.isEmpty(headers))
						for (Entry<String, String> entry : headers.entrySet())
							client.addHeader(entry.getKey(), entry.getValue());
					client.beginParams();
					Map<String, String> fields = request.getFields();
					if (!CollectionUtils.isEmpty(fields))
						for (Entry<String, String> entry : fields.entrySet())
							client.addField(entry.getKey(), entry.getValue());
					Map<String, File> files = request.getFiles();
					if (!CollectionUtils.isEmpty(files))
						for (Entry<String, File> entry : files.entrySet())
							client.addFile(entry.getKey(), entry.getValue());
					Map<String, Pair<String, InputStream>> streams = request.getStreams();
					if (!CollectionUtils.isEmpty(streams))
						for (Entry<String, Pair<String, InputStream>> entry : streams.entrySet())
							client.addStream(entry.getKey(), entry.getValue().first, entry.getValue().second);
					return client.send();
				}
				catch (Exception e)
				{
					// client is still null when its constructor threw, so there is nothing to
					// abort. The exception is rethrown so onFailure receives it.
					if (client != null)
						client.abort();
					throw e;
				}
			}
		});
	}
}
