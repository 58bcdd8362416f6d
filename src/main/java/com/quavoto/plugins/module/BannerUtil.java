/*
 * Manages one banner slot laid over the current activity. doInit builds, once, a full-screen
 * RelativeLayout in the window's decor view, holding a full-width FrameLayout pinned to the bottom
 * or top. The display methods swap the ad view inside that FrameLayout, while show, hide and clear
 * act on it. mCurrentDisplayItem remembers the config item on screen, so repeating the same item
 * and view only makes it visible again. All state is static and shared by every caller.
 */
package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;

public class BannerUtil {
    private static ControlItem mCurrentDisplayItem = null;
    /**
     * Side chosen at init; it starts as bottom and is read by the no-argument doInit and by
     * resetBannerSize.
     */
    private static boolean curAlignIsBottom = true;

    /**
     * Changed only through setShown; show and hide do not update it.
     */
    private static boolean shown = false;

    public static boolean isShown() {
        return shown;
    }

    public static void setShown(boolean shown) {
        BannerUtil.shown = shown;
    }

    public static void doInit() {
        doInit(curAlignIsBottom);
    }


    /**
     * Only the first call builds anything. Once the container exists, later calls return without
     * change, even with a different isBottom. AppConfig.getContext() must be an Activity, because
     * it is cast to reach the window.
     */
    public static void doInit(boolean isBottom) {
        if (mContainer == null) {
            curAlignIsBottom = isBottom;
            LogHelper.printE("AppConfig.getContext()=" + AppConfig.getContext());
            RelativeLayout rp = new RelativeLayout(AppConfig.getContext());
            ViewGroup.LayoutParams rpParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            rp.setLayoutParams(rpParam);
            mContainer = new FrameLayout(AppConfig.getContext());
            RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            mContainer.setLayoutParams(param);
            rp.addView(mContainer);
            Activity acty = (Activity) AppConfig.getContext();
            ViewGroup vg = (ViewGroup) acty.getWindow().getDecorView();
            vg.addView(rp);
        }
    }

    public static void clear() {
        if (mContainer != null) {
            LogHelper.printE("clear banner");
            mContainer.removeAllViews();

        }
    }

    public static void show() {
        if (mContainer != null) {
            LogHelper.printE("show:" + mContainer.getVisibility());
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
                mContainer.invalidate();
            }
        }
    }

    public static void hide() {
        if (mContainer != null) {
            LogHelper.printE("hide:" + mContainer.getVisibility());
            if (mContainer.getVisibility() != View.GONE) {
                mContainer.setVisibility(View.GONE);
                mContainer.invalidate();
            }
        }
    }

    private static FrameLayout mContainer;

    public static FrameLayout getContainer() {
        if (mContainer == null) {
            doInit();
        }
        return mContainer;
    }


    /**
     * The same ControlItem with a view already in the container is only shown again. Otherwise the
     * old banner is removed first. adView must have no parent, since Android rejects adding a view
     * that already has one.
     */
    public static void displayBanner(ControlItem data, View adView, boolean isBottom) {
        LogHelper.printE("displayBanner:" + data.mProduct + ", " + adView);
        if (mContainer == null) {
            BannerUtil.doInit();
        }
        LogHelper.printE("displayBanner:" + mContainer + ", " + mContainer.getChildCount());
        LogHelper.printE("displayBanner: adView.getParent()=" + adView.getParent());
        LogHelper.printE("displayBanner: data=" + data);
        LogHelper.printE("mCurrentDisplayItem: data=" + mCurrentDisplayItem);
        if (data == mCurrentDisplayItem && adView.getParent() == mContainer) {
            show();
            return;
        }
        mCurrentDisplayItem = data;
        clear();
        mContainer.addView(adView);

        show(); 

    }

    public static void displayBannerCentered(ControlItem data, View adView) {
        LogHelper.printE("displayBanner:" + data.mProduct + ", " + adView);
        if (mContainer == null) {
            BannerUtil.doInit();
        }
        // Here the view sits inside a wrapper layout, so its grandparent, not its parent, is
        // compared with the container.
        if (data == mCurrentDisplayItem && adView.getParent() != null && adView.getParent().getParent() == mContainer) {
            show();
            return;
        }
        mCurrentDisplayItem = data;
        clear();
        // Detaches the view from any earlier wrapper so it can go into the new one.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        RelativeLayout adContainer = new RelativeLayout(AppConfig.getContext());
        LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.addView(adView, adLayoutParam);
        FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContainer.addView(adContainer, fParam);
        show();
    }

    /**
     * Replaces the container's layout params with a fixed size, centered horizontally and kept on
     * the side chosen at init. The container must already exist, so call this after doInit or a
     * display method.
     */
    public static void resetBannerSize(int width, int height) {
        RelativeLayout.LayoutParams param = new LayoutParams(width, height);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(curAlignIsBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        mContainer.setLayoutParams(param);
    }

}
