/*
 * Channel and statistics adapter that initializes the UMConfigure and UMGameAgent analytics SDKs
 * at application start. It passes pause, resume and exit on to UMGameAgent. sendEvent turns named
 * game events into level calls or custom analytics events depending on the name. It is a lazily
 * created singleton.
 */
package com.quavoto.plugin.plat;

import android.app.Activity;
import android.content.Context;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.inf.ChannelBase;
import com.quavoto.plugin.inf.StatsBase;
import com.quavoto.plugin.util.LogHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class ChannelUMENG extends AbstractChannel implements StatsBase {

	private static ChannelUMENG _instance = null;
	private ChannelUMENG(){}

	public static ChannelBase getInstance(){
		if(_instance==null){
			_instance = new ChannelUMENG();
		}
		return _instance;
	}
	@Override
	public void onApplicationStart(Context ctx) {
		String appkey = PropertyHelper.readConfig(ctx, "umeng_key", "");
		// The channel given to the SDK is the game's channel ID with a "C" prefix, so 12 becomes
		// "C12".
		String channelId = "C"+Tools.readGameInfo().channelId;
		LogHelper.printI(appkey+" ==> "+channelId);
		UMConfigure.init(ctx, appkey, channelId, UMConfigure.DEVICE_TYPE_PHONE, null);
		UMGameAgent.init(ctx);
	}
	
	@Override
	public boolean exitGame() {
		UMGameAgent.onKillProcess(AppConfig.getContext());
		return false;
	}
	

	@Override
	public void onGamePause(Activity activity){
		UMGameAgent.onPause(activity);
	}
	@Override
	public void onGameResume(Activity activity){
		UMGameAgent.onResume(activity);
	}
	
	@Override
	public void sendEvent(Context context,String eventName,Object event) {
		LogHelper.printE("sendEvent,"+eventName+","+event);
		// The three level events need event to be a HashMap of strings holding a "level" entry;
		// any other type throws ClassCastException at the cast.
		switch (eventName) {
		case "sp_startLevel":
			HashMap<String, String> userLevel = (HashMap<String, String>)event;
			String level = userLevel.get("level");
			startLevel(level);
			break;

		case "sp_finishLevel":
			HashMap<String, String> userLevel1 = (HashMap<String,String>)event;
			String level1 = userLevel1.get("level");
			finishLevel(level1);
			break;
		case "sp_failLevel":
			HashMap<String, String> userLevel2 = (HashMap<String,String>)event;
			String level2 = userLevel2.get("level");
			failLevel(level2);
			break;
		default:
			// Other names go to MobclickAgent as custom events, with the map as attributes when
			// one is given; a non-null event must also be a HashMap.
			if(event!=null){
				MobclickAgent.onEventObject(context,eventName, (HashMap)event);
			}else{
				MobclickAgent.onEvent(context,eventName);
			}
			break;
		}

	}
	/**
	 * 开始关卡统计
	 */
	private void startLevel(String level){
		UMGameAgent.startLevel(level);
	}

	private void finishLevel(String level){
		UMGameAgent.finishLevel(level);
	}

	private void failLevel(String level){
		UMGameAgent.failLevel(level);
	}
}
