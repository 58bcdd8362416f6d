/*
 * Exercises SocketTouch's static helpers against Robolectric's package manager, shared preferences
 * and system properties. Where it can, the test works out the expected value itself: md5 rebuilds
 * the hex digest the class should produce, and the nonce check brackets the result between two
 * clock readings.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SocketTouchTest {
    final Context app = RuntimeEnvironment.getApplication();

    static String md5(String s) throws Exception {
        // %032x restores the leading zeros BigInteger drops, giving 32 lowercase hex digits.
        // getBytes uses the platform charset, which matters only for non-ASCII input.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    @Test
    public void releaseKeyHashAndVersionOfPackage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other";
        info.versionCode = 42;
        info.signatures = new Signature[]{new Signature("abcd")};
        shadowOf(app.getPackageManager()).installPackage(info);
        // The expected pair is the MD5 of the signature's string form and the versionCode as text.
        // A package that is not installed gives null.
        assertArrayEquals(new String[]{md5("abcd"), "42"},
                SocketTouch.getgame_release_key_hash_and_versioncode(app, "com.other"));
        assertNull(SocketTouch.getgame_release_key_hash_and_versioncode(app, "com.missing"));
    }

    @Test
    public void nonceTimeIsCorrectedByStoredServerDifference() {
        long before = System.currentTimeMillis();
        long nonce = Long.parseLong(SocketTouch.getNonceTime());
        assertTrue(nonce >= before && nonce <= System.currentTimeMillis());
        // Stores a difference of 100000 ms under difftime in wali_preference, the preferences the
        // class reads. The nonce must then lag the clock by exactly that much, so both bracketing
        // readings are shifted the same way.
        app.getSharedPreferences("wali_preference", 0).edit().putString("difftime", "100000").commit();
        before = System.currentTimeMillis() - 100000;
        nonce = Long.parseLong(SocketTouch.getNonceTime());
        assertTrue(nonce >= before && nonce <= System.currentTimeMillis() - 100000);
    }

    @Test
    public void randomIndexIs16HexDigits() {
        assertTrue(SocketTouch.getRandomIndex().matches("[0-9a-f]{16}"));
        // Two back-to-back calls must differ.
        assertNotEquals(SocketTouch.getRandomIndex(), SocketTouch.getRandomIndex());
    }

    @Test
    public void p1IsThePieceOfTheMd5ThatP2Names() throws Exception {
        // The expected form is &p1=<word characters>&p2=<start>.<length>. p1 must equal that slice
        // of md5("imei_app"); for example, p2=3.8 would mean the characters at indexes 3 through
        // 10.
        Matcher m = Pattern.compile("&p1=(\\w+)&p2=(\\d+)\\.(\\d+)").matcher(SocketTouch.getP1P2("imei", "app"));
        assertTrue(m.matches());
        int from = Integer.parseInt(m.group(2));
        assertEquals(md5("imei_app").substring(from, from + Integer.parseInt(m.group(3))), m.group(1));
    }

    @Test
    public void mibiShowsCentsOnlyWhenThereAreAny() {
        // Amounts are in cents: 1200 prints as 12 with no decimal part, while 1234 prints as
        // 12.34.
        assertEquals("12", SocketTouch.formatMibi(1200));
        assertEquals("12.34", SocketTouch.formatMibi(1234));
    }

    @Test
    public void miuiVersionComesFromSystemPropertyAndPadFromMiuiBuild() {
        // Setting ro.miui.ui.version.code to 8 makes both system checks true. The pad checks stay
        // false because, as the test name says, pad detection does not come from this property.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "8");
        assertTrue(SocketTouch.isMiuiOS(app));
        assertTrue(SocketTouch.isLaterThanMiuiV8(app));
        assertFalse(SocketTouch.isPad());
        assertFalse(SocketTouch.isPadAndUseSystemPayment(app));
    }

    @Test
    public void sha1IsFirst16UrlSafeBase64Chars() {
        // Per the test name, the expected value is the first 16 characters of the URL-safe Base64
        // of SHA-1("abc"), where - and _ take the place of + and /.
        assertEquals("qZk-NkcGgWq6PiVx", SocketTouch.SHA1("abc"));
    }
}
