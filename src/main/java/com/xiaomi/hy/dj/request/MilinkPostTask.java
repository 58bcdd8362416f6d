/*
 * Performs one POST on a worker thread, trying the packet channel first and otherwise falling back
 * to a form-encoded HTTP post. The packet channel is tried only when ExtraConfig enables it,
 * PacketSender reports ready and MilinkUtils gives a non-empty command for the URL. Its outcome is
 * posted to the main-thread handler, followed by a FinishNotifier.
 */
package com.xiaomi.hy.dj.request;

import android.text.TextUtils;

import com.xiaomi.hy.dj.ExtraConfig;
import com.xiaomi.hy.dj.log.SdkLogger;
import com.xiaomi.hy.dj.milink.MilinkUtils;
import com.xiaomi.hy.dj.milink.PacketSender;
import com.xiaomi.hy.dj.pb.HttpTransfer;

import java.io.IOException;
import java.util.Map;

final class MilinkPostTask implements Runnable {

    final RequestCallback callback;

    final Map params;

    final String url;

    MilinkPostTask(String url, Map params, RequestCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpTransfer.ResponseInfo responseInfo = null;
        if (ExtraConfig.isMilink() && PacketSender.getInstance().isReady() && !TextUtils.isEmpty(MilinkUtils.getCommand(url))) {
            try {
                responseInfo = PacketSender.getInstance().send(url, null, params);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException ends the task here with an error plus finish, and no HTTP
                // fallback is attempted.
                SdkRequest.mainHandler.post(new MilinkPostErrorTask(this));
                SdkRequest.mainHandler.post(new FinishNotifier(callback));
                return;
            }
        }
        // responseInfo is still null when the packet channel was skipped or send returned null,
        // and either case takes the HTTP path on this same worker thread.
        if (responseInfo != null) {
            String body = responseInfo.getBody();
            SdkLogger.e("milink post result-->", body);
            SdkRequest.mainHandler.post(new MilinkPostSuccessTask(this, body));
            SdkRequest.mainHandler.post(new FinishNotifier(callback));
        } else {
            // fall back to a plain HTTP form post
            SdkRequest.postFormParams(params, callback, url);
        }
    }
}
