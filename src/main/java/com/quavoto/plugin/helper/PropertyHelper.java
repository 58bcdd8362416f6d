/*
 * Loads the asset apk_info.cnf into a Properties object on the first call and caches it.
 * readConfig looks up single keys in the cache with a default.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import java.io.StringReader;
import java.util.Properties;

public class PropertyHelper {

    private static Properties properties;

    public static Properties readProperty(Context context) {
        // Once cached, the same Properties is returned even when a different context is passed.
        if(properties != null) {
        } else {
            String data = DataFileUtil.readToString((context == null ? AppConfig.getContext() : context), "apk_info.cnf");
            properties = new Properties();
            try {
                // If the asset could not be read, data is null and the StringReader throws. The
                // empty Properties stays cached, so every later lookup returns its default.
                properties.load(new StringReader(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public static String readConfig(Context context, String key, String defValue)
    {
        Properties p = PropertyHelper.readProperty(context);
        if(p != null)
        {
            return p.getProperty(key, defValue);
        }
        return defValue;
    }
}
