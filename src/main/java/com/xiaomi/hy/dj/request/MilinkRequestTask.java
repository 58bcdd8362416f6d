/*
 * A Runnable that builds, signs and sends the visitor request. It merges the common params from
 * SdkRequest with devAppId, packageName and deviceNo, turns them into a sorted query, signs that
 * with HMAC-SHA1 keyed by appKey, and appends the result as a URL-encoded sign. The POST goes to
 * VISITOR_URL through HttpUtils. The outcome is posted to SdkRequest.mainHandler as
 * MilinkErrorTask, ErrorResponseNotifier or SuccessNotifier, and each run then also posts a
 * FinishNotifier.
 */
package com.xiaomi.hy.dj.request;

import cn.com.wali.basetool.io.HttpUtils;
import cn.com.wali.basetool.io.QHttpRequest;
import cn.com.wali.basetool.io.QHttpResponse;

import com.xiaomi.gamecenter.sdk.protocol.HmacSHA1Encryption;
import com.xiaomi.hy.dj.config.URLConfig;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客请求：公共参数加应用信息，按 key 排序后用 appKey 签名
 */
final class MilinkRequestTask implements Runnable {

    final String deviceNo, appKey, packageName, devAppId;
    final RequestCallback callback;

    MilinkRequestTask(String deviceNo, String appKey, String packageName, String devAppId, RequestCallback callback) {
        this.deviceNo = deviceNo;
        this.appKey = appKey;
        this.packageName = packageName;
        this.devAppId = devAppId;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> param : SdkRequest.buildCommonParams(SdkRequest.context).entrySet()) {
            // Values are turned into text with toString, and null values stay null.
            params.put(param.getKey(), param.getValue() == null ? null : param.getValue().toString());
        }
        // Put after the common params, so these three replace any common entry with the same key.
        params.put("devAppId", devAppId);
        params.put("packageName", packageName);
        params.put("deviceNo", deviceNo);
        String query = SdkRequest.buildSortedQuery(params);
        byte[] body;
        try {
            // The signature covers the sorted query's UTF-8 bytes; a null appKey is passed as an
            // empty string.
            String sign = HmacSHA1Encryption.hmacSHA1EncryptBase64(query.getBytes("UTF-8"), appKey == null ? "" : appKey);
            // The Base64 sign can contain +, / and =, so it is URL-encoded before being appended
            // as the last field.
            body = (query + "&sign=" + URLEncoder.encode(sign, "UTF-8")).getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e); // HmacSHA1 and UTF-8 are always there
        }
        QHttpRequest request = QHttpRequest.newHttpRequest(URLConfig.VISITOR_URL, QHttpRequest.RequestMethod.POST, body, null, false);
        QHttpResponse response = HttpUtils.httpDownloadFile(SdkRequest.context, request, false);
        // When there is no response at all, MilinkErrorTask receives this task itself.
        if (response == null) {
            SdkRequest.mainHandler.post(new MilinkErrorTask(this));
        } else if (response.getResponseCode() != HttpURLConnection.HTTP_OK || response.getData() == null) {
            SdkRequest.mainHandler.post(new ErrorResponseNotifier(callback, response));
        } else {
            // The data is decoded with the platform default charset.
            SdkRequest.mainHandler.post(new SuccessNotifier(callback, new String(response.getData())));
        }
        // Posted after the outcome on the same handler, so onFinish runs after whichever notifier
        // was chosen.
        SdkRequest.mainHandler.post(new FinishNotifier(callback));
    }
}
