/*
 * Lifecycle hooks for the Unity host activity. The intent that launched or re-entered the activity
 * is kept until takeIntent reads it once as JSON. Alarm notifications are paused while the
 * activity is resumed and resumed again on stop or destroy. Before the activity is created, the
 * launch time is recorded, any existing Unity player is shut down, the launcher theme is applied,
 * and alarm and setting helpers receive the activity.
 */
package com.minovex.unity;

import android.content.Intent;
import android.os.Bundle;

import com.dalriren.unity.delegate.unity.DelegateActivity;
import com.dalriren.unity.delegate.unity.IActivityDelegate;
import com.dalriren.unity.intent.IntentData;
import com.minovex.unity.alarm.AlarmUtils;
import com.minovex.unity.util.SettingUtil;
import com.unity3d.player.UnityPlayer;

public class ActivityDelegate implements IActivityDelegate {

    /**
     * Holds the intent waiting for takeIntent; null means nothing is pending.
     */
    private Intent mIntent = null;

    @Override
    public void onActivityResult(DelegateActivity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(DelegateActivity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(DelegateActivity activity) {
        AlarmUtils.resumeNotification();
    }

    @Override
    public void onNewIntent(DelegateActivity activity, Intent intent) {
        AlarmUtils.INSTANCE.onNewIntent(activity, intent);
        // A newer intent replaces one that has not been taken yet, so only the latest is
        // delivered.
        mIntent = intent;
    }

    @Override
    public void onPause(DelegateActivity activity) {
    }

    @Override
    public void onRequestPermissionsResult(DelegateActivity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(DelegateActivity activity) {
    }

    @Override
    public void onResume(DelegateActivity activity) {
        // Notifications stay paused only between resume and stop or destroy, each of which resumes
        // them.
        AlarmUtils.pauseNotification();
        Utils.initDisCutout(activity);
    }

    @Override
    public void onStart(DelegateActivity activity) {
    }

    @Override
    public void onStop(DelegateActivity activity) {
        AlarmUtils.resumeNotification();
        Utils.recordDelayRemindTimeMs(activity);
    }

    /**
     * One-shot read: the pending intent is converted to JSON and cleared, so a second call returns
     * "" until a new intent arrives.
     */
    public String takeIntent() {
        if (null == mIntent) {
            return "";
        }

        String json = new IntentData(mIntent).asJson();
        mIntent = null;
        return json;
    }

    @Override
    public void willOnCreate(DelegateActivity activity, Bundle savedInstanceState) {
        Utils.recordLaunchTimestampMs();

        UnityPlayer player = activity.getPlayer();
        // A player left from an earlier instance is quit and detached before the new activity is
        // set up.
        if (player != null) {
            player.quit();
            activity.setPlayer(null);
        }
        // The launch intent becomes pending so that takeIntent can return it once.
        mIntent = activity.getIntent();
        AlarmUtils.INSTANCE.onCreate(activity, activity.getIntent());
        activity.setTheme(R.style.Launcher);
        SettingUtil.onCreate(activity);
    }

    @Override
    public void willOnDestroy(DelegateActivity activity) {
    }
}
