/*
 * Supplies a default implementation of the channel contract in which almost every hook does
 * nothing, so a subclass overrides only what its channel needs. Each Context-taking activity entry
 * point casts its argument to Activity and forwards to the matching deprecated Activity hook, and
 * onApplicationCreate forwards to onApplicationStart, so overriding an old hook still takes effect
 * through the new entry point. Login, payment-info and pay return false without touching their
 * callbacks, and moreGame only writes a log line.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public class AbstractChannel implements ChannelBase {



    @Override
    @Deprecated
    public void onApplicationStart(Context appContext) {

    }

    @Override
    @Deprecated
    public void onCreate(Activity activity) {

    }

    @Override
    @Deprecated
    public void onStop(Activity activity) {

    }

    @Override
    @Deprecated
    public void onDestroy(Activity activity) {

    }

    @Override
    @Deprecated
    public void onRestart(Activity activity) {

    }

    @Override
    @Deprecated
    public void onNewIntent(Activity activity, Intent newIntent) {

    }

    @Override
    @Deprecated
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    @Deprecated
    public void onStart(Activity activity) {

    }

    @Override
    @Deprecated
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    @Deprecated
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false reports the key as not handled; onActivityKeyDown passes this value
        // straight back to its caller.
        return false;
    }

    @Override
    @Deprecated
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    @Deprecated
    public boolean exitGame() {
        return false;
    }

    @Override
    @Deprecated
    public void onGamePause(Activity activity) {

    }

    @Override
    @Deprecated
    public void onGameResume(Activity activity) {

    }

    @Override
    public boolean login(BooleanResultCB logincb) {
        // Returns false and never calls logincb, so code that waits only for the callback gets no
        // login result unless a subclass overrides this.
        return false;
    }

    @Override
    public void moreGame() {
        LogHelper.printI("moreGame!!!");
    }

    @Override
    public boolean getPaymentInfos(StringResultCB callback) {
        return false;
    }

    @Override
    public boolean pay(int id, PayCallback pay) {
        // The item id is ignored and the callback is never invoked; the false return is the only
        // outcome.
        return false;
    }

    /**
     * Does nothing, so the callback is never invoked.
     */
    @Override
    public void checkAllPay(PayCallback pay) {

    }

    @Override
    public void onActivityCreate(Context activity) {
        // The cast throws ClassCastException if a non-Activity Context such as an Application is
        // passed; every forwarding method below has the same precondition.
        onCreate((Activity) activity);
    }

    @Override
    public void onActivityStart(Context activity) {
        onStart((Activity) activity);
    }

    @Override
    public void onActivityPause(Context activity) {
        // Pause and resume map onto onGamePause and onGameResume rather than a plain pause hook,
        // so a subclass must override those to react.
        onGamePause((Activity) activity);
    }

    @Override
    public void onActivityResume(Context activity) {
        onGameResume((Activity) activity);
    }

    @Override
    public void onActivityRestart(Context activity) {
        onRestart((Activity) activity);
    }

    @Override
    public void onActivityNewIntent(Context activity, Intent newIntent) {
        onNewIntent((Activity) activity, newIntent);
    }

    @Override
    public void onActivityStop(Context activity) {
        onStop((Activity) activity);
    }

    @Override
    public void onActivityDestroy(Context activity) {
        onDestroy((Activity) activity);
    }

    @Override
    public void onActivityRes(Context activity, int requestCode, int resultCode, Intent data) {
        onActivityResult((Activity) activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onActivityKeyDown(Context activity, int keyCode, KeyEvent event) {
        return onKeyDown((Activity) activity, keyCode, event);
    }

    @Override
    public void onActivityConfigurationChanged(Context activity, Configuration newConfig) {
        onConfigurationChanged((Activity) activity, newConfig);
    }

    @Override
    public void onActivityRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult((Activity) activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Application is a Context, so it is passed on without a cast.
        onApplicationStart(application);
    }

    /**
     * Unlike onApplicationCreate, this and the two application hooks below forward nowhere and do
     * nothing.
     */
    @Override
    public void attachBaseContext(Application application) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application activity, Configuration newConfig) {

    }

    @Override
    public void onApplicationTerminate(Application application) {

    }


}
