/*
 * Drives the app under Robolectric, presses the chosen GameActivity buttons and prints what each
 * press produced. After start-up and after every press, settle gives background work time to post
 * back and run, then print dumps and clears GameActivity.REPORTS along with the error logs under
 * tag TOMATO. A press can also print the banner state and the latest dialog that is still showing.
 * Vibration state and UMConfigure.RECORDS are printed once at the end.
 */
package com.quavoto.example;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavoto.plugins.module.BannerUtil;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the Application from the manifest, then GameActivity), presses the buttons named
 * in the system property "buttons" (comma separated; all when none is named) and prints what each job reported.
 * Run with: mvn test -Dtest=StartGame [-Dbuttons="video -1,banner"]. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        print();
        // With no property the split yields one empty string, which later means press every
        // button; "video -1, banner" gives two names because whitespace around each comma is
        // dropped.
        List<String> wanted = Arrays.asList(System.getProperty("buttons", "").split("\\s*,\\s*"));
        for (int i = 0; i < game.buttons().getChildCount(); i++) {
            Button button = (Button) game.buttons().getChildAt(i);
            String name = button.getText().toString();
            // Filter only when something was named: a single empty entry stands for the default of
            // pressing all.
            if (wanted.size() > 1 || !wanted.get(0).isEmpty()) {
                if (!wanted.contains(name)) {
                    continue;
                }
            }
            System.out.println("> press \"" + name + "\"");
            // Cleared so print shows only the TOMATO logs this click produced.
            ShadowLog.clear();
            button.performClick();
            settle();
            print();
            if (name.contains("banner")) {
                System.out.println("  banner: " + BannerUtil.getContainer().getChildCount() + " view(s), "
                        + (BannerUtil.getContainer().getVisibility() == View.VISIBLE ? "visible" : "hidden"));
            }
            // getLatestDialog can still return a dialog from an earlier press, so isShowing keeps
            // it from being printed twice; dismissing it here keeps that true for the next press.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + message.getText());
                dialog.dismiss();
            }
        }
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        System.out.println("vibrated: " + shadowOf(vibrator).isVibrating());
        System.out.println("analytics: " + UMConfigure.RECORDS);
    }

    /**
     * Ten rounds of a 50 ms sleep followed by an idle, about half a second in all, give background
     * threads time to post results and have them run on the paused main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print() {
        for (String line : GameActivity.REPORTS) {
            System.out.println("  " + line);
        }
        // Cleared after printing so the next call shows only new reports.
        GameActivity.REPORTS.clear();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TOMATO")) {
            // Only error-level entries whose text contains the play-result marker are shown; other
            // TOMATO logs are skipped.
            if (item.msg.contains("播放结果") && item.type == Log.ERROR) {
                System.out.println("  (plugin) " + item.msg);
            }
        }
    }
}
