/*
 * Keeps a process-wide session id and a 24-byte 3DES key. Both are created lazily on first use
 * under the class lock, and the key is used to encrypt text to Base64. Config and key JSON are
 * written to the private "brinetec_plugin" preferences file and read back as JSONObject. Reading
 * gives an empty object when nothing is stored or the stored text doesn't parse. The session
 * values are not persisted, so each process start makes new ones.
 */
package com.brinetec.android.plugin.pub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinetec.android.plugin.crypto.Base64Codec;
import com.brinetec.android.plugin.crypto.DesCipher;
import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONObject;

// the plugin's session (id and 3DES key, made once per process) and the config and key JSON the page stores,
// kept in SharedPreferences across restarts
public class PluginConfig
{
	private static final String PREFS = "brinetec_plugin";
	private static final String CONFIG = "config";
	private static final String KEY = "key";
	
	private static String sessionId;
	private static byte[] desKey;
	
	/**
	 * synchronized, so threads racing on the first call all get one id; the 36-character UUID
	 * becomes 32 hex characters once the dashes are removed.
	 */
	public static synchronized String getSessionId()
	{
		if (sessionId == null)
			sessionId = UUID.randomUUID().toString().replace("-", "");
		return sessionId;
	}
	
	/**
	 * The array itself is returned, so a caller that writes into it changes the key used by later
	 * encrypt calls; DESedeKeySpec reads exactly these 24 bytes.
	 */
	public static synchronized byte[] getDesKey()
	{
		if (desKey == null)
		{
			desKey = new byte[24];
			new SecureRandom().nextBytes(desKey);
		}
		return desKey;
	}
	
	// 3DES with the session key, as Base64; null on failure
	public static String encrypt(String text)
	{
		// A null text throws NullPointerException here, before the cipher is reached.
		byte[] enc = DesCipher.encrypt(getDesKey(), text.getBytes(StandardCharsets.UTF_8));
		return (enc != null) ? Base64Codec.encode(enc) : null;
	}
	
	public static JSONObject getConfig(Context ctx)
	{
		return read(ctx, CONFIG);
	}
	
	public static void saveConfig(Context ctx, JSONObject config)
	{
		// commit writes synchronously and blocks the caller until the write ends; its success flag
		// is ignored.
		prefs(ctx).edit().putString(CONFIG, config.toString()).commit();
	}
	
	public static JSONObject getKey(Context ctx)
	{
		return read(ctx, KEY);
	}
	
	public static void saveKey(JSONObject key, Context ctx)
	{
		// Note the argument order: JSON first, context second, the reverse of saveConfig.
		prefs(ctx).edit().putString(KEY, key.toString()).commit();
	}
	
	public static void exit(Activity activity)
	{
		activity.finish();
	}
	
	private static SharedPreferences prefs(Context ctx)
	{
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
	
	private static JSONObject read(Context ctx, String name)
	{
		try
		{
			// The "{}" default makes a missing entry parse to an empty object instead of throwing.
			return new JSONObject(prefs(ctx).getString(name, "{}"));
		}
		catch (Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			// Unparseable stored text is logged and gives an empty object, so callers never
			// receive null.
			return new JSONObject();
		}
	}
}
