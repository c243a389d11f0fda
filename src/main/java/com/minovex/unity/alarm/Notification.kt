/*
 * Posts a local notification for one stored alarm entry, but only after show() passes a chain of
 * gates: a non-null context, the AlarmUtils pause flag, AlarmConfig, the system notification
 * switch and the channel, and a five-minute cooldown for two push types. doShow() decodes the
 * title and content, which are plain or Base64 depending on version, and substitutes the synced
 * best score. It then posts under the entry's push type as the notification id. After posting,
 * show() stores the cooldown end time in preferences and reports a push_show analytics event.
 */
package com.minovex.unity.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.minovex.unity.Analyze
import com.minovex.unity.Preferences
import com.minovex.unity.R
import com.minovex.unity.alarm.config.PushRuleConfig
import com.minovex.unity.alarm.data.AlarmEntity

import java.util.HashMap

import kotlin.text.Charsets

/**
 * The constructor arguments are copied into mutable properties by the init block. When context is
 * null, show() returns early, but the other methods dereference it with !! and would throw.
 */
class Notification(context: Context?, entity: AlarmEntity) {
    var context: Context? = null
    var entity: AlarmEntity

    /**
     * 渲染通知内容：将内容中的{4}占位符替换为同步的最高分
     */
    fun contentRender(context: Context, content: String): String {
        //bestScore show
        var rendered = content
        // Every occurrence of the literal token {4} is replaced. For example, "Beat {4}!" with
        // best_score_sync 120 becomes "Beat 120!".
        if (content.contains("{4}")) {
            var bestScore =
                Preferences.getUnityPrefsInt(context, "best_score_sync")
            rendered = rendered.replace("{4}", bestScore.toString())
        }
        return rendered
    }

    /**
     * 当前通知内容解码（version为1时为明文，否则为Base64编码）
     */
    fun decodeNotificationInfo(info: String, version: Int): String {
        var res = info
        // Only version 1 means plain text. Any other value, including the 0 that DataSource gives
        // to entries with no version, is decoded as Base64.
        if (version == 1) {
            return res
        }
        // If decoding fails, for example on an invalid Base64 string, the exception is printed and
        // the undecoded input is returned as the text.
        try {
            res = String(Base64.decode(info, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }

    fun doShow() {
        val pm = context!!.packageManager
        // With no launch intent, doShow returns without posting, and show() still goes on to reset
        // the cooldown and send the event.
        val notificationIntent =
            pm.getLaunchIntentForPackage(context!!.packageName) ?: return
        notificationIntent
            .putExtra("hms_push_click_intent", true)
        notificationIntent
            .putExtra("isFromNotification", true)
        notificationIntent
            .putExtra(
                "serialNumber",
                entity.id
            )
        notificationIntent.putExtra("txtKey", entity.txtKey)
        notificationIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // The push type is the PendingIntent request code, so entries of the same type share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest entry's.
        val intentId = entity.pushType
        val pendingIntent =
            AlarmUtils.getImmutableActivityIntent(
                context!!.applicationContext,
                intentId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        val notificationManager =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only on API 26 and up. Re-creating an existing channel does not reset the
        // importance the user chose, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val title: String =
            decodeNotificationInfo(
                entity.title,
                entity.version
            )
        val rawContent = decodeNotificationInfo(
            entity.content,
            entity.version
        )
        // Rendering runs after decoding, so the {4} token must be present in the decoded text.
        val content = contentRender(context!!, rawContent)
        val builder =
            NotificationCompat.Builder(context!!, CHANNEL_ID)
        builder.setContentText(content)
            .setContentTitle(title)
            .setTicker("unity-game")
            .setSmallIcon(R.drawable.ic_notification1)
        val bitmap = BitmapFactory.decodeResource(
            context!!.resources, R.drawable.ic_notification_large
        )
        builder.setLargeIcon(bitmap)
        builder.setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // The push type is also the notification id, so at most one notification per push type is
        // visible, and a new one replaces the previous one.
        notificationManager.cancel(entity.pushType)
        notificationManager.notify(entity.pushType, builder.build())
    }

    //=============================== CD Control Start =========================//
    private val SP_FIXED_NOTIFICATION_CD = "sp-fixed-notification-cd"

    /**
     * 检测通知开关
     */
    fun isNotificationEnabled(context: Context): Boolean {
        // Any exception here is printed and treated as enabled, which falls through to returning
        // true.
        try {
            val compat = NotificationManagerCompat.from(context)
            val enabled = compat.areNotificationsEnabled()
            if (!enabled) return false
            val channels = compat.notificationChannels
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (channel in channels) {
                    // The channel is checked only when both its id and its name match. Importance
                    // NONE means the user switched it off.
                    if (channel != null && CHANNEL_ID == channel.id) {
                        if (CHANNEL_NAME == channel.name) {
                            if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                                return false
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

    /**
     * These constants are used both to create the channel in doShow and to find it again in
     * isNotificationEnabled, so they must stay identical.
     */
    private val CHANNEL_ID = "game-daily-notification-channel-01"
    private val CHANNEL_NAME = "game Daily Notification"

    /**
     * 当前通知是否处于CD控制时间之内
     * @return if in CD then return true, else false
     */
    fun isNotificationInCD(pushType: Int): Boolean {
        // Only these two push types are subject to the cooldown. The stored value is the cooldown
        // end time, and the default 0 means it is already over.
        if (pushType == PushRuleConfig.FixedType || pushType == PushRuleConfig.FixeTypeDelayOneDay) {
            val timestamp = Preferences.getLong(context!!, SP_FIXED_NOTIFICATION_CD, 0)
            return System.currentTimeMillis() < timestamp
        }
        return false
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private val FIXED_NOTIFICATION_CD =5 * 60 * 1000
    /**
     * 重置CD计时
     */
    fun resetNotificationCD(pushType: Int) {
        if (pushType == PushRuleConfig.FixedType || pushType == PushRuleConfig.FixeTypeDelayOneDay) {
            // Both push types share one key, so posting either type blocks both for 300000 ms. A
            // post at time t blocks until t + 300000.
            val timestamp = System.currentTimeMillis() + FIXED_NOTIFICATION_CD
            return Preferences.setLong(
                context!!,
                SP_FIXED_NOTIFICATION_CD, timestamp
            )
        }
    }

    /**
     * 推送展示的统计上报
     */
    fun sendPushShowEvent(context: Context, entity: AlarmEntity) {
        val map: MutableMap<String, String> = HashMap()
        map["txt_key"] = entity.txtKey
        // This uses integer division, so id 1234 is reported as push_id "123".
        map["push_id"] = (entity.id / 10).toString()
        Analyze.sendEvent(context, "push_show", map)
    }

    fun show() {
        if (context == null){
            return
        }

        if (AlarmUtils.isPaused) {
            return
        }

        if (!AlarmConfig.alarmEnable(context!!)) {
            return
        }

        if (!isNotificationEnabled(
                context!!
            )
        ) {
            return
        }

        // The cooldown is checked before posting and restarted only after doShow, so it counts
        // from the last post.
        if (isNotificationInCD(entity.pushType)) {
            return
        }

        doShow()
        resetNotificationCD(entity.pushType)
        sendPushShowEvent(
            context!!,
            entity
        )
    }

    //=============================== CD Control Finish ========================//
    init {
        // entity has no initializer, so this assignment is what initializes it.
        this.context = context
        this.entity = entity
    }

}
