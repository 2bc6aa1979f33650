/*
 * Opens the app's launcher activity under Robolectric, with the game server already running, and
 * prints the visible text of its window and of any dialog still open. The one test method gets the
 * server, finds the launcher component through the package manager, and builds that activity
 * through its full lifecycle. It then lets the main looper run for a simulated second so that
 * posted work settles. Last, it walks the view trees with the recursive printTexts helper.
 */
package com.brivofen.gota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as its host does: the stand-in game server on 127.0.0.1, then the manifest's
 * launcher activity under Robolectric, and prints the texts on the screen that opens. It is run
 * by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // The server is obtained before the activity is built, so requests made during setup have
        // a port to reach, and that port is printed.
        System.out.println("Game server stand-in: http://127.0.0.1:" + GameServerTestSupport.server().getPort());
        // The launcher is looked up rather than named, so whichever activity the manifest marks as
        // launcher is started; a package with no launcher leaves launch null and the next line
        // fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The main looper is paused, so idling it for one simulated second runs the callbacks and
        // delayed messages posted during setup before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is checked, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView and are printed too; empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
