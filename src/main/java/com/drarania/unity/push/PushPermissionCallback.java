/*
 * Forwards the outcome of a push permission request to Unity: each callback hands a_2.a().a a task
 * keyed by TASK_UNITY_PUSH_SDK_INIT that sends the result code as text, or the throwable's
 * message, to PushUnityObject.
 */
package com.drarania.unity.push;

import com.minovex.push.f.a_2;
import com.minovex.push.permission.c;
import com.unity3d.player.UnityPlayer;

public class PushPermissionCallback implements c {
    public static final String TASK_UNITY_PUSH_SDK_INIT = "task_unity_push_sdk_init";

    @Override
    public void onResult(int resultCode) {
        a_2.a().a(TASK_UNITY_PUSH_SDK_INIT, () -> UnityPlayer.UnitySendMessage("PushUnityObject", "ReceivePermissionResult", String.valueOf(resultCode)));
    }

    @Override
    public void onError(Throwable throwable) {
        a_2.a().a(TASK_UNITY_PUSH_SDK_INIT, () -> UnityPlayer.UnitySendMessage("PushUnityObject", "ReceivePermissionError", throwable.getMessage()));
    }
}
