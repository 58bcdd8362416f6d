package com.quavoto.plugins;

import android.app.Activity;

import com.quavoto.plugin.helper.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PluginAPI.doActivityOnCreate(a);
        final String[] r = {null};
        PluginAPI.doInitSDK(a, ret -> r[0] = ret);
        shadowOf(Looper.getMainLooper()).idle();
        final Boolean[] v = {null};
        PluginAPI.playScreenOrVideo(-1, ret -> v[0] = ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, v[0]);
    }
}
