/*
 * Keeps a process-wide string map of control parameters. onGotParams copies every key of a JSON
 * object into it, and getParam reads one key back with a fallback.
 */
package com.quavoto.plugin.func;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ParamControlManager {

    /**
     * Shared by both methods. Keys from a later JSON object overwrite earlier ones, and entries
     * are never removed.
     */
    private static HashMap<String, String> controlParams = new HashMap<>();

    public static void onGotParams(JSONObject jsonObject){
        if(jsonObject != null){
            try {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    controlParams.put(key, value);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static String getParam(String key, String defaultValue)
    {
        try{
            // The default applies only when the key was never received, so a stored empty string
            // is returned as it is.
            if(controlParams.containsKey(key))
                return controlParams.get(key);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return defaultValue;
    }
}
