/*
 * Starts MinovexPushService with intents whose extras act as push messages and checks the outcome.
 * A title plus body becomes a notification whose tap opens GameMainActivity with
 * isFromNotification set, while a title alone shows nothing. A token is stored in LocalStore and
 * reported to a loopback push server only after CallbackReportTask.init. Later tokens are then
 * reported straight away.
 */
package com.minovex.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.minovex.unity.Shell;
import com.sun.net.httpserver.HttpServer;

import host.PushTokenHandler;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushcore.CallbackReportTask;
import pushdata.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class MinovexPushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Extras come as key and value pairs, so the count must be even: an odd count makes extras[i +
     * 1] go past the end of the array.
     */
    private void send(String... extras) {
        Intent intent = new Intent(app, MinovexPushService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // create() followed by one startCommand with flags 0 and start id 1 delivers the intent to
        // the service.
        Robolectric.buildService(MinovexPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void messageBecomesNotificationThatOpensTheGame() throws Exception {
        send("title", "Hi", "body", "Come back");
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content PendingIntent under Robolectric records the started activity on the
        // application's shadow.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.minovex.unity.GameMainActivity", opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isFromNotification", false));
    }

    @Test
    public void messageWithoutContentShowsNothing() {
        send("title", "Hi");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tokenIsKeptUntilReportTaskInitThenReported() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        PushTokenHandler pushServer = new PushTokenHandler();
        server.createContext("/push/token", pushServer);
        server.start();
        // The address of the push backend is read from this property.
        System.setProperty("backend.local.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            send("token", "t1");
            assertEquals("t1", new LocalStore(app).getToken());
            // Before CallbackReportTask.init the token is only stored, and nothing is sent.
            assertEquals(0, pushServer.received.size());
            CallbackReportTask.init(app);
            Shell.waitFor(() -> pushServer.received.size() == 1);
            assertTrue(pushServer.received.get(0).contains("\"token\":\"t1\""));
            assertTrue(pushServer.received.get(0).contains("\"app\":\"" + app.getPackageName() + "\""));
            // After init, a new token is sent with no further setup.
            send("token", "t2");
            Shell.waitFor(() -> pushServer.received.size() == 2);
            assertTrue(pushServer.received.get(1).contains("\"token\":\"t2\""));
        } finally {
            server.stop(0);
        }
    }
}
