/*
 * Runs SdkRequest's calls against a loopback HttpServer on a random port, made the host through
 * URLConfig.setHost, and checks both the callback sequence and the exact form the server receives.
 * The callback writes every event into log. await polls up to 2000 times at 5 ms, about ten
 * seconds, idling the main looper each round so posted callbacks run, until the log ends in
 * finish. checkSignedForm undoes the request side: it checks devAppId and the HMAC-SHA1 signature
 * of field p, then AES-decrypts p, so the tests compare plain parameter strings.
 */
package com.xiaomi.hy.dj.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.anti.AntiLimits;
import com.xiaomi.hy.dj.config.URLConfig;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {
    HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile. Only the
     * last request body is kept.
     */
    volatile String received;
    final StringBuilder log = new StringBuilder();
    final RequestCallback cb = new RequestCallback() {
        public void onStart() { log.append("start|"); }
        public void onSuccess(String body) { log.append("ok:").append(body).append('|'); }
        public void onError(String msg) { log.append("err:").append(msg).append('|'); }
        public void onFinish() { log.append("finish"); }
    };

    /**
     * Answers every path with the given status and body. A length of 0 in sendResponseHeaders
     * selects chunked encoding, which lets the body be written after the headers.
     */
    void serve(int code, String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            ex.sendResponseHeaders(code, 0);
            ex.getResponseBody().write(reply.getBytes(UTF_8));
            ex.close();
        });
        server.start();
        URLConfig.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        // server stays null in the tests that never call serve.
        if (server != null) server.stop(0);
    }

    String await() throws Exception {
        // The loop checks endsWith rather than equality because the log accumulates every event.
        // On timeout it returns whatever was logged, and the assertion shows it.
        for (int i = 0; i < 2000 && !log.toString().endsWith("finish"); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return log.toString();
    }

    static String aes(int mode, String text) throws Exception {
        // AES in ECB mode with PKCS5 padding, keyed with this string's bytes. Encrypting returns
        // Base64 text, and decrypting takes Base64 text, matching what travels in the form and the
        // replies.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("YOUR_SDK_AES_KEY".getBytes(), "AES"));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }

    /** checks sign = Base64(HMAC-SHA1(p, "key")) and returns the decrypted p */
    static String checkSignedForm(String form) throws Exception {
        Map<String, String> f = new HashMap<>();
        // Keeps only the text between the first and second = of each pair. Any = padding in the
        // Base64 values p and sign must therefore arrive percent-encoded for the whole value to
        // survive.
        for (String kv : form.split("&")) f.put(kv.split("=")[0], URLDecoder.decode(kv.split("=")[1], "UTF-8"));
        assertEquals("123", f.get("devAppId"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key".getBytes(), "HmacSHA1"));
        // The signature covers the Base64 ciphertext in p, not the plain parameters, and is keyed
        // with the appKey passed to the request.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(f.get("p").getBytes())), f.get("sign"));
        return aes(Cipher.DECRYPT_MODE, f.get("p"));
    }

    void initSdk() {
        // 123 and key become devAppId and appKey, which checkSignedForm checks. The other
        // arguments reappear as fields of the decrypted form.
        SdkRequest.initSdk(RuntimeEnvironment.getApplication(), "123", "key", "com.game", "dev", "ch", "imei",
                "oaid", "3.4", "ua", "cur", "md5", "first", cb);
    }

    @Test
    public void initWith200ReplySetsAntiLimits() throws Exception {
        // workdayDuration arrives as a string and must end up as the number 5400000 in AntiLimits.
        // The success callback gets null here, not the reply body.
        serve(200, aes(Cipher.ENCRYPT_MODE, "{\"retCode\":200,\"addiction\":true,\"openSmallJar\":true,"
                + "\"workdayDuration\":\"5400000\",\"redirectUrl\":\"http://r\"}"));
        initSdk();
        assertEquals("start|ok:null|finish", await());
        assertTrue(AntiLimits.antiEnabled);
        assertEquals(5400000, AntiLimits.workdayDuration);
        assertEquals("http://r", AntiLimits.redirectUrl);
        // The decrypted form must match this exact field order and these exact values, so renaming
        // or reordering fields breaks the test.
        assertEquals("appKey=key&channel=ch&deviceNo=&currentChannel=cur&devAppId=123&firstChannel=first&imei=imei"
                + "&imeiMd5=md5&oaid=oaid&packageName=com.game&sdkVersion=3.4&ua=ua", checkSignedForm(received));
    }

    @Test
    public void initReportsNon200ReplyAndUnreachableServer() throws Exception {
        serve(500, "");
        initSdk();
        // A 500 reply yields an error message that carries the status code. With the server
        // stopped, the same call fails with a different fixed message. log is cleared between the
        // runs so await waits for the second finish.
        assertEquals("start|err:http 错误 500|finish", await());
        server.stop(0);
        log.setLength(0);
        initSdk();
        assertEquals("start|err:网络错误|finish", await());
    }

    @Test
    public void initAccountGivesDecryptedReply() throws Exception {
        serve(200, aes(Cipher.ENCRYPT_MODE, "{\"uid\":7}"));
        SdkRequest.initAccount("123", "key", "com.game", "dev", "ch", "imei", "oaid", "3.4", "ua", "cur", "md5", cb);
        // Unlike initSdk, initAccount hands the decrypted reply body to onSuccess, and its form
        // carries deviceNo=dev.
        assertEquals("start|ok:{\"uid\":7}|finish", await());
        assertTrue(checkSignedForm(received).contains("&deviceNo=dev&"));
    }

    @Test
    public void visitorRequestNetworkFailureReachesMilinkErrorTask() throws Exception {
        serve(200, "");
        // Stopping the server right after serve leaves the host pointing at a port nobody listens
        // on. The visitor request must then end with the milink-specific error.
        server.stop(0);
        SdkRequest.initialize(RuntimeEnvironment.getApplication());
        SdkRequest.postVisitorRequest("123", "key", "com.game", "dev", cb);
        assertEquals("start|err:milink网络错误|finish", await());
    }

    @Test
    public void postMilinkTakesHttpPath() throws Exception {
        serve(200, "done");
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        SdkRequest.postMilink(URLConfig.VISITOR_URL, params, cb);
        assertEquals("start|ok:done|finish", await());
        // The keys were put as b then a but arrive as a=1&b=2: sorted, and sent as plain text with
        // no encryption or signature.
        assertEquals("a=1&b=2", received);
    }

    @Test
    public void sortedQueryDropsEmptyValues() {
        Map<String, String> params = new HashMap<>();
        params.put("c", "3");
        params.put("b", "");
        params.put("a", "1");
        params.put("d", null);
        // Empty and null values are dropped and the rest are joined in key order, so c, b, a and d
        // reduce to a=1&c=3.
        assertEquals("a=1&c=3", SdkRequest.buildSortedQuery(params));
    }

    @Test
    public void protoParamsAreSortedEncryptedAndSigned() throws Exception {
        // Timestamp's descriptor supplies two real fields. The anonymous message returns them from
        // getAllFields in insertion order, seconds first, and its other overrides only satisfy the
        // abstract class by returning null.
        Descriptor d = Timestamp.getDescriptor();
        Map<FieldDescriptor, Object> fields = new LinkedHashMap<>();
        fields.put(d.findFieldByName("seconds"), 7L);
        fields.put(d.findFieldByName("nanos"), 5);
        GeneratedMessage message = new GeneratedMessage() {
            public Map<FieldDescriptor, Object> getAllFields() { return fields; }
            protected FieldAccessorTable internalGetFieldAccessorTable() { return null; }
            protected Message.Builder newBuilderForType(BuilderParent parent) { return null; }
            public Message.Builder newBuilderForType() { return null; }
            public Message.Builder toBuilder() { return null; }
            public Message getDefaultInstanceForType() { return null; }
        };
        // nanos coming before seconds shows the names are sorted rather than kept in insertion
        // order. The result must be signed and encrypted like the init forms.
        assertEquals("nanos=5&seconds=7", checkSignedForm(SdkRequest.encodeProtoParams(message, "key", "123")));
    }
}
