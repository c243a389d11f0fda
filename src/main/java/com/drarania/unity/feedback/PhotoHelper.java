/*
 * Lets Unity pick one image from the system gallery and receive it as a cached file. init must run
 * first to set the cache directory and debug logging. chooseSysGallery then moves to the UI
 * thread, attaches a tagged headless RouterFragment and starts an ACTION_PICK intent through it.
 * The listener hands the decode-and-save step to FeedbackWorker, writes the image under a
 * counter-numbered name and reports a JSON result to the PhotoProvideGo object's OnPhotoSelected
 * method. The file counter and the fragment reference are static and shared by every pick in the
 * process.
 */
package com.drarania.unity.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PhotoHelper {

    private static final String UNITY_RECEIVER_GO_NAME = "PhotoProvideGo";
    private static final String UNITY_RECEIVER_METHOD = "OnPhotoSelected";

    /**
     * Directory set by init; if init never ran, saved paths start with "null/".
     */
    private static String bitMapPath;
    private static final String bitMapName = "feedback_cache_";
    /**
     * Incremented before each save, so the first file is feedback_cache_1; it starts at zero in
     * every process, so names repeat after a restart.
     */
    private static int bitMapCount;
    private static final String REQUEST_CAPTURE = "request_capture";
    private static RouterFragment fragment;

    private static void CheckAppPermissions() {
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getBaseContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request storage read permission when it is not granted
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            LogUtil.i("request permission!");
        } else {
            LogUtil.i("has permission!");
        }
    }

    /**
     * Any exception from starting the pick is only logged, and no message reaches Unity.
     */
    public static void chooseSysGallery() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    innerChooseSysGallery();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    private static RouterFragment getFragment() {
        FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
        // Reusing the fragment found by tag keeps one router per activity instead of adding
        // another on each call.
        fragment = (RouterFragment) fragmentManager.findFragmentByTag(REQUEST_CAPTURE);
        if (fragment == null) {
            fragment = RouterFragment.getInstance();
            fragmentManager.beginTransaction().add(fragment, REQUEST_CAPTURE).commitAllowingStateLoss();
            // Forces the add to take effect now, so the fragment is attached before
            // startActivityForResult is called on it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public static void init(boolean isDebug, String dataFilePath) {
        LogUtil.init(isDebug);
        bitMapPath = dataFilePath;
    }

    private static void innerChooseSysGallery() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        getFragment().startActivityForResult(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                try {
                    if (data == null) data = new Intent(); // a cancelled pick returns no Intent
                    LogUtil.i("resultCode:" + resultCode);
                    LogUtil.i(data);
                    LogUtil.i(data.getData());
                    final JSONObject result = new JSONObject();
                    result.put("ResultCode", resultCode);
                    result.put("Error", "");
                    final Uri fileUri = data.getData();
                    final boolean hasResult = (resultCode == Activity.RESULT_OK);
                    FeedbackWorker.run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cancelled or failed picks skip saving, so Unity gets only
                                // ResultCode and an empty Error.
                                if (hasResult) {
                                    bitMapCount++;
                                    // Example: bitMapPath "/data/files" with the counter now at 2
                                    // gives "/data/files/feedback_cache_2".
                                    String filePath = bitMapPath + '/' + bitMapName + bitMapCount;
                                    BitmapUtils.saveBitmap(filePath, MediaStore.Images.Media.getBitmap(
                                            UnityPlayer.currentActivity.getContentResolver(), fileUri));
                                    result.put("FilePath", filePath);
                                    result.put("Success", true);
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                            String message = result.toString();
                            LogUtil.i(message);
                            UnityPlayer.UnitySendMessage(UNITY_RECEIVER_GO_NAME, UNITY_RECEIVER_METHOD, message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    public static void release() {

    }
}
