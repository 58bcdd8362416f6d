/*
 * Drives an anonymous mi Module whose Video load never finishes by itself, to check the init
 * callback of doInitProduct. The configuration holds one mi unit. doLoadVideoAd keeps the units it
 * is given so the test can finish the load by hand through onUnitLoadResult, and isLoadReady
 * always answers false.
 */
package com.quavoto.plugins.module.products;

import com.quavoto.plugins.PluginControlDataCenter;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** A module's load of a type: the init callback it reports. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    @Test
    public void loadEndingAfterTheTimeoutReportsTheInitOnce() throws Exception {
        PluginControlDataCenter.onGotConfig(new JSONObject("{\"ad_detail\":[{\"pop_type\":1,\"list\":[{\"ad_source\":\"mi\","
                + "\"ad_type\":1,\"ad_unit\":\"slow\",\"ad_probable\":\"1\",\"ad_num\":\"0\",\"ad_pos\":\"\"}]}]}"));
        final List<ControlItem> loading = new ArrayList<ControlItem>();
        Module slow = new Module() {
            @Override
            protected boolean doLoadVideoAd(List<ControlItem> units) {
                loading.addAll(units);
                return true;
            }
            @Override
            protected void loadAd(ControlItem data) { }
            @Override
            public boolean hasType(SType type) { return type == SType.Video; }
            @Override
            public SProduct getProduct() { return SProduct.mi; }
            @Override
            public boolean isLoadReady(ControlItem data) { return false; }
        };
        List<Boolean> inits = new ArrayList<Boolean>();
        // doInitProduct is expected to return true at once. Advancing the main looper's clock by
        // 30 seconds lets the module's timeout fire, which reports false exactly once.
        assertTrue(slow.doInitProduct(SType.Video, inits::add));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(List.of(false), inits);
        // A success that arrives after the timeout must not call the callback again, so the list
        // still holds the single false.
        slow.onUnitLoadResult(loading.get(0), true, "");
        assertEquals(List.of(false), inits);
    }
}
