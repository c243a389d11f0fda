/*
 * Gives the Robolectric tests a shared harness. begin() resets the Preferences cache and the
 * notification gate, installs analytics on a Unity activity, points System.out at a buffer and
 * clears the Firebase, Facebook and AppsFlyer record lists. end() restores stdout and drops the
 * cache again. Between those calls, tests read printed lines with out() or waitForOut(), count
 * record lines with count(), and run queued work with idle() or the polling waitFor(). out() needs
 * a prior captureOut(), because sOut stays null until then.
 */
package com.minovex.unity;

import android.app.Activity;
import android.os.Looper;

import com.drarania.unity.analytics.GameAnalytics;
import com.minovex.unity.alarm.AlarmUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: what the program prints, the analytics installed, background work run. */
public class Shell {
    /**
     * Read once at class load, before any capture, so end() restores the console stream no matter
     * how many times captureOut() ran.
     */
    private static final PrintStream REAL_OUT = System.out;
    private static ByteArrayOutputStream sOut;

    /** Installs the analytics, starts keeping stdout (UnitySendMessage lines), clears records. */
    public static void begin() {
        Preferences.invalidate();
        AlarmUtils.resumeNotification();
        installAnalytics();
        captureOut();
        FirebaseAnalytics.RECORD.clear();
        com.facebook.appevents.AppEventsLogger.RECORD.clear();
        com.appsflyer.AppsFlyerLib.RECORD.clear();
    }

    /** Starts keeping stdout, in a fresh buffer; end() gives the real one back. */
    public static void captureOut() {
        sOut = new ByteArrayOutputStream();
        // Autoflush is on, so each println lands in the buffer at once. Because each call makes a
        // new buffer, out() only shows what was printed since this capture.
        System.setOut(new PrintStream(sOut, true));
    }

    /**
     * Returns everything printed since the last captureOut(). Before the first capture in this
     * JVM, sOut is null and this throws NullPointerException.
     */
    public static String out() {
        return sOut.toString();
    }

    /** The next test's App reads its own preferences, not this test's through the static cache. */
    public static void end() {
        System.setOut(REAL_OUT);
        Preferences.invalidate();
    }

    /** Installs the analytics backends as the game does, on a Unity activity. */
    private static void installAnalytics() {
        // A UnityPlayer is built over a freshly created Activity only while currentActivity is
        // null, so later begin() calls skip this step.
        if (UnityPlayer.currentActivity == null) {
            new UnityPlayer(Robolectric.buildActivity(Activity.class).create().get());
        }
        GameAnalytics.init("dev-key");
    }

    /** Runs the main looper and the background loopers (AlarmWorker) until idle. */
    public static void idle() {
        // Runs three rounds, each idling the main looper and then every other looper. This lets
        // work that one looper posts to another during a round still run in a later round.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** Runs the main looper, 10 ms a round for up to 20 s, until the condition holds; asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(await(condition));
    }

    /** Waits until the kept stdout holds the text; a failure shows stdout. */
    public static void waitForOut(String text) throws InterruptedException {
        assertTrue(out(), await(() -> out().contains(text)));
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 2000 times with a 10 ms sleep, which is about 20 s plus the idling time. A
        // condition that is already true returns without sleeping. The final check gives the state
        // after the last idle.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Matches by substring, not by whole line. A short part such as "logEvent push_receive"
     * therefore counts every such event, whatever its parameters.
     */
    public static int count(java.util.List<String> record, String part) {
        int n = 0;
        for (String line : record) {
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
