/*
 * Robolectric tests of the feedback photo picker. PhotoHelper starts an ACTION_PICK for images
 * from the Unity activity. The test answers it through the activity's shadow, waits on
 * FeedbackWorker for the copy, and then reads the one UnitySendMessage line that Shell captured.
 * The cases are a real PNG, a cancel, and a stream that throws on read.
 */
package com.drarania.unity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.minovex.unity.Shell;
import com.unity3d.player.UnityPlayerActivity;

import host.ShadowImagesMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * NATIVE graphics makes Bitmap compress and decode produce real pixels, so the saved copy can be
 * decoded and measured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImagesMedia.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The pick intent is read back from this activity's shadow, so PhotoHelper has to start
        // the pick from this activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        dir = tmp.newFolder("cache");
        // The cache folder passed here is where the picked image is saved, which is why the tests
        // list dir.
        PhotoHelper.init(false, dir.getPath());
        // Output capture starts after setup, so Shell.out in pick holds only the reply to Unity.
        Shell.captureOut();
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    /** Starts a pick and answers it as the system picker would; returns what Unity got. */
    private String pick(int resultCode, Intent data) throws Exception {
        PhotoHelper.chooseSysGallery();
        // Idling the main looper runs the posted start of the picker before its intent is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        // Handing the result to the activity starts PhotoHelper's processing, and FeedbackWorker
        // is then waited on because the copy and the reply finish there.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        CountDownLatch done = new CountDownLatch(1);
        FeedbackWorker.run(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return Shell.out().trim();
    }

    private Uri image() throws Exception {
        File file = tmp.newFile("photo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // An 8 x 6 PNG is written so that the saved copy's width of 8 shows it is the same
            // image.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedImageIsSavedAndSentToUnity() throws Exception {
        String sent = pick(Activity.RESULT_OK, new Intent().setData(image()));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File saved = files[0];
        // The cache file is named feedback_cache_ followed by digits only, and exactly one file is
        // created per pick.
        assertTrue(saved.getName().matches("feedback_cache_\\d+"));
        // ResultCode -1 is RESULT_OK. Slashes in the path come out escaped as \/ in the JSON, so
        // the expected text escapes them too.
        assertEquals("UnitySendMessage PhotoProvideGo OnPhotoSelected {\"ResultCode\":-1,\"Error\":\"\",\"FilePath\":\""
                + saved.getPath().replace("/", "\\/") + "\",\"Success\":true}", sent);
        Bitmap decoded = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertNotNull(decoded);
        assertEquals(8, decoded.getWidth());
    }

    @Test
    public void cancelledPickStillAnswersUnity() throws Exception {
        // A cancel still answers Unity, with ResultCode 0 (RESULT_CANCELED) and no FilePath or
        // Success keys.
        assertEquals("UnitySendMessage PhotoProvideGo OnPhotoSelected {\"ResultCode\":0,\"Error\":\"\"}",
                pick(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void unreadableImageAnswersWithoutFile() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Reading this content URI throws SecurityException, as a denied permission would.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            throw new SecurityException("Permission Denial: reading " + uri);
        });
        assertEquals("UnitySendMessage PhotoProvideGo OnPhotoSelected {\"ResultCode\":-1,\"Error\":\"\"}",
                pick(Activity.RESULT_OK, new Intent().setData(uri)));
        assertEquals(0, dir.list().length);
    }
}
