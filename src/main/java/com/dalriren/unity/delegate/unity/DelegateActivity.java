/*
 * Creates the activity's delegates in onCreate from class names in this activity's manifest
 * meta-data, using DelegateApplication.newDelegates. It forwards each lifecycle callback and
 * result to them in list order. Most callbacks run super first, then the delegates. Creation and
 * destruction also call the delegates once before super. getDelegate lets other code find one
 * delegate by its type.
 */
package com.dalriren.unity.delegate.unity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalriren.unity.delegate.DelegateApplication;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A Unity activity that runs the activity delegates named, comma-separated and in order, by its
 * manifest meta-data "com.dalriren.unity.delegate.unity.IActivityDelegate", each once per
 * lifecycle event.
 */
public class DelegateActivity extends UnityPlayerActivity {
    private final List<IActivityDelegate> mDelegates = new ArrayList<>();

    /**
     * Exposes the mUnityPlayer field inherited from UnityPlayerActivity, so delegates handed the
     * activity can reach the player.
     */
    public UnityPlayer getPlayer() {
        return mUnityPlayer;
    }

    /**
     * Overwrites the inherited field; inherited code that later reads mUnityPlayer uses the new
     * player.
     */
    public void setPlayer(UnityPlayer player) {
        mUnityPlayer = player;
    }

    /** The delegate of that class that this activity runs, or null; the game reaches it from UnityPlayer.currentActivity. */
    public <T extends IActivityDelegate> T getDelegate(Class<T> cls) {
        // Returns the first match in list order. isInstance also matches subclasses, so asking for
        // an interface returns the first delegate that implements it.
        for (IActivityDelegate delegate : mDelegates) {
            if (cls.isInstance(delegate)) {
                return cls.cast(delegate);
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Reads this activity's meta-data, not the application's, so each manifest activity
            // entry names its own delegates; a failure is rethrown and stops the activity's
            // creation.
            mDelegates.addAll(DelegateApplication.newDelegates(getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData, IActivityDelegate.class));
        } catch (Exception e) {
            throw new RuntimeException("cannot create the activity delegates", e);
        }
        for (IActivityDelegate delegate : mDelegates) {
            delegate.willOnCreate(this, savedInstanceState);
        }
        // willOnCreate runs before this call and onCreate after it, so delegates get the same
        // savedInstanceState on both sides of the activity's creation.
        super.onCreate(savedInstanceState);
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        for (IActivityDelegate delegate : mDelegates) {
            delegate.willOnDestroy(this);
        }
        // willOnDestroy has already run with the player field as it was, and onDestroy runs after
        // the inherited teardown.
        super.onDestroy();
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityDelegate delegate : mDelegates) {
            // Every delegate gets every result, so each must check requestCode to pick out its own
            // requests.
            delegate.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IActivityDelegate delegate : mDelegates) {
            delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
