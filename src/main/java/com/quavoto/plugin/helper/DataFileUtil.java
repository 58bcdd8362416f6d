/*
 * Stores key-value strings in a Properties file named "user_files". Each value is written both to
 * a folder on external storage and to the app's private files directory. Reads try the private
 * copy first and fall back to the external one. The class also has helpers that read a text file,
 * an asset, or a whole stream into memory. Each method catches its own exceptions and returns a
 * default or null instead of throwing.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.os.Environment;

import com.quavoto.plugin.util.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Properties;

public class DataFileUtil {

    /**
     * Sentinel meaning "key absent". It lets a real stored value, including an empty string, be
     * told apart from a missing one.
     */
    private static final String NOT_FOUND = "***#***";

    /**
     * Writes the external copy first, then the internal one. Each write catches its own
     * exceptions, so one failing does not stop the other.
     */
    public static void saveToFile(String key, String value) {
        DataFileUtil.saveToFile(getExternalDataDir(), key, value);
        DataFileUtil.saveToFile(getInternalDataDir(), key, value);
    }

    public static String readFromFile(String key, String defaultVal) {
        // Example: for a key saved only externally, the internal read returns the sentinel, the
        // external read returns the value, and defaultVal is not used.
        String value = DataFileUtil.readFromFile(getInternalDataDir(), key, NOT_FOUND);
        if (NOT_FOUND.equals(value))
            value = DataFileUtil.readFromFile(getExternalDataDir(), key, NOT_FOUND);
        if (NOT_FOUND.equals(value))
            value = defaultVal;
        return value;
    }

    /**
     * A missing file makes FileInputStream throw. That exception is caught and defaultVal is
     * returned.
     */
    private static String readFromFile(File dirFile, String key, String defaultVal) {
        try {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(new File(dirFile, getSaveFile()))) {
                properties.load(in);
            }
            return properties.getProperty(key, defaultVal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultVal;
    }

    /**
     * Existing properties are loaded first so that other keys survive. store then rewrites the
     * whole file with the merged set.
     */
    private static void saveToFile(File dirFile, String key, String value) {
        try {
            if(!dirFile.exists())
                dirFile.mkdirs();
            File saveFile = new File(dirFile, getSaveFile());
            // Creating the file first gives the following load something to open. An empty file
            // loads as no properties.
            if(!saveFile.exists())
                saveFile.createNewFile();
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(saveFile)) {
                properties.load(in);
            }
            properties.setProperty(key, value);
            try (FileOutputStream outputStream = new FileOutputStream(saveFile)) {
                properties.store(outputStream, null);
            }
        } catch (Exception ex) {
            LogHelper.printE("saveFile ex:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private static File getInternalDataDir(){
        Context context = AppConfig.getContext();
        return context == null ? null : context.getFilesDir();
    }


    private static File getExternalDataDir(){
        Context context = AppConfig.getContext();
        if(context == null) return null;
        // The folder is tomato/<package name> under the external storage root, outside the app's
        // private storage.
        String saveDir = "/tomato/" + context.getPackageName();
        return new File(Environment.getExternalStorageDirectory(), saveDir);
    }

    private static String getSaveFile() {
        return "user_files";
    }

	/**
	 * Joins all lines with their line breaks dropped, so a file with lines "a" and "b" gives "ab".
	 * Returns "" if the file cannot be read.
	 */
	public static String readFile(File csv) {
		BufferedReader reader = null;
		FileReader fr = null;
		String vals = "";
		try {
		 	fr = new FileReader(csv);
		 	reader = new BufferedReader(fr);
			StringBuilder sb = new StringBuilder();
			String val = reader.readLine();
			while(val != null){
				sb.append(val);
				val = reader.readLine();
			}
			vals = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fr != null){
				try {
					fr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return vals;
	}
	
	/**
	 * Decodes the asset as UTF-8. Returns null when the asset cannot be opened or read.
	 */
	public static String readToString(Context c, String path){
		String responseStr = null;
		try {
			InputStream is = c.getAssets().open(path);
			byte[] by = read(is);
			responseStr = new String(by, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}
	
	/**
	 * 读取文件
	 */
    public static byte[] read(final InputStream is) {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes it. Returns
        // null on an exception.
        byte[] rval = null;
        try {
            final ByteArrayOutputStream bao = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bao.write(buffer, 0, len);
            }
            rval = bao.toByteArray();
            bao.flush();
            bao.close();
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return rval;
    }
}
