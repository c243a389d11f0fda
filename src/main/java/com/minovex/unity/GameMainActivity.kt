package com.minovex.unity

import android.os.Bundle
import android.util.Log
import com.minovex.adsdk.MinovexAd
import com.dalriren.unity.delegate.unity.DelegateActivity
import com.unity3d.player.UnityPlayer

/**
 * Its ActivityDelegate (manifest meta-data) quits a stale player, handles the launch intent and
 * sets the Launcher theme before super.onCreate builds the player.
 */
class GameMainActivity : DelegateActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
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
}
