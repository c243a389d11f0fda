/*
 * Handles the broadcast fired by each scheduled alarm. It looks up the stored entity by the id
 * extra, and if the entity passes the one-day delay check, it logs push_receive and shows the
 * entity's notification.
 */
package com.minovex.unity.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minovex.unity.Analyze
import com.minovex.unity.alarm.data.AlarmEntity
import com.minovex.unity.alarm.data.DataSource
import java.util.HashMap

class AlarmReceiver : BroadcastReceiver() {
    var interval: Long = 1000 * 60 * 10
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null)
            return
        if (intent == null)
            return
        AlarmWorker.run {
            // A missing extra yields -1.
            val id = intent.getIntExtra("id", -1)
            val entity = DataSource.getEntity(context, id)
            // Only an entity that was found and passes the check is acted on; a null entity falls
            // through the let without effect.
            if (entity == null || AlarmUtils.isAlarmEntityAfterDelayRemindTime(context, entity)) {
                entity?.let {
                    sendPushReceiveEvent(context, it)
                    Notification(context, it).show()
                }
            }
        }
    }

    fun sendPushReceiveEvent(context: Context, entity: AlarmEntity) {
        val map = HashMap<String, String>()
        map["txt_key"] = entity.txtKey
        // Integer division drops the last digit, e.g. id 123 gives push_id "12", the same id
        // format that push_click uses.
        map["push_id"] = "${entity.id / 10}"
        Analyze.sendEvent(context, "push_receive", map)
    }
}
