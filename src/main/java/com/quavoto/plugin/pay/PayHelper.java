/*
 * Loads pay point definitions from the paypoint.json asset into a static map keyed by integer
 * index. The map is parsed on the first getPayInfos call and reused after that, and setPayInfos
 * can also replace it straight from a JSON string. The map can be looked up by index or turned
 * back into a JSON object string. A separate private SharedPreferences store maps pending payment
 * request IDs to payment IDs so they can be added, removed and listed; those calls need
 * AppConfig.getContext() to be available.
 */
package com.quavoto.plugin.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayHelper {

	/**
	 * Null until a parse succeeds; getPayInfos treats null as not loaded yet and tries again.
	 */
	private static Map<Integer,PayInfo> payInfos = null;

	/**
	 * 初始化paypointifno
	 * */
	private static void loadPayInfo(Context activity){
		InputStream input = null;
		DataOutputStream dos = null;
		try {
			input = activity.getAssets().open("paypoint.json");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			byte[] buffer = new byte[2048];
			int len = 0;
			while((len = input.read(buffer)) > 0){
				dos.write(buffer, 0, len);
			}
			// The whole asset is buffered before decoding, so a multibyte UTF-8 character split
			// across two 2048-byte reads still decodes correctly.
			String strReturn = new String(baos.toByteArray(),"UTF-8");
			PayHelper.setPayInfos(strReturn);
		} catch (Exception e) {
			LogHelper.printE(e.getMessage());
		}finally {
			// Each stream is closed in its own try, so a stream that was never opened or a close
			// that throws does not skip the other close.
			try {
				input.close();
			}catch (Exception e){}
			try {
				dos.close();
			}catch (Exception e){}
		}
	}


	public static void setPayInfos(String jsonStr) {
		try {
			// Entries go into a temporary map that replaces payInfos only after every key parses,
			// so a malformed entry leaves the previous map in place.
			Map<Integer,PayInfo> tmp = new HashMap<>();
			JSONObject json = new JSONObject(jsonStr);
			Iterator<String> it = json.keys();
			while (it.hasNext()){
				String key = it.next();
				JSONObject obj = json.getJSONObject(key);
				// Keys must be decimal strings, so "3" becomes index 3; a non-numeric key or a
				// missing field throws and cancels the whole update.
				int index = Integer.parseInt(key);
				PayInfo info = new PayInfo(index,obj.getString("payId"),obj.getString("name"),obj.getString("price"),obj.getString("disc"),obj.getInt("reBuy"));
				tmp.put(index,info);
			}
			payInfos = tmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<Integer,PayInfo> getPayInfos(Context activity){
		if(payInfos==null){
			loadPayInfo(activity);
		}
		// If loading failed, the caller gets a new empty map and the next call tries loading
		// again.
		return payInfos == null ? new HashMap<Integer,PayInfo>() : payInfos;
	}

	public static PayInfo getPayInfo(Context activity,int paymentId){
		return getPayInfos(activity).get(paymentId);
	}

	public static String getPaymentInfos(Context ctx){
		return infosToJson(getPayInfos(ctx));
	}


	public static String infosToJson(Map<Integer,PayInfo> infos){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Integer paymentId : infos.keySet()) {
			// A length above 1 means an entry already follows the opening brace, so a comma is
			// needed. Two entries give {"1":a,"2":b}, where a and b are each value's string form,
			// in HashMap key order.
			sb.append(sb.length() > 1 ? "," : "");
			sb.append("\""+paymentId+"\":" + infos.get(paymentId));
		}
		sb.append("}");
		return sb.toString();
	}




	public static void addRequestIdToCache(String requestId, int paymentId) {
		SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
		// commit writes synchronously; reusing a request ID overwrites its earlier payment ID.
		sp.edit().putInt(requestId, paymentId).commit();
	}

	public static void removeCacheRequestId(String reqId) {
		SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
		sp.edit().remove(reqId).commit();
	}

	public static Map<String, ?> getCacheRequestIds() {
		SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
		return sp.getAll();
	}
}
