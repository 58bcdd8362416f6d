/*
 * Picks one app to handle an implicit intent and pins the intent to that app's package.
 * setBestPackage calls findBestMatch, which asks the package manager for every matching activity
 * along with its resolved filter. When several activities match, the market package is preferred.
 * After it comes the first app whose filter names the intent's exact data host, checked by
 * matchesAuthority. Then comes the browser package, and finally the first match by display name.
 * matchesAuthority relies on the filter data that this query requests.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentMatcher {
    public static final String TAG = "IntentMatcher";

    /**
     * Intents without a scheme are left untouched, and if nothing resolves the package also stays
     * unset.
     */
    public static void setBestPackage(Intent intent, Context context) {
        if (intent == null || intent.getScheme() == null) {
            return;
        }

        ResolveInfo bestResolveInfo = findBestMatch(intent, context);
        if (bestResolveInfo != null) {
            intent.setPackage(bestResolveInfo.activityInfo.packageName);
        }
    }


    public static ResolveInfo findBestMatch(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();

        // GET_RESOLVED_FILTER is what fills ResolveInfo.filter, which matchesAuthority
        // dereferences for each candidate.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (resolveInfos != null) {
            if (resolveInfos.size() == 1) {
                // 粗匹配结果如果唯一,取第一个即可
                return resolveInfos.get(0);
            } else if (resolveInfos.size() > 1) {
                // 1. 粗匹配的 Market
                // 2. 匹配了 AuthorityEntry 的 app
                // 3. 粗匹配的browser
                // 4. 排序后的第一个
                ResolveInfo marketInfo = null;
                ResolveInfo browserInfo = null;

                // Sorting by label fixes which entry is the final fallback; for example, matches
                // labelled B, A, C leave A at index 0. The sort reorders the list returned by the
                // query in place.
                Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
                // If the browser or market package appears more than once, the last occurrence in
                // sorted order is kept.
                for (ResolveInfo info : resolveInfos) {
                    if (TextUtils.equals(info.activityInfo.packageName, "com.android.browser")) {
                        browserInfo = info;
                        continue;
                    }
                    if (TextUtils.equals(info.activityInfo.packageName, "com.xiaomi.market")) {
                        marketInfo = info;
                    }
                }

                if (marketInfo == null) {
                    for (ResolveInfo info : resolveInfos) {
                        if (matchesAuthority(intent, info)) {
                            return info;
                        }
                    }
                    if (browserInfo != null) {
                        return browserInfo;
                    }
                    return resolveInfos.get(0);
                } else {
                    return marketInfo;
                }
            }
        }

        // Reached when the query returns null or an empty list, so callers get null when no
        // activity matches.
        return null;
    }


    public static boolean matchesAuthority(Intent intent, ResolveInfo match) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        // A filter whose authorities do not accept the URI's host and port is rejected before any
        // host string is compared.
        if (!match.filter.hasDataAuthority(data)) {
            return false;
        }
        Iterator<IntentFilter.AuthorityEntry> iterator = match.filter.authoritiesIterator();
        // A filter with no authorities gives a null iterator, which counts as no match.
        while (iterator != null && iterator.hasNext()) {
            IntentFilter.AuthorityEntry entry = iterator.next();
            // Only exact equality between the entry's host and the URI's host counts.
            if (TextUtils.equals(entry.getHost(), data.getHost())) {
                return true;
            }
        }
        return false;
    }
}
