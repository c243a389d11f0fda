/*
 * Schedules, cancels and restores notification alarms. Each one is an AlarmEntity kept by
 * DataSource and registered with AlarmManager as a broadcast to AlarmReceiver, keyed by the entity
 * id. resetAllAlarm re-registers the stored entities on startup. onCreate records a launch from a
 * notification in static fields, onNewIntent forwards such a launch to Unity, and both log
 * push_click.
 */
package com.minovex.unity.alarm

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import com.minovex.unity.Analyze
import com.minovex.unity.Utils
import com.minovex.unity.alarm.config.PushRuleConfig
import com.minovex.unity.alarm.data.AlarmEntity
import com.minovex.unity.alarm.data.DataSource
import com.unity3d.player.UnityPlayer
import org.json.JSONException
import org.json.JSONObject

object AlarmUtils {
    /**
     * Written into every entity created by the public setAlarm.
     */
    val ALARM_VERSION = 1

    /**
     * 604,800,000 ms fits in an Int and is widened when added to the Long entity time.
     */
    val WEEKTIMEINMS = 1000 * 60 * 60 * 24 * 7
    var DAYTIMEINMS = 1000 * 60 * 60 * 24

    /**
     * All alarm intents share this action, class and category, so only the PendingIntent request
     * code, which is the entity id, keeps the alarms apart.
     */
    val ACTION = "android.intent.action.minovex.notification"
    @JvmStatic
    var fromNotification = false
        private set
    @JvmStatic
    var notificationId: String? = null
        private set
    @JvmStatic
    var notificationTxtKey: String? = null
        private set
    var isPaused = false
        private set

    @JvmStatic
    fun CloseActivity(activity: Activity) {

    }

    fun onNewIntent(context: Context?, intent: Intent?) {
        intent?.let {
            // A missing serialNumber gives -1, and -1 / 10 is 0 in Kotlin, so Unity then receives
            // id "0".
            val serialNumber = it.getIntExtra("serialNumber", -1)
            var isFromNotification = it.getBooleanExtra("isFromNotification", false)
            var txtKey = it.getStringExtra("txtKey")
            val json = JSONObject()
            json.put("from", isFromNotification)
            json.put("id", "${serialNumber / 10}")
            // A null txtKey removes the key, so Unity gets no txtKey field.
            json.put("txtKey", txtKey)
            // Sent for every new intent, including ones not opened from a notification, where from
            // is false.
            UnityPlayer.UnitySendMessage("DontDestory", "ReceiveAndroid", json.toString())
            if (isFromNotification) {
                sendPushClickEvent(context, txtKey, serialNumber / 10)
            }
        }
    }

    public fun onCreate(context: Context, intent: Intent) {
        var isFromNotification = intent.getBooleanExtra("isFromNotification", false)
        val serialNumber = intent.getIntExtra("serialNumber", -1)
        var txtKey = intent.getStringExtra("txtKey")
        if (isFromNotification) {
            fromNotification = true
            notificationTxtKey = txtKey
            notificationId = "${serialNumber / 10}"
            sendPushClickEvent(context, txtKey, serialNumber / 10)
        }
    }


    /**
     * serialNumber here is already the divided push id; no event is logged when there is no
     * txtKey.
     */
    fun sendPushClickEvent(context: Context?, txtKey: String?, serialNumber: Int) {
        if (context == null || txtKey == null)
            return
        val map = HashMap<String, String>()
        map["txt_key"] = txtKey
        map["push_id"] = "$serialNumber"
        Analyze.sendEvent(context, "push_click", map)
    }


    fun resetAllAlarm(context: Context) {
        val allEntity = DataSource.getAllEntity(context)
        for (entity in allEntity) {
            val now = System.currentTimeMillis()
            if (entity.time < now) {
                // Adds whole weeks until the time is no longer in the past, keeping its place in
                // the week; e.g. a time eight days ago moves to six days ahead.
                while (entity.time < now) {
                    entity.time = entity.time + WEEKTIMEINMS
                }
            }
            if (entity.time > now) {
                setAlarm(context, entity)
            }
        }
        // Logged once per call, even when there are no stored entities.
        Analyze.sendEvent(context, "push_set", "push_id", "-")
    }

    fun setAlarm(context: Context, entity: AlarmEntity) {
        val intent = getIntent(context)
        intent.putExtra("id", entity.id)
        setAlarm(context, entity.id, intent, entity.time, entity.txtKey)
    }

    @JvmStatic
    @Throws(JSONException::class)
    public fun setAlarm(
        context: Context,
        id: Int,
        time: Long,
        title: String,
        content: String,
        txtKey: String
    ) {
        // Saved before scheduling so resetAllAlarm can restore it later.
        var alarmEntity = AlarmEntity(
            id,
            title,
            content,
            time,
            txtKey,
            PushRuleConfig.FixedType,
            ALARM_VERSION
        )
        DataSource.saveAlarm(context, alarmEntity)
        val intent = getIntent(context)
        intent.putExtra("id", id)
        setAlarm(context, id, intent, time, txtKey)
    }

    private fun getIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = ACTION
        intent.setClass(context, AlarmReceiver::class.java)
        // Assigning flags replaces any earlier ones; FLAG_INCLUDE_STOPPED_PACKAGES lets the
        // broadcast reach the app even while it is in the stopped state.
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        return intent
    }

    @JvmStatic
    public fun pauseNotification() {
        isPaused = true
    }

    @JvmStatic
    public fun resumeNotification() {
        isPaused = false
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun cancelAlarm(context: Context, id: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        val intent = getIntent(context)
        intent.putExtra("id", id);
        // Rebuilds the intent and request code used at scheduling, so the PendingIntent matches
        // the registered alarm. The stored entity is then deleted so resetAllAlarm will not
        // restore it.
        val pendingIntent: PendingIntent = getImmutableBroadcastIntent(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pendingIntent)
        DataSource.deleteEntity(context, id)
    }

    private fun setAlarm(context: Context, id: Int, intent: Intent, time: Long, txtKey: String) {
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same id with new extras, and
        // AlarmManager replaces any alarm with a matching PendingIntent, so rescheduling an id
        // overwrites its old time.
        val pendingIntent: PendingIntent = getImmutableBroadcastIntent(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        try {
            // Exact alarms may be denied on Android 12+, so fall back to an inexact one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!alarmManager.canScheduleExactAlarms()) {
                    AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent)
                    return
                }
            }
            // Both calls may fire while the device idles; exceptions from AlarmManager are printed
            // and the alarm stays unset.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismissNotification(context: Context, notificationId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Android 12 and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE is
     * added there; older versions get the flag unchanged.
     */
    fun getImmutableBroadcastIntent(context: Context, id: Int, intent: Intent, flag: Int): PendingIntent {
        var pendingIntent: PendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE or flag)
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, flag)
        }
        return pendingIntent
    }

    fun getImmutableActivityIntent(context: Context, id: Int, intent: Intent, flag: Int): PendingIntent {
        var pendingIntent: PendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE or flag)
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, intent, flag)
        }
        return pendingIntent
    }

    /**
     * Only entities of the delay-one-day type can be held back: one is shown only when its time is
     * at or after Utils.getDelayRemindTimeMs. E.g. time 900 against a delay time of 1000 returns
     * false, and every other type returns true.
     */
    fun isAlarmEntityAfterDelayRemindTime(context: Context, entity: AlarmEntity): Boolean {
        if (entity.pushType == PushRuleConfig.FixeTypeDelayOneDay) {
            val delayRemindTime = Utils.getDelayRemindTimeMs(context)
            if (entity.time < delayRemindTime)
                return false
        }
        return true
    }
}
