/*
 * Base64 helpers: encode yields one unwrapped line, and decode uses Android's default flags.
 */
package com.brinetec.android.plugin.crypto;

import android.util.Base64;

public class Base64Codec
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
	
	public static byte[] decode(String text)
	{
		return Base64.decode(text, Base64.DEFAULT);
	}
}
