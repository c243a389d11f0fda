/*
 * Native helpers for Unity. The data path, country and language getters answer synchronously. The
 * WebView user agent and the in-app review flow answer later through SendMessage, which wraps the
 * caller's id, a method name and a content string as JSON for the NativeUtilsMonoBehaviour
 * object's Callback method, letting Unity match each reply to its request. requestURLWithUA reads
 * the WebView user agent on the UI thread, then fires a GET with it on an executor and discards
 * the response.
 */
package com.drarania.unity.nativeutil;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.drarania.unity.nativeutil.internal.ExecutorUtils;
import com.drarania.unity.nativeutil.internal.NetworkUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NativeUtils {

    private static void SendMessage(String method, int id, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("NativeUtils_id", id);
        map.put("NativeUtils_method", method);
        map.put("NativeUtils_content", content);
        // Example: method "OnReviewComplete", id 7 and content "0" become a JSON object with
        // NativeUtils_id 7, NativeUtils_method "OnReviewComplete" and NativeUtils_content "0";
        // HashMap fixes no key order.
        JSONObject json = new JSONObject(map);
        UnityPlayer.UnitySendMessage("NativeUtilsMonoBehaviour", "Callback", json.toString());
    }


    /**
     * Get the private data path of this app
     */
    public static String getPrivateDataPath() {
        return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Get device country
     */
    public static String getDeviceCountry() {
        String country;
        try {
            TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The SIM value is returned as the telephony service gives it, without the
                // uppercasing the locale fallback gets.
                country = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(country)) {
                    return country;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        country = Locale.getDefault().getCountry();
        // Reached when there is no SIM country; for a locale with no country this returns an empty
        // string.
        return country.toUpperCase();
    }

    /**
     * Get device language
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Example: a default locale of en_US gives "EN".
        return language.toUpperCase();
    }


    /**
     * Send the userAgent of the WebView to Unity
     */
    public static void getWebViewUA(int id) {
        // Runs on the UI thread because the fallback in getWebViewUA constructs a WebView.
        runOnUiThread(() -> SendMessage("OnGetWebViewUserAgent", id, getWebViewUA()));
    }

    /**
     * Request a URL with ua data of WebView
     */
    public static void requestURLWithUA(final String url) {
        runOnUiThread(() -> {
            String userAgent = getWebViewUA();
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("User-Agent", userAgent);
            // The user agent is read on the UI thread first; the blocking HTTP call then runs on
            // the executor.
            ExecutorUtils.runExecutorService(() -> {
                try {
                    // Params are null, so no query is added; the response is closed at once and
                    // its body ignored.
                    NetworkUtils.doOkHttpGet(url, requestHeaders, null).close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Reports OnReviewComplete with content "0" once the review flow finishes, "1" when the review
     * request fails, and "2" when creating or requesting throws here.
     */
    public static void showRateActivity(int id) {
        try {
            ReviewManager manager = ReviewManagerFactory.create(UnityPlayer.currentActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.i("Review", "request success...");
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(UnityPlayer.currentActivity, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> {
                        Log.i("Review", "launch result:" + flowTask.isSuccessful());
                        // The flow has finished; report completion regardless of the result.
                        SendMessage("OnReviewComplete", id, "0");
                    });
                } else {
                    Log.i("Review", "request failed...");
                    // There was some problem, continue regardless of the result.
                    SendMessage("OnReviewComplete", id, "1");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SendMessage("OnReviewComplete", id, "2");
        }
    }

    // need main thread
    private static String getWebViewUA() {
        String userAgent;
        Activity context = UnityPlayer.currentActivity;
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            e.printStackTrace();
            // If the static lookup throws, a throwaway WebView is built to read its default user
            // agent string.
            userAgent = new WebView(context).getSettings().getUserAgentString();
        }
        return userAgent;
    }


    private static void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
