/*
 * Replacement for the plugin's own server (login, ad configuration, control), which cannot be had here.
 * Not compiled into the app: start it on its own with
 *   java stubs/server/com/quavoto/server/PluginServer.java [port] [ad config file] [splashAdCount]
 * (defaults: 8765, src/main/assets/default_ad.cnf, 1), the address apk_info.cnf points at.
 * - POST /login: form fields as NetConnect posts them; each device (uuid) gets a uid of its own and its first visit
 *   as regTime, the same device the same uid again.
 * - POST /adconfig: the ad configuration file it was started with.
 * - GET /getcontrol?gameid=..: the splashAdCount it was started with, for the game asked about.
 */
package com.quavoto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PluginServer {

    private static final Map<String, String[]> users = new HashMap<String, String[]>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String configFile = args.length > 1 ? args[1] : "src/main/assets/default_ad.cnf";
        int splashAdCount = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        String config = new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8);
        start(port, config, splashAdCount);
        System.out.println("plugin server on http://localhost:" + port + " (" + configFile + ", splashAdCount " + splashAdCount + ")");
    }

    public static HttpServer start(int port, final String config, final int splashAdCount) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String uuid = form.get("uuid");
            if (uuid == null || uuid.isEmpty()) {
                reply(exchange, "{\"code\":1,\"msg\":\"uuid required\"}");
                return;
            }
            String[] user;
            synchronized (users) {
                user = users.get(uuid);
                if (user == null) {
                    user = new String[] {String.valueOf(100001 + users.size()), String.valueOf(System.currentTimeMillis() / 1000)};
                    users.put(uuid, user);
                }
            }
            reply(exchange, "{\"code\":0,\"data\":{\"uid\":\"" + user[0] + "\",\"regTime\":\"" + user[1] + "\"}}");
        });
        server.createContext("/adconfig", exchange -> reply(exchange, config));
        server.createContext("/getcontrol", exchange -> {
            String gameId = parse(exchange.getRequestURI().getRawQuery()).get("gameid");
            if (gameId == null || gameId.isEmpty()) {
                reply(exchange, "{\"code\":1,\"msg\":\"gameid required\"}");
                return;
            }
            reply(exchange, "{\"code\":0,\"data\":{\"info\":{\"gameid\":\"" + gameId + "\",\"splashAdCount\":" + splashAdCount + "}}}");
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
