/*
 * Checks that MimoAdInvoker.startRequest hands the callback to its server when the connectivity
 * manager reports a connected active network. Otherwise the callback's listener is expected to get
 * a "no network" error and the server to get nothing. The network helper sets the active
 * NetworkInfo on the shadowed ConnectivityManager, where a null state means no active network at
 * all.
 */
package com.miui.zeus.mimo.sdk.server.invoker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miui.zeus.mimo.sdk.server.api.AdRequestCallback;
import com.quavoto.plugin.helper.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MimoAdInvokerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    private final AdRequestCallback callback = new AdRequestCallback();
    private MimoAdInvoker invoker;

    @Before
    public void setUp() {
        AppConfig.setContext(app);
        invoker = new MimoAdInvoker();
        // Only the error message is kept, so the tests compare plain strings.
        callback.listener = error -> errors.add(error.getMessage());
    }

    private void network(NetworkInfo.DetailedState state, int type) {
        // A null state installs no network info. Any state other than CONNECTED is paired with
        // State.DISCONNECTED, so the info reports no connection.
        NetworkInfo info = state == null ? null : ShadowNetworkInfo.newInstance(state, type, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void startRequestWithoutANetworkReportsNoNetwork() {
        network(null, 0);
        invoker.startRequest(callback);
        assertEquals(Collections.singletonList("no network"), errors);
        assertTrue(invoker.server.requests.isEmpty());
    }

    @Test
    public void startRequestWithANetworkGoesToTheServer() {
        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
        invoker.startRequest(callback);
        // The server is expected to hold exactly this callback, once, and no error is reported.
        assertEquals(Collections.singletonList(callback), invoker.server.requests);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aDisconnectedNetworkCountsAsNone() {
        // A disconnected mobile network is treated the same as none: the error is reported and
        // server.requests stays empty.
        network(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
        invoker.startRequest(callback);
        assertEquals(Collections.singletonList("no network"), errors);
        assertTrue(invoker.server.requests.isEmpty());
    }
}
