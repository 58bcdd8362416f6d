package com.brinetec.android.plugin.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// runs the callables one after another off the main thread and hands their results, as a list in the same order,
// or the first exception, to the callback on the main thread
public class AsyncExecutor<T>
{
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	
	public interface Callback<T>
	{
		void onSuccess(T result);
		
		void onFailure(Exception e);
	}
	
	@SuppressWarnings("unchecked")
	public void execute(final Callback<T> callback, final Callable<?>... tasks)
	{
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() ->
		{
			final List<Object> results = new ArrayList<Object>();
			try
			{
				for (Callable<?> task : tasks)
					results.add(task.call());
			}
			catch (final Exception e)
			{
				main.post(() -> callback.onFailure(e));
				return;
			}
			main.post(() -> callback.onSuccess((T) results));
		});
	}
}
