/*
 * Turns a push message that arrives as an Intent into a local notification, built with the
 * reminder code's AlarmEntity and Notification, and hands new tokens to CallbackReportTask. One
 * shared instance holds the application Context, so attach must run before handleMessageIntent,
 * which passes that Context to Notification.
 */
package pushcore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.minovex.unity.alarm.AlarmUtils;
import com.minovex.unity.alarm.Notification;
import com.minovex.unity.alarm.data.AlarmEntity;

import pushdata.LocalStore;
import pushlog.PushLog;

/**
 * Push SDK entry: a message's intent becomes a notification that opens the game, as a reminder's
 * does; a new token is reported to the push server.
 */
public final class PushManager {
    /** Notification id of remote pushes, apart from the reminders' push types. */
    private static final int PUSH_TYPE = 2;
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to the
        // Activity or Service that called attach.
        this.context = context.getApplicationContext();
    }

    /** Shows the message's title and body; a message without a body shows nothing. */
    public void handleMessageIntent(Intent intent) {
        String body = intent.getStringExtra("body");
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so either
        // case logs and returns before any entity is built.
        if (TextUtils.isEmpty(body)) {
            PushLog.log("PushManager: message without content");
            return;
        }
        String title = intent.getStringExtra("title");
        // A missing title becomes an empty string before it reaches AlarmEntity, and the entity
        // carries the current time and PUSH_TYPE.
        AlarmEntity entity = new AlarmEntity(0, title == null ? "" : title, body,
                System.currentTimeMillis(), "", PUSH_TYPE, AlarmUtils.INSTANCE.getALARM_VERSION());
        new Notification(context, entity).doShow();
    }

    /** Reports a token that the caller has already stored in requestData. */
    public void updateToken(LocalStore requestData, String token) {
        CallbackReportTask.report(requestData, token);
    }
}
