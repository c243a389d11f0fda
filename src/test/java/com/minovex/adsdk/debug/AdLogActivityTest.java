/*
 * Checks that a line logged through LogUtil, with log-to-txt on, appears in AdLogActivity. It also
 * checks that the download button writes exactly the displayed text to minovex_ad_log.txt in the
 * external files directory and shows that file's path.
 */
package com.minovex.adsdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.minovex.adsdk.AdDebugUtil;
import com.minovex.adsdk.R;
import com.minovex.adsdk.common.SharedPreferencesUtils;
import com.minovex.adsdk.common.util.LogTxtUtil;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.unity.Shell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdLogActivityTest {
    @Test
    public void showsTheAdLogAndDownloadWritesIt() throws Exception {
        // The flag is stored before LogTxtUtil.init, so text logging is already on when LogUtil.i
        // runs.
        SharedPreferencesUtils.setString(RuntimeEnvironment.getApplication(), AdDebugUtil.TEST_AD_LOG_TO_TXT_KEY, "1");
        LogTxtUtil.init(RuntimeEnvironment.getApplication());
        LogUtil.i("MinovexAd", "init success");

        AdLogActivity activity = Robolectric.buildActivity(AdLogActivity.class).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.log_tv)).getText().toString();
        // Only the end of the line is fixed, since the text before the tag is not set by the test.
        assertTrue(shown.endsWith(" MinovexAd: init success\n"));

        activity.findViewById(R.id.download_tv).performClick();
        TextView fileTv = activity.findViewById(R.id.log_file_tv);
        // The write finishes asynchronously, so the test polls until the path label is no longer
        // empty.
        Shell.waitFor(() -> fileTv.getText().length() != 0);
        File file = new File(activity.getExternalFilesDir(""), "minovex_ad_log.txt");
        assertTrue(fileTv.getText().toString().endsWith(file.getAbsolutePath()));
        // The file holds byte for byte what the activity displayed.
        assertEquals(shown, new String(Files.readAllBytes(file.toPath())));
    }
}
