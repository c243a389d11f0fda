/*
 * Keeps one pending listener, starts the activity under a fixed request code, and passes the
 * matching result to that listener once.
 */
package com.drarania.unity.feedback;

import android.app.Fragment;
import android.content.Intent;

/**
 * Headless fragment that starts an activity for a result and hands the result to the listener
 * given with that request, in place of an Activity override.
 */
public class RouterFragment extends Fragment {

    private static final int REQUEST_CODE = 1;
    private ActivityResultListener listener;

    public static RouterFragment getInstance() {
        return new RouterFragment();
    }

    /**
     * A second call before the result arrives replaces the first listener, which then never hears
     * back.
     */
    public void startActivityForResult(Intent intent, ActivityResultListener listener) {
        this.listener = listener;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the call, so the listener runs at most once, and a listener that starts a
        // new request keeps its new listener.
        ActivityResultListener pending = listener;
        if (requestCode == REQUEST_CODE && pending != null) {
            listener = null;
            pending.onActivityResult(requestCode, resultCode, data);
        }
    }
}
