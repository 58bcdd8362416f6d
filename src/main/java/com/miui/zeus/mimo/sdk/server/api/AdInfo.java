/*
 * An ad's account id together with its click and view monitor url lists.
 */
package com.miui.zeus.mimo.sdk.server.api;

import java.util.List;

public interface AdInfo {
    long getAccountId();

    List<String> getClickMonitorUrls();

    List<String> getViewMonitorUrls();
}
