/*
 * Opens an ad landing page from a URL, a package name, or both, and can check beforehand whether
 * that would work. canOpen and the three-argument open build the intent the same way. The URL is
 * parsed into a browsable intent, and an enabled package either becomes that intent's target or,
 * when there is no usable URL, supplies its own launch intent. canOpen only resolves the result.
 * open adds FLAG_ACTIVITY_NEW_TASK and passes it to open(Context, Intent), which first launches a
 * copy pinned by IntentMatcher and then falls back to the intent as built.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.android.PackageUtils;

import java.net.URISyntaxException;

public class LandingPageUrlOpener implements LandingPageOpener {
    public static final String TAG = "LandingPageUrlOpener";

    /**
     * Same as passing a null package, so only the URL decides the target.
     */
    @Override
    public boolean open(Context context, String url) {
        return open(context, url, null);
    }

    @Override
    public boolean canOpen(Context context, String url, String packagename) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(packagename)) {
            Logger.error(TAG, "url is empty and package is empty");
            return false;
        }
        boolean result = false;
        Intent intent = null;
        final boolean hasUrl = !TextUtils.isEmpty(url);
        final boolean hasPackage = !TextUtils.isEmpty(packagename);
        if (hasUrl) {
            // A malformed URL is only logged, and a usable package can still supply an intent
            // below.
            try {
                intent = parseUrlIntent(url);
            } catch (URISyntaxException e) {
                Logger.error(TAG, "open catch URISyntaxException", e);
            }
        }

        if (hasPackage) {
            final boolean packageEnable = PackageUtils.isPackageEnabled(context, packagename);
            // A disabled or uninstalled package is ignored: the URL's intent stays unpinned, or
            // with no URL the intent stays null and the check fails.
            if (packageEnable) {
                if (intent == null) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
                } else {
                    // packagename always overwrite intent.packagename
                    intent.setPackage(packagename);
                }
            }
        }

        if (intent != null) {
            if (TextUtils.isEmpty(intent.getPackage())) {
                // The result is true exactly when IntentMatcher finds at least one activity to pin
                // the copy to.
                Intent intentSystem = new Intent(intent);
                IntentMatcher.setBestPackage(intentSystem, context);
                if (TextUtils.isEmpty(intentSystem.getPackage())) {
                    Logger.error(TAG, "can not match the best package");
                }
                result = !TextUtils.isEmpty(intentSystem.getPackage());
            } else {
                // An explicit package passes only if one of its activities resolves the intent.
                result = context.getPackageManager().resolveActivity(intent, 0) != null;
            }
        } else {
            Logger.error(TAG, "Check open available failed");
        }
        return result;
    }

    @Override
    public boolean open(Context context, String url, String packagename) {
        Intent intent = null;
        final boolean hasUrl = !TextUtils.isEmpty(url);
        final boolean hasPackage = !TextUtils.isEmpty(packagename);
        if (hasUrl) {
            try {
                // As in canOpen, a parse failure leaves the intent null unless an enabled package
                // supplies a launch intent.
                intent = parseUrlIntent(url);
            } catch (URISyntaxException e) {
                Logger.error(TAG, "open catch URISyntaxException", e);
            }
        }

        if (hasPackage) {
            final boolean packageEnable = PackageUtils.isPackageEnabled(context, packagename);
            if (packageEnable) {
                if (intent == null) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
                } else {
                    // packagename always overwrite intent.packagename
                    intent.setPackage(packagename);
                }
            }
        }

        boolean result = false;
        if (intent != null) {
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = open(context, intent);
        }
        return result;
    }

    @Override
    public boolean open(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.error(TAG, "context or intent can not be null");
            return false;
        }
        boolean result = false;
        // Only unpinned intents get the matched-package attempt; intents that already carry a
        // package are launched as given.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent intentSystem = new Intent(intent);
            IntentMatcher.setBestPackage(intentSystem, context);
            result = startSystemActivity(intentSystem, context);
        }
        // If launching the pinned copy throws, the original intent is launched so the system can
        // resolve it itself.
        if (!result) {
            result = startSystemActivity(intent, context);
        }

        return result;
    }

    private static Intent parseUrlIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, 0);
        // Adding BROWSABLE and clearing the component and selector limit resolution to activities
        // that accept browsable links, whatever the URL itself specifies.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private boolean startSystemActivity(Intent intent, Context context) {
        boolean systemAppOpen;
        try {
            context.startActivity(intent);
            systemAppOpen = true;
        } catch (Exception e) {
            Logger.error(TAG, "systemOpen", e);
            systemAppOpen = false;
        }
        return systemAppOpen;
    }
}
