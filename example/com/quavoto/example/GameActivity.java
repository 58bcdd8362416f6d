/*
 * Demo game activity wired to the plugin. onCreate tells the plugin about the activity and then
 * starts SDK init. dealAddButtons adds one button per PluginAPI call. Each result a callback
 * receives is appended as one line of text to the static REPORTS list, in the order the results
 * arrive, so other code can read what came back.
 */
package com.quavoto.example;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.quavoto.plugins.BaseActivity;
import com.quavoto.plugins.PluginAPI;
import com.quavoto.plugins.callbacks.PayCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's main activity, as the game's side of the plugin: one button per PluginAPI job.
 * What each job reports back is kept in REPORTS.
 */
public class GameActivity extends BaseActivity {

    /**
     * Every GameActivity instance shares this static list, and nothing here clears it, so lines
     * from earlier instances stay in it.
     */
    public static final List<String> REPORTS = new ArrayList<String>();

    private static void report(String line) {
        REPORTS.add(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin hears about this activity after super.onCreate and before SDK init is
        // requested.
        PluginAPI.doActivityOnCreate(this);
        // The callback ignores ret, so the line reads "init: done" whatever the outcome of init.
        PluginAPI.doInitSDK(this, ret -> report("init: done"));
    }

    /**
     * Gives other classes in this package the inherited content layout.
     */
    LinearLayout buttons() {
        return content;
    }

    /**
     * Each report prefix matches its button label, so every line in REPORTS can be traced back to
     * the button that caused it.
     */
    @Override
    protected void dealAddButtons() {
        addButton("show banner", v -> PluginAPI.playBanner(ret -> report("show banner: " + ret)));
        addButton("hide banner", v -> {
            PluginAPI.hideBanner();
            report("hide banner: done");
        });
        // This button and the next call the same method and differ only in the first argument.
        addButton("video -1", v -> PluginAPI.playScreenOrVideo(-1, ret -> report("video -1: " + ret)));
        addButton("screen ad 1", v -> PluginAPI.playScreenOrVideo(1, ret -> report("screen ad 1: " + ret)));
        addButton("full video", v -> PluginAPI.playFullVideo(1, ret -> report("full video: " + ret)));
        addButton("native", v -> PluginAPI.playNative(1, 0, 0, 600, 300, ret -> report("native: " + ret)));
        addButton("exit", v -> PluginAPI.exitGame());
        addButton("login", v -> PluginAPI.login(ret -> report("login: " + ret)));
        // Each of the three outcomes reports the paymentId handed to the callback, not the
        // constant 1 passed here.
        addButton("pay 1", v -> PluginAPI.pay(1, new PayCallback() {
            @Override
            public void success(int paymentId) {
                report("pay " + paymentId + ": success");
            }

            @Override
            public void fail(int paymentId, String error) {
                report("pay " + paymentId + ": fail, " + error);
            }

            @Override
            public void cancel(int paymentId) {
                report("pay " + paymentId + ": cancel");
            }
        }));
        // This call and those on the next three buttons return nothing to report, so they leave
        // REPORTS unchanged; uid reports a value read synchronously.
        addButton("event", v -> PluginAPI.sendEvent("sp_startLevel", "{\"level\":\"1\"}"));
        addButton("user protocol", v -> PluginAPI.showUserProtocol());
        addButton("vibrate", v -> PluginAPI.vibrate(200));
        addButton("more games", v -> PluginAPI.moreGame());
        addButton("uid", v -> report("uid: " + PluginAPI.getUid()));
    }
}
