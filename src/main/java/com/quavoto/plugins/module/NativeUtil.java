/*
 * Shows a native ad view in a full-screen layer over the activity content and fits it to a
 * requested rectangle. showNative clears the layer and adds the view off screen. After a short
 * delay it scales and moves the view from its measured size. hideAdClear empties and hides the
 * layer and reports the close. The layer and the close callback are static, so each showNative
 * replaces the previous view and callback.
 */
package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.DisplayInfo;

public class NativeUtil {


    private static ViewGroup mNativeRoot;
    private static BooleanResultCB mCloseCB = null;

    /**
     * Creates the layer on first use, through addContentView on the Activity from
     * AppConfig.getContext(); later calls return the same layer.
     */
    public static ViewGroup getNativeContainer() {
        if (mNativeRoot == null) {
            Activity acty = (Activity) AppConfig.getContext();
            mNativeRoot = new RelativeLayout(acty);
            ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            acty.addContentView(mNativeRoot, mainLayoutParams);
        }
        return mNativeRoot;
    }

    /**
     * Does nothing if no layer exists yet. The callback is kept, so a second call reports a close
     * again.
     */
    public static void hideAdClear() {
        if (mNativeRoot != null) {
            mNativeRoot.removeAllViews();
            mNativeRoot.setVisibility(View.GONE);
            if (mCloseCB != null) {
                mCloseCB.OnResult(true);
            }
        }
    }

    /**
     * Each call attaches a new full-screen layer wrapping nativeRoot and makes it the layer later
     * calls use; a layer made earlier stays in the activity.
     */
    public static void setNativeContainer(ViewGroup nativeRoot) {
        Activity acty = (Activity) AppConfig.getContext();
        ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mNativeRoot = new RelativeLayout(acty);
        acty.addContentView(mNativeRoot, mainLayoutParams);
        mNativeRoot.addView(nativeRoot, mainLayoutParams);
    }


    public static void showNative(final View view, final DisplayInfo displayInfo, BooleanResultCB closeCB) {
        mCloseCB = closeCB;

        ViewGroup rp = getNativeContainer();
        rp.removeAllViews();


        LogHelper.printI("width=" + view.getWidth());
        LogHelper.printI("height=" + view.getHeight());
        // 先移出屏幕，等布局完成后再按实际尺寸定位
        view.setTranslationX(10000);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(contentParams);
        rp.addView(view);
        rp.setVisibility(View.VISIBLE);
        BooleanResultCB cb;
        // Delay in seconds handed to GlobalHandler before the view is measured and placed.
        float second = 0.1F;
        cb = new BooleanResultCB() {
            @Override
            public void OnResult(boolean ret) {
                LogHelper.printI("width=" + view.getWidth());
                LogHelper.printI("height=" + view.getHeight());
                float realWidth = view.getWidth();
                float realHeight = view.getHeight();
                // Scale is the target size over the measured size: a 200 px wide view shown at 100
                // gets scaleX 0.5. A view still zero-sized after the delay gets an infinite scale.
                float scaleY = displayInfo.height * 1.0f / view.getHeight();
                float scaleX = displayInfo.width * 1.0f / view.getWidth();
                view.setTranslationX(displayInfo.xByLeftBottom);
                view.setScaleX(scaleX);

                // Scaling works around the default center pivot, which moves the left edge inward
                // by (1 - scaleX) * width / 2, 50 px in the example. That amount is subtracted so
                // the left edge stays at xByLeftBottom.
                view.setTranslationX(view.getTranslationX() - (1 - scaleX) * realWidth / 2);

                // The view is anchored to the layer's bottom, so a negative Y lifts it by
                // yByLeftBottom.
                view.setTranslationY(-displayInfo.yByLeftBottom);
                view.setScaleY(scaleY);
                // The same correction applies to the bottom edge. For height 100 shown at 150,
                // scaleY 1.5 pushes the bottom down 25 px, and adding -25 lifts it back.
                view.setTranslationY(view.getTranslationY() + (1 - scaleY) * realHeight / 2);
                view.invalidate();
            }
        };
        GlobalHandler.getInstance().waitForSeconds(second, cb);
    }
}
