/*
 * The callbacks a DelegateActivity forwards to each delegate, each passing the activity so a
 * delegate can reach the player or other delegates.
 */
package com.dalriren.unity.delegate.unity;

import android.content.Intent;
import android.os.Bundle;

/**
 * A plug-in run by a DelegateActivity at its lifecycle points. willOnCreate runs before the
 * activity's own creation (and the Unity player's), willOnDestroy before its destruction.
 */
public interface IActivityDelegate {
    /**
     * Called for every result the activity gets, not only ones this delegate asked for.
     */
    void onActivityResult(DelegateActivity activity, int requestCode, int resultCode, Intent data);

    void onCreate(DelegateActivity activity, Bundle savedInstanceState);

    void onDestroy(DelegateActivity activity);

    void onNewIntent(DelegateActivity activity, Intent intent);

    void onPause(DelegateActivity activity);

    /**
     * The same arrays go to every delegate in turn, so a delegate that changes them changes what
     * later delegates see.
     */
    void onRequestPermissionsResult(DelegateActivity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(DelegateActivity activity);

    void onResume(DelegateActivity activity);

    void onStart(DelegateActivity activity);

    void onStop(DelegateActivity activity);

    void willOnCreate(DelegateActivity activity, Bundle savedInstanceState);

    void willOnDestroy(DelegateActivity activity);
}
