package com.brinetec.android.plugin.crypto;

import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

// 3DES (DESede, ECB, PKCS5 padding) with a 24-byte key; null when the key or the data does not fit
public class DesCipher
{
	public static byte[] encrypt(byte[] key, byte[] data)
	{
		return run(Cipher.ENCRYPT_MODE, key, data);
	}
	
	public static byte[] decrypt(byte[] key, byte[] data)
	{
		return run(Cipher.DECRYPT_MODE, key, data);
	}
	
	private static byte[] run(int mode, byte[] key, byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			LogUtils.e(DeviceUtils.getStackTrace(e));
			return null;
		}
	}
}
