/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service that cannot be had here):
 * only the members MIModule calls. loadAndShow puts a placeholder view in the container it is given.
 */
package com.xiaomi.ad.mediation.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSupport;

/**
 * Unlike the real SDK, which fetches and displays an actual ad, this stub adds a text view tagged
 * with the unit id to the config's container and reports load, then show, at once on the main
 * thread.
 */
public class MMAdBanner {
    public interface BannerAdInteractionListener {
        void onAdLoad();
        void onError(MMAdError error);
        void onAdShow();
        void onAdClicked();
        void onAdDismissed();
    }

    private final String unitId;

    public MMAdBanner(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void loadAndShow(final MMAdConfig config, final BannerAdInteractionListener listener) {
        MMAdSupport.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdSupport.checkLoad(unitId);
                ViewGroup container = config.getBannerContainer();
                if (error == null && container == null) {
                    error = new MMAdError(-400, "no banner container");
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                TextView placeholder = new TextView(container.getContext());
                placeholder.setText("MI banner " + unitId);
                placeholder.setTag(unitId);
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        config.viewWidth > 0 ? config.viewWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                        config.viewHeight > 0 ? config.viewHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
                listener.onAdLoad();
                listener.onAdShow();
            }
        });
    }
}
