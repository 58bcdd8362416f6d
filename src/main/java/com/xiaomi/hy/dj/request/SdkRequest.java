/*
 * Static entry points that start SDK network requests on new threads and report to a
 * RequestCallback, plus helpers that build request strings. Each posting method calls onStart on
 * the caller's thread and then starts a task. postRequest performs the blocking HTTP POST and
 * posts one result notifier and then a finish notice to the main-thread handler. Because of that
 * order, onFinish arrives after the result on the main looper. The helpers build either a sorted
 * plain query or an AES-encrypted, Base64 payload named p with an HMAC-SHA1 signature keyed by
 * appKey. postRequest hands HttpUtils the static context stored by initialize or the constructor.
 */
package com.xiaomi.hy.dj.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.wali.basetool.io.HttpUtils;
import cn.com.wali.basetool.io.QHttpRequest;
import cn.com.wali.basetool.io.QHttpResponse;
import cn.com.wali.basetool.log.Logger;
import cn.com.wali.basetool.utils.AESEncryption;
import cn.com.wali.basetool.utils.Base64;

import com.google.protobuf.GeneratedMessage;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.anti.AntiLimits;
import com.xiaomi.gamecenter.sdk.protocol.HmacSHA1Encryption;
import com.xiaomi.gamecenter.sdk.utils.MiPackageUtils;
import com.xiaomi.hy.dj.config.SDKConfig;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.log.SdkLogger;
import com.xiaomi.hy.dj.utils.ChannelUtils;
import com.xiaomi.hy.dj.utils.OaidUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * 网络请求
 *
 */

public class SdkRequest {

    /**
     * Shared by all instances and overwritten by each construction, and passed to HttpUtils on
     * every postRequest call.
     */
    static Context context = null;

    /**
     * Created by the first initialize call, so getInstance returns null until initialize has run.
     */
    private static volatile SdkRequest instance;

    /**
     * Handler on the main looper, so every notifier posted here runs on the UI thread in the order
     * it was posted.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Once an instance exists, later calls are ignored, and the first context passed stays in use
     * unless the public constructor is called again.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new SdkRequest(context);
        }
    }

    /**
     * Assigns the static field, so every new instance replaces the context used by all requests.
     */
    public SdkRequest(Context context) {
        this.context = context;
    }

    public static SdkRequest getInstance() {
        return instance;
    }

    /**
     * onStart runs on the caller's thread before the worker thread starts, so it always precedes
     * the other callbacks.
     */
    public static void postMilink(String url, Map<String, String> params, RequestCallback callback){
        callback.onStart();
        new Thread(new MilinkPostTask(url,params,callback)).start();
    }
    /**
     * Encodes the map through buildSortedQuery into UTF-8 bytes and posts them, blocking the
     * current thread for the whole request.
     */
    static void postFormParams(Map<String, String> formParams, final RequestCallback callback, final String url) {
        byte[] buff = null;
        try {
            String formatParams = buildSortedQuery(formParams);
            buff = formatParams.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // This branch is reached only if UTF-8 is unsupported, and here onError and onFinish are
        // called directly on the current thread instead of being posted.
        if (buff == null) {
            callback.onError("http 错误");
            callback.onFinish();
            return;
        }
        postRequest(callback, url, buff);
    }

    /**
     * Blocks until HttpUtils returns, which is why its shown caller runs it on a worker thread.
     * Exactly one of the three result notifiers is posted for each call.
     */
    static void postRequest(RequestCallback callback, String url, byte[] byteData) {
        QHttpRequest qHttpRequest = QHttpRequest.newHttpRequest(url, QHttpRequest.RequestMethod.POST, byteData, null, false);
        QHttpResponse qHttpResponse = HttpUtils.httpDownloadFile(context, qHttpRequest, false);
        if (qHttpResponse != null) {
            // Only HTTP 200 with a non-null body counts as success, so any other code, including
            // other 2xx codes, goes to ErrorResponseNotifier.
            if (qHttpResponse.getResponseCode() != HttpURLConnection.HTTP_OK || qHttpResponse.getData() == null) {
                mainHandler.post(new ErrorResponseNotifier(callback,qHttpResponse));
            } else {
                byte[] data = qHttpResponse.getData();
                String result;
                // init and anonymous login responses are AES encrypted
                if (TextUtils.equals(url, URLConfig.LOGIN_URL_INIT) || TextUtils.equals(url, URLConfig.LOGIN_URL_ANONYMOUS)){
                    result = AESEncryption.decryptAesEcbBase64(new String(qHttpResponse.getData()), "YOUR_SDK_AES_KEY");
                }else {
                    // new String(byte[]) uses the platform default charset, which is UTF-8 on
                    // Android.
                    result = new String(data);
                }
                mainHandler.post(new SuccessNotifier(callback,result));
            }
        } else {
            mainHandler.post(new NetworkErrorNotifier(callback,qHttpResponse));
        }
        // Posted after the result notifier on the same handler, so onFinish runs after onSuccess
        // or onError.
        mainHandler.post(new FinishNotifier(callback));
    }

    /**
     * Copies anti-addiction settings from a server reply into the static AntiLimits fields,
     * running on the calling thread. Nothing changes and the callback is not called unless retCode
     * is 200, and a missing retCode reads as 0.
     */
    static void applyAntiConfig(JSONObject jsonObject, RequestCallback callback) {
        int retCode = jsonObject.optInt("retCode");
        if (retCode == 200) {
            // optBoolean gives false for a missing key, so an absent flag resets that field
            // instead of keeping its old value.
            AntiLimits.supportVisitorMode = jsonObject.optBoolean("visitor");
            AntiLimits.addiction = jsonObject.optBoolean("addiction");
            String noGamesBeforeMillisOfDay = jsonObject.optString("noGamesBeforeMillisOfDay");
            // optString gives an empty string for a missing key, so absent limits keep their
            // previous values. A non-numeric value makes Long.valueOf throw NumberFormatException
            // out of this method, with the fields set before it already changed.
            if (!TextUtils.isEmpty(noGamesBeforeMillisOfDay)) {
                AntiLimits.noGamesBeforeMillisOfDay = Long.valueOf(noGamesBeforeMillisOfDay);
            }
            String noGamesAfterMillisOfDay = jsonObject.optString("noGamesAfterMillisOfDay");
            if (!TextUtils.isEmpty(noGamesAfterMillisOfDay)) {
                AntiLimits.noGamesAfterMillisOfDay = Long.valueOf(noGamesAfterMillisOfDay);
            }
            String workdayDuration = jsonObject.optString("workdayDuration");
            if (!TextUtils.isEmpty(workdayDuration)) {
                AntiLimits.workdayDuration = Long.valueOf(workdayDuration);
            }
            String freeDayDuration = jsonObject.optString("freeDayDuration");
            if (!TextUtils.isEmpty(freeDayDuration)) {
                AntiLimits.freeDayDuration = Long.valueOf(freeDayDuration);
            }
            AntiLimits.jarEnabled = jsonObject.optBoolean("openSmallJar");
            SdkLogger.log("MiAntiSDK", "MiAntiConstants.addiction " + AntiLimits.addiction);
            SdkLogger.log("MiAntiSDK", "MiAntiConstants.jarEnabled " + AntiLimits.jarEnabled);
            SdkLogger.log("MiAntiSDK", "MiAntiConstants.sSupportVisitorMode " + AntiLimits.supportVisitorMode);
            // Enabled only when both flags hold: addiction true with openSmallJar false gives
            // false.
            AntiLimits.antiEnabled = AntiLimits.addiction && AntiLimits.jarEnabled;
            String redirectButtonName = jsonObject.optString("redirectButtonName");
            if (!TextUtils.isEmpty(redirectButtonName)) {
                AntiLimits.redirectButtonName = redirectButtonName;
            }
            String redirectUrl = jsonObject.optString("redirectUrl");
            if (!TextUtils.isEmpty(redirectUrl)) {
                AntiLimits.redirectUrl = redirectUrl;
            }
            SdkLogger.log("reqSdkInit rsp");
            // A null callback is allowed, and onSuccess receives a null body on the calling
            // thread.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Calls onStart, then runs a LoginTask on a new thread. The arguments are passed in
     * LoginTask's constructor order, which differs from this method's parameter order.
     */
    public static void initAccount(String devAppId, String appKey, String packageName,
                                   String deviceNo, String channel, String imei, String oaid,
                                   String sdkVersion, String ua,String currentChannel,String imeiMd5,
                                   RequestCallback callback) {
        callback.onStart();
        new Thread(new LoginTask(deviceNo,appKey,packageName,channel,imei,oaid,sdkVersion,imeiMd5,ua,currentChannel,devAppId,callback)).start();
    }

    /**
     * The context argument goes only to InitTask and does not replace the static context used by
     * postRequest.
     */
    public static void initSdk(Context context, String devAppId, String appKey, String packageName,
                               String deviceNo, String channel, String imei, String oaid,
                               String sdkVersion, String ua, String currentChannel, String imeiMd5,
                               String firstChannel, RequestCallback callback) {
        callback.onStart();
        SdkLogger.log("start init   *************");
        new Thread(new InitTask(context,channel,devAppId,appKey,packageName,imei,oaid,
                sdkVersion,ua,firstChannel,currentChannel,imeiMd5,callback)).start();
    }

    /**
     * Returns 0 when the package is missing or the lookup throws. From Android P on,
     * getLongVersionCode is used, which also carries versionCodeMajor in its upper 32 bits, while
     * older releases give the int versionCode.
     */
    static long getVersionCode(Context context, String pkgName) {
        long version = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = pkgInfo.getLongVersionCode();
            } else {
                version = pkgInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns null when the package cannot be found or has no version name.
     */
    static String getVersionName(Context context, String pkgName) {
        String versionName = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Calls onStart on the caller's thread, then runs a MilinkRequestTask on a new thread.
     */
    @Deprecated
    public static void postVisitorRequest(String devAppId, String appKey, String packageName, String deviceNo, RequestCallback callback) {
        callback.onStart();
        new Thread(new MilinkRequestTask(deviceNo,appKey,packageName,devAppId,callback)).start();
    }

    /**
     * Builds a new mutable map of device and client fields. nonceStr is a fresh random UUID and
     * timeStamp is epoch milliseconds as text, so both differ on each call.
     */
    public static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> paramMap = new HashMap<>();
        String imei = GeneralStatInfo.getImeiSha1();
        paramMap.put("imei", imei);
        // If reading the IMSI throws, the imsi key is left out and the rest of the map is still
        // built.
        try {
            String imsi = GeneralStatInfo.getImsi();
            paramMap.put("imsi", imsi);
        } catch (Exception e) {
        }
        String mac = GeneralStatInfo.getMacMd5();
        paramMap.put("mac", mac);
        String ua = GeneralStatInfo.getUa();
        paramMap.put("ua", ua);
        paramMap.put("clientType", "android");
        paramMap.put("carrierInfo", ZSIMInfo.getSIMOperator(context));
        paramMap.put("channelId", ChannelUtils.getChannelId(context));
        paramMap.put("sdkVersion", "SDK_VISITOR_DJPAY_3.4.1");
        paramMap.put("nonceStr", UUID.randomUUID().toString());
        paramMap.put("timeStamp", System.currentTimeMillis() + "");
        paramMap.put("publishChannel", "mi");
        paramMap.put("oaid", OaidUtils.getOaid());

        // remoteIp is added only while SDKConfig.isTestUrl is set.
        if (SDKConfig.isTestUrl) {
            String remoteIp = "203.0.113.44";
            paramMap.put("remoteIp", remoteIp);
        }
        return paramMap;
    }

    private static SSLSocketFactory createTrustSocketFactory() {
        SSLSocketFactory ssf = null;
        TrustManager[] manager = new TrustManager[]{new TrustAllManager()};
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, manager, new SecureRandom());
            ssf = context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return ssf;
    }



    /**
     * The twelve values are formatted into a fixed-order query, not an alphabetical one. That
     * query is AES-ECB encrypted with the key string's bytes and Base64-encoded to form p, and p's
     * text is signed with HMAC-SHA1 keyed by appKey. The result reads p=...&devAppId=...&sign=...,
     * where p and sign are URL-encoded and devAppId is appended as it is.
     */
    public static String buildMilinkParams(String devAppId, String appKey, String packageName,
                                           String deviceNo, String channel, String imei, String oaid,
                                           String sdkVersion, String ua,String currentChannel,String imeiMd5
            ,String firstChannel) {
        StringBuffer stringBuffer = null;
        try {
            stringBuffer = new StringBuffer();
            // Values are inserted unescaped, and a null argument is written as the text null by
            // String.format.
            String params = String.format(
                    Locale.getDefault(),
                    "appKey=%s&channel=%s&deviceNo=%s&currentChannel=%s&devAppId=%s&firstChannel=%s" +
                            "&imei=%s&imeiMd5=%s&oaid=%s&packageName=%s&sdkVersion=%s&ua=%s",
                    appKey, channel, deviceNo, currentChannel, devAppId, firstChannel, imei,
                    imeiMd5, oaid, packageName, sdkVersion, ua);

            if (TextUtils.isEmpty(params)) {
                return null;
            }

            byte[] encodeBuf = AESEncryption.encryptAesEcb(params, "YOUR_SDK_AES_KEY".getBytes());
            String requestData = Base64.encode(encodeBuf);

            SdkLogger.log("Milink request p===>:" + requestData);
            // The signature covers the Base64 text itself, not its URL-encoded form.
            String sign = hmacSign(requestData.getBytes(), appKey);

            SdkLogger.log("Milink request sign===>:" + sign);
            stringBuffer.append("p=" + URLEncoder.encode(requestData, "UTF-8"));
            stringBuffer.append("&devAppId=" + devAppId);
            stringBuffer.append("&sign=" + URLEncoder.encode(sign, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String data = stringBuffer.toString();
        SdkLogger.log("Milink http requestData:" + data);

        return data;
    }

    /**
     * Returns the Base64 HMAC-SHA1 of bytes. A null appKey is used as an empty key, and any
     * exception yields null.
     */
    private static String hmacSign(byte bytes[], String appKey) {
        String signData = null;
        try {
            signData = HmacSHA1Encryption.hmacSHA1EncryptBase64(bytes, appKey == null ? "" : appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signData;
    }

    /**
     * Uses the same p, devAppId and sign layout as buildMilinkParams, but the plain text comes
     * from MiPackageUtils.getSortQueryString over the message's fields. Returns null for a null
     * message, an empty query string or any exception, because data is assigned only after all
     * three parts are appended.
     */
    public static String encodeProtoParams(GeneratedMessage message, String appKey, String devAppId) {
        String data = null;
        try {
            StringBuffer buffer = null;
            if (message != null) {
                buffer = new StringBuffer();
                String protoParams = MiPackageUtils.getSortQueryString(message.getAllFields());
                // The unencrypted parameters are logged only when Logger.DEBUG is set.
                if(Logger.DEBUG){
                    Logger.error("Milink" + "(gamesdk.account.init)-->" + "Http params:" + protoParams);
                }
                if (!TextUtils.isEmpty(protoParams)) {
                    byte[] encodeBuf = AESEncryption.encryptAesEcb(protoParams, "YOUR_SDK_AES_KEY".getBytes());
                    String requestData = Base64.encode(encodeBuf);
                    if(Logger.DEBUG){
                        Logger.error("Milink http requestData:" + requestData);
                    }
                    String sign = HmacSHA1Encryption.hmacSHA1EncryptBase64(requestData.getBytes(), appKey == null ? "" : appKey);
                    buffer.append("p=" + URLEncoder.encode(requestData, "UTF-8"));
                    buffer.append("&devAppId=" + devAppId);
                    buffer.append("&sign=" + URLEncoder.encode(sign, "UTF-8"));
                    data = buffer.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Joins entries as key=value with & in ascending key order, skipping null or empty values, and
     * values are not URL-encoded. Example: {b=2, a=1, c=} gives a=1& and b=2&, skips c, and is
     * then trimmed to a=1&b=2. A null map throws NullPointerException.
     */
    public static String buildSortedQuery(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String result = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (i == keys.size() - 1) {
                    result += key + "=" + value;
                } else {
                    result += key + "=" + value + "&";
                }
            }
        }
        if (result.endsWith("&")) result = result.substring(0, result.length() - 1); // the last value was empty
        return result;
    }

}
