/*
 * Tests LandingPageUrlOpener and IntentMatcher against Robolectric's package manager. The app
 * helper builds a ResolveInfo that takes http VIEW intents, optionally for one host only.
 * resolving registers such entries for a VIEW plus BROWSABLE intent, and install adds an enabled
 * or disabled package. The tests expect a fixed ranking of resolving apps. The MARKET package
 * comes first, then an app whose filter names the URL's host, then BROWSER, then the lowest label.
 * canOpen and open are expected to need an app that resolves the URL, or an enabled package that
 * takes it.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private static final String URL = "http://ad.example.com/page";
    private static final String MARKET = "com.xiaomi.market", BROWSER = "com.android.browser";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LandingPageUrlOpener opener = new LandingPageUrlOpener();

    /**
     * label sets nonLocalizedLabel, which the label tie-break test relies on. A null host leaves
     * the filter matching any http host.
     */
    private static ResolveInfo app(String pkg, String label, String host) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.filter = new IntentFilter(Intent.ACTION_VIEW);
        info.filter.addDataScheme("http");
        if (host != null) info.filter.addDataAuthority(host, null);
        return info;
    }

    // what the opener asks for a URL; each app resolves it
    private Intent resolving(String url, ResolveInfo... apps) {
        // The intent is returned so a caller can narrow it further, as the canOpen test does with
        // setPackage.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        for (ResolveInfo info : apps) shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    private void install(String pkg, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String pick(Intent intent) {
        // Throws if no match is found; the empty case is checked through setBestPackage instead.
        return IntentMatcher.findBestMatch(intent, app).activityInfo.packageName;
    }

    @Test
    public void bestMatchPicksTheMarketThenTheHostsApp() {
        // MARKET wins while listed third and without a host, ahead of the host-matching com.ad.
        // Without MARKET, com.ad beats BROWSER because its filter names ad.example.com.
        assertEquals(MARKET, pick(resolving(URL, app(BROWSER, "Browser", null), app("com.ad", "Ad", "ad.example.com"),
                app(MARKET, "Market", null), app("com.other", "Other", "other.com"))));
        assertEquals("com.ad", pick(resolving("http://ad.example.com/b", app(BROWSER, "Browser", null),
                app("com.other", "Other", "other.com"), app("com.ad", "Ad", "ad.example.com"))));
    }

    @Test
    public void bestMatchFallsBackToTheBrowserThenTheFirstByLabel() {
        // No app names c.com, so BROWSER beats com.other. With neither present, com.a wins on
        // label A over B although listed second.
        assertEquals(BROWSER, pick(resolving("http://c.com/", app("com.other", "A", "other.com"), app(BROWSER, "B", null))));
        assertEquals("com.a", pick(resolving("http://d.com/", app("com.b", "B", null), app("com.a", "A", null))));
        Intent none = new Intent(Intent.ACTION_VIEW, Uri.parse("http://none.com/"));
        // When nothing resolves, setBestPackage leaves the intent's package unset.
        IntentMatcher.setBestPackage(none, app);
        assertNull(none.getPackage());
    }

    @Test
    public void canOpenNeedsAUrlOrAnEnabledPackage() {
        install("com.ad", true);
        assertFalse(opener.canOpen(app, "", ""));
        assertFalse(opener.canOpen(app, URL, "com.ad"));     // installed, but takes no such URL
        // Registering com.ad for the URL intent limited to that package makes the same call
        // succeed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(resolving(URL).setPackage("com.ad"), app("com.ad", "Ad", null));
        assertTrue(opener.canOpen(app, URL, "com.ad"));
        // An intent: URL naming a package that is not installed also fails.
        assertFalse(opener.canOpen(app, "intent://ad.example.com/page#Intent;scheme=http;package=com.missing;end", null));
    }

    @Test
    public void canOpenAUrlOnlyWhenAnAppTakesIt() {
        install("com.off", false);
        // A disabled or missing package fails even for a valid URL. With no package, one resolving
        // app is enough.
        assertFalse(opener.canOpen(app, URL, "com.off"));
        assertFalse(opener.canOpen(app, URL, "com.missing"));
        resolving(URL, app("com.ad", "Ad", "ad.example.com"));
        assertTrue(opener.canOpen(app, URL, null));
    }

    @Test
    public void openStartsTheUrlInTheEnabledPackage() {
        install("com.ad", true);
        assertTrue(opener.open(app, URL, "com.ad"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ad", started.getPackage());
        assertEquals(URL, started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an application
        // context, as open does here.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void openUsesTheBestMatchAndFailsWhenNothingStarts() {
        resolving(URL, app(BROWSER, "Browser", null), app(MARKET, "Market", null));
        assertTrue(opener.open(app, URL));
        assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getPackage());
        // checkActivities(true) makes startActivity throw for intents that nothing resolves. open
        // is then expected to return false, as it does for a null intent, with nothing more
        // started.
        shadowOf(app).checkActivities(true);
        assertFalse(opener.open(app, "http://none.com/"));
        assertFalse(opener.open(app, (Intent) null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
