/*
 * Sends HTTP requests and returns the response body as one string. The POST variant fills the
 * given JSON object with user, game and device fields, form-encodes every entry in UTF-8 and
 * writes it as the request body, while the GET variant requests the URL unchanged. Both use
 * 30-second timeouts, read the body only on HTTP 200, join its lines with no separator, and return
 * an empty string on any other status or on an exception. Streams and the connection closed on the
 * normal path are nulled so the finally block closes only what is still open.
 */
package com.quavoto.plugin.net;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;
import com.quavoto.plugin.util.LogHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class NetConnect {

    /**
     * The fields are put into the caller's object itself, creating one only when null, so the
     * caller sees them afterwards and any same-named keys it set are overwritten.
     */
    public static String doExecute(String url, JSONObject object){

        String inParam = "";
        // If anything here throws, the trace is printed and the request is still sent with
        // whatever pairs were encoded before the failure.
        try {
            if(null == object){
                object = new JSONObject();
            }
            object.put("uid", UserManager.getUID());
            object.put("regTime", UserManager.getRegTime());

            GameInfo gameInfo = Tools.readGameInfo();
            PhoneInfo phoneInfo = Tools.readPhoneInfo();

            object.put("app_id", gameInfo.appId);
            object.put("sign", gameInfo.sign);
            object.put("channel_id", gameInfo.channelId);
            object.put("uuid", phoneInfo.uuid);
            object.put("imei", phoneInfo.imei);
            object.put("imsi", phoneInfo.imsi);

            object.put("app_ver", gameInfo.versionCode);
            object.put("op", phoneInfo.operate);
            object.put("country", phoneInfo.country);
            object.put("sdk_ver", 1);
            object.put("pkg", gameInfo.pkg);

            object.put("icc_id", phoneInfo.iccid);
            object.put("devide", phoneInfo.device);
            object.put("net", phoneInfo.net);

            // Each pair becomes key=value& with both sides URL-encoded, so {"a":"x y"} gives
            // a=x+y& and the body keeps a trailing ampersand.
            Iterator<String> keys = object.keys();
            String key;
            while (keys.hasNext()){
                key = keys.next();
                inParam += (URLEncoder.encode(key, "UTF-8") + "=" +  URLEncoder.encode(object.getString(key), "UTF-8") + "&");
            }

        }catch (Exception e){
            e.printStackTrace();
        }



        OutputStream outputStream = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try{
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("POST");
            // Both timeouts are 30 * 1000 ms, that is 30 seconds.
            conn.setReadTimeout(30*1000);
            conn.setConnectTimeout(30 * 1000);
            // Output must be enabled before getOutputStream can be used to send the body.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            outputStream = conn.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URL-encoded text is ASCII.
            dataOutputStream.writeBytes(inParam);
            dataOutputStream.flush();
            dataOutputStream.close();
            outputStream.close();
            outputStream = null;

            // Reading the status sends the request and waits for the reply, bounded by the read
            // timeout.
            int r = conn.getResponseCode();

            StringBuilder builder = new StringBuilder();
            // On any other status the error body is not read, so the method returns an empty
            // string, the same as an empty 200 reply.
            if (r == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                InputStreamReader urSR = new InputStreamReader(in);
                BufferedReader urBR = new BufferedReader(urSR);
                String inLine;
                while ((inLine = urBR.readLine()) != null) {
                    // readLine drops line terminators, so a reply of a, newline, b comes back as
                    // ab.
                    builder.append(inLine);
                }
                in.close();
                in = null;
            }

            conn.disconnect();
            conn = null;

            LogHelper.printE(requestUrl + " req begin:");
            // The logged parameter string includes the device identifiers added above.
            LogHelper.printE("param = " + inParam);
            LogHelper.printE("result=" + builder.toString());
            return builder.toString();
        }catch (Exception e) {
            // Malformed URLs, connection failures and read errors all end here and fall through to
            // the empty-string return.
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if(null != outputStream){
                try{
                    outputStream.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(null != in){
                try{
                    in.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(null != conn){
                try {
                    conn.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Adds no parameters, so any query must already be encoded into url.
     */
    public static String doExecute(String url){

        InputStream in = null;
        HttpURLConnection conn = null;
        try{
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30*1000);
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);


            int r = conn.getResponseCode();

            StringBuilder builder = new StringBuilder();
            if (r == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                InputStreamReader urSR = new InputStreamReader(in);
                BufferedReader urBR = new BufferedReader(urSR);
                String inLine;
                while ((inLine = urBR.readLine()) != null) {
                    builder.append(inLine);
                }
                in.close();
                in = null;
            }

            conn.disconnect();
            conn = null;

            LogHelper.printE(requestUrl + " req begin:");
            LogHelper.printE("result=" + builder.toString());
            return builder.toString();
        }catch (Exception e) {
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {

            if(null != in){
                try{
                    in.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(null != conn){
                try {
                    conn.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

}
