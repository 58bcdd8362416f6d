/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service that cannot be had here):
 * only the members MIModule calls. Holds what a load is asked with.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public interface Orientation {
        int ORIENTATION_VERTICAL = 1;
        int ORIENTATION_HORIZONTAL = 2;
    }

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public boolean supportDeeplink;
    public String rewardName;
    public int rewardCount;
    public String userId;

    private Activity activity;
    private ViewGroup bannerContainer;

    public void setRewardVideoActivity(Activity activity) { this.activity = activity; }
    public void setInsertActivity(Activity activity) { this.activity = activity; }
    public void setBannerActivity(Activity activity) { this.activity = activity; }
    public void setBannerContainer(ViewGroup container) { this.bannerContainer = container; }

    public Activity getActivity() { return activity; }
    public ViewGroup getBannerContainer() { return bannerContainer; }
}
