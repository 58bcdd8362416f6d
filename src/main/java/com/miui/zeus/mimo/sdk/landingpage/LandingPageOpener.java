/*
 * Opens a url or an intent, optionally aimed at a given package, each reporting a boolean; canOpen
 * is the query taking the same url and package.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;

public interface LandingPageOpener {
    boolean open(Context context, String url);

    boolean canOpen(Context context, String url, String packagename);

    boolean open(Context context, String url, String packagename);

    boolean open(Context context, Intent intent);
}
