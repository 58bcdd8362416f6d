/*
 * Channel adapter that starts the HyDJ SDK when the application starts and passes main activity
 * creation on to it, exposed as a lazily created singleton.
 */
package com.quavoto.plugin.plat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.util.LogHelper;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class ChannelMI extends AbstractChannel {

	private static ChannelMI _instance = null;
	private ChannelMI(){}
	
	public static ChannelBase getInstance(){
		if(_instance==null){
			_instance = new ChannelMI();
		}
		return _instance;
	}
	
	@Override
	public void onApplicationStart(Context ctx) {
		String appid = PropertyHelper.readConfig(ctx, "appid", "");
		String appkey = PropertyHelper.readConfig(ctx, "appkey", "");

		LogHelper.printE("appid="+appid);
		// Without an appid the SDK is never initialized; only an error is logged.
		if ("".equals(appid)) {
			Log.e("TOMATO", "mi must have appid config");
		} else {
			// ctx must be the Application instance because it is cast here; both callbacks only
			// log the outcome.
			HyDJ.init((Application)ctx, appid, appkey, new InitCallback() {
				@Override
				public void onInitCompleted() {
					LogHelper.printE("miGame init success!");
				}

				@Override
				public void onInitFail(String paramString) {
					LogHelper.printE("miGame init fail!");
				}
			});
		}
	}
	@Override
	public void onCreate(Activity activity) {
		// The base class handles creation first, then HyDJ is told about the main activity.
		super.onCreate(activity);
		HyDJ.getInstance().onMainActivityCreate(activity);
	}
}
