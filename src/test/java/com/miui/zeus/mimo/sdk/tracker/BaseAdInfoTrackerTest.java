/*
 * Runs a local HttpServer on a free loopback port and checks that BaseAdInfoTracker.track requests
 * the ad's monitor URLs for the event. Each call is also expected to record an AdAction on the
 * tracker's inner tracker. The handler logs each request path and releases one semaphore permit. A
 * test can thus wait for the exact number of hits, sent from other threads, before reading hits
 * and the last recorded action.
 */
package com.miui.zeus.mimo.sdk.tracker;

import static org.junit.Assert.*;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.TrackEvent;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.analytics.AdAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseAdInfoTrackerTest {
    /**
     * The server's handler thread adds paths while the test thread reads them; a copy-on-write
     * list allows that without locking.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final Semaphore hit = new Semaphore(0);
    private final BaseAdInfoTracker<AdInfo> tracker = new BaseAdInfoTracker<>(RuntimeEnvironment.getApplication(), "com.quavoto.game");
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from getAddress(). A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            hit.release();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    private AdInfo ad(final List<String> clicks, final List<String> views) {
        return new AdInfo() {
            public long getAccountId() { return 42L; }
            public List<String> getClickMonitorUrls() { return clicks; }
            public List<String> getViewMonitorUrls() { return views; }
        };
    }

    private AdAction track(TrackEvent event, AdInfo info, int requests) throws InterruptedException {
        tracker.track(event, info);
        // Waits up to ten seconds for the given number of requests and fails otherwise. The last
        // action is read only after that.
        assertTrue(hit.tryAcquire(requests, 10, TimeUnit.SECONDS));
        return tracker.tracker.actions.get(tracker.tracker.actions.size() - 1);
    }

    @Test
    public void trackOfAViewHitsTheViewMonitors() throws InterruptedException {
        AdAction action = track(TrackEvent.VIEW, ad(Collections.singletonList(url("/c")), Arrays.asList(url("/v1"), url("/v2"))), 2);
        // Both view monitors are hit in list order and the click monitor not at all. The action
        // carries the event name, the package given to the tracker as configKey, and the account
        // id 42.
        assertEquals(Arrays.asList("/v1", "/v2"), hits);
        assertEquals("VIEW", action.event);
        assertEquals("com.quavoto.game", action.configKey);
        assertEquals(42L, action.params.get(AdTracker.KEY_ACCOUNT_ID));
    }

    @Test
    public void trackOfAClickHitsTheClickMonitors() throws InterruptedException {
        AdAction action = track(TrackEvent.CLICK, ad(Collections.singletonList(url("/c")), Collections.singletonList(url("/v"))), 1);
        assertEquals(Collections.singletonList("/c"), hits);
        assertEquals("CLICK", action.event);
    }

    @Test
    public void trackWithoutAdInfoStillTracksTheEvent() throws InterruptedException {
        tracker.track(TrackEvent.VIEW, null);
        // Without monitor URLs there is no hit to wait on, so the action list is polled for up to
        // five seconds (100 × 50 ms).
        for (int i = 0; i < 100 && tracker.tracker.actions.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("VIEW", tracker.tracker.actions.get(0).event);
        assertTrue(hits.isEmpty());
    }
}
