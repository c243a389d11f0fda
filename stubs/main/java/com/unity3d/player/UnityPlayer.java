/*
 * Stand-in for the Unity engine's player (not rebuilt here). It holds the current activity and
 * prints every message the Java side sends to the C# game, as the host program reads them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    /**
     * This stub only clears currentActivity, while Unity's quit shuts the player down.
     */
    public void quit() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
