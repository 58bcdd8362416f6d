/*
 * Stand-in for com.xiaomi.hy.dj.milink.PacketSender, the client of Xiaomi's long-lived Milink connection (its server
 * cannot be had): never connected, so it is never ready and a send fails; posts take the HTTP path.
 */
package com.xiaomi.hy.dj.milink;

import com.xiaomi.hy.dj.pb.HttpTransfer;

import java.io.IOException;
import java.util.Map;

public class PacketSender {
    private static final PacketSender instance = new PacketSender();

    public static PacketSender getInstance() {
        return instance;
    }

    public boolean isReady() {
        return false;
    }

    public HttpTransfer.ResponseInfo send(String url, Map<String, String> headers, Map params) throws IOException {
        throw new IOException("Milink is not connected");
    }
}
