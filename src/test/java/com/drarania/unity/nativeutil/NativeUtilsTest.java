/*
 * Robolectric tests of NativeUtils' device queries and its Unity callbacks. A local HttpServer
 * records each request's URI and User-Agent and answers 204. callback reads the one captured
 * UnitySendMessage line and parses its JSON, which has NativeUtils_id, NativeUtils_method and
 * NativeUtils_content. The tests also cover the SIM and locale country sources and a failed GET.
 */
package com.drarania.unity.nativeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.drarania.unity.nativeutil.internal.NetworkUtils;
import com.minovex.unity.Shell;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {
    /**
     * The queue holds at most four entries, and add on a full queue throws on the server thread,
     * which is enough for the single request made here.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // A length of -1 sends 204 with no body at all.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NO_CONTENT, -1);
            exchange.close();
        });
        server.start();
        Shell.captureOut();
    }

    @After
    public void tearDown() {
        Shell.end();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private JSONObject callback() throws Exception {
        // Idling the main looper first lets the posted UnitySendMessage run before the output is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String line = Shell.out().trim();
        // Capture is restarted so that the next callback sees only its own line.
        Shell.captureOut();
        assertTrue(line, line.startsWith("UnitySendMessage NativeUtilsMonoBehaviour Callback "));
        // The JSON starts at the first brace, after the fixed target and method prefix.
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    @Test
    public void eachCallAnswersUnity() throws Exception {
        // With a SIM country of de, getDeviceCountry returns it unchanged, in lower case.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        assertEquals(activity.getFilesDir().getAbsolutePath(), NativeUtils.getPrivateDataPath());
        assertEquals("de", NativeUtils.getDeviceCountry());
        // The language, by contrast, is upper-cased from the default locale.
        assertEquals(Locale.getDefault().getLanguage().toUpperCase(), NativeUtils.getDeviceLanguage());

        NativeUtils.getWebViewUA(3);
        JSONObject ua = callback();
        // The id passed in is echoed back in the callback, so Unity can match the answer to its
        // call.
        assertEquals(3, ua.getInt("NativeUtils_id"));
        assertEquals("OnGetWebViewUserAgent", ua.getString("NativeUtils_method"));
        assertEquals(WebSettings.getDefaultUserAgent(activity), ua.getString("NativeUtils_content"));

        NativeUtils.requestURLWithUA(url("/ping?from=game"));
        // The request is sent with the WebView's default user agent. poll waits up to 10 s for the
        // server thread to record it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/ping?from=game " + WebSettings.getDefaultUserAgent(activity),
                requests.poll(10, TimeUnit.SECONDS));

        NativeUtils.showRateActivity(5);
        JSONObject review = callback();
        assertEquals("OnReviewComplete", review.getString("NativeUtils_method"));
        assertEquals(5, review.getInt("NativeUtils_id"));
        // showRateActivity(5) answers with the same id and a content of "0".
        assertEquals("0", review.getString("NativeUtils_content"));
    }

    @Test
    public void countryFallsBackToUpperCasedLocaleWithoutSim() {
        Locale saved = Locale.getDefault();
        // The default locale is swapped and restored in finally, so other tests in the same JVM
        // keep the original.
        Locale.setDefault(new Locale("fr", "ca"));
        try {
            assertEquals("CA", NativeUtils.getDeviceCountry());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void failedRequestThrows() {
        // Stopping the server first means the GET cannot connect, and doOkHttpGet throws
        // IOException instead of returning.
        server.stop(0);
        assertThrows(IOException.class, () -> NetworkUtils.doOkHttpGet(url("/down"), null, null));
    }
}
