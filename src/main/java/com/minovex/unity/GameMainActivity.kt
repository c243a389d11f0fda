package com.minovex.unity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.minovex.adsdk.MinovexAd
import com.minovex.unity.alarm.AlarmUtils
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

class GameMainActivity : UnityPlayerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A player left from an earlier instance is quit and cleared before super.onCreate builds
        // a new one.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit()
            mUnityPlayer = null
        }
        val launchIntent = getIntent()
        AlarmUtils.onCreate(this, launchIntent)

        // Must come before super.onCreate so the window uses this theme.
        setTheme(R.style.Launcher)//修改启动主题背景
        super.onCreate(savedInstanceState)

        Log.d("UNITY", "after unity setContentView")

        UnitySplashSDK.getInstance().onCreate(this, savedInstanceState)
    }

    override fun onDestroy() {
        Log.d("UNITY", "ActivityOnDestroy")
        MinovexAd.reset()
        super.onDestroy()
    }

    fun getUnityPlayer(): UnityPlayer {
        return mUnityPlayer
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents reaching an already running activity go to AlarmUtils too, as at launch.
        AlarmUtils.onNewIntent(this, intent)
    }
}
