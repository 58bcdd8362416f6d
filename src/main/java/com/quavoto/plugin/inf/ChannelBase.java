/*
 * Declares what a channel plugin must provide: the application and activity callbacks inherited
 * from ApplicationCycle and ActivityCycle, Activity-typed lifecycle hooks, game pause, resume and
 * exit, and login, more-games and payment requests.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public interface ChannelBase extends ApplicationCycle, ActivityCycle {


    /** 初始化回调 */
    void onApplicationStart(Context act_or_appContext);





    /** activity cycle */
    void onCreate(Activity act);
    void onStop(Activity act);
    void onDestroy(Activity act);
    void onRestart(Activity act);
    void onNewIntent(Activity act, Intent newIntent);
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
    void onStart(Activity act);
    void onConfigurationChanged(Activity act, Configuration newConfig);
    boolean onKeyDown(Activity act, int keyCode, KeyEvent event);
    void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);


    boolean exitGame();
    void onGamePause(Activity act);
    void onGameResume(Activity act);




    /** 登录 */
    boolean login(BooleanResultCB logincb);

    void moreGame();

    /**
     * Like login and pay, returns a boolean at once while any payment details arrive through the
     * callback.
     */
    boolean getPaymentInfos(StringResultCB callback);

    /** 支付 */
    boolean pay(int id, PayCallback pay);

    /**
     * Takes only a callback and no item id.
     */
    void checkAllPay(PayCallback pay);
}
