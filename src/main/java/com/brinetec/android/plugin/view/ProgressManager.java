package com.brinetec.android.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinetec.android.plugin.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

// progress dialogs by id: show opens the dialog of an id (closing the one it had), dismiss closes it; both on the main thread
public class ProgressManager
{
	private static final ProgressManager instance = new ProgressManager();
	
	private final Map<Integer, ProgressDialog> dialogs = new HashMap<Integer, ProgressDialog>();
	
	public static ProgressManager getInstance()
	{
		return instance;
	}
	
	public void show(final Context ctx, final int id, final boolean cancelable, final String text)
	{
		runOnMain(() ->
		{
			close(id);
			ProgressDialog dialog = new ProgressDialog(ctx);
			dialogs.put(id, dialog);
			dialog.setCancelable(cancelable);
			dialog.setMessage(text);
			dialog.show();
		});
	}
	
	public void dismiss(final int id)
	{
		runOnMain(() -> close(id));
	}
	
	private void close(int id)
	{
		ProgressDialog dialog = dialogs.remove(id);
		if (dialog != null)
			dialog.dismiss();
	}
	
	private static void runOnMain(Runnable r)
	{
		if (DeviceUtils.isMainThread())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}
}
