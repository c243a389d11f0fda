/*
 * Robolectric tests of AdDebugUtil's debug switches. A value stored in preferences under a TEST_
 * key overrides the flag passed in code, and init checks its arguments before any override reaches
 * BaseMinovexAd's static flags. The @After hook resets those static flags so no test leaks them
 * into another.
 */
package com.minovex.adsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDebugUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetSdkFlags() {
        BaseMinovexAd.setIsShowLog(false);
        BaseMinovexAd.setIsTestMode(false);
    }

    @Test
    public void storedValueOverridesCodeAndOnlyOneIsOn() {
        // With nothing stored, the flag passed in code is returned.
        assertTrue(AdDebugUtil.isShowLog(app, true));
        // A stored "0" turns show log off even though code passed true, while isShowLogInCode
        // still records the code's true.
        SharedPreferencesUtils.setString(app, AdDebugUtil.TEST_SHOW_LOG_KEY, "0");
        assertFalse(AdDebugUtil.isShowLog(app, true));
        assertTrue(AdDebugUtil.isShowLogInCode);
        SharedPreferencesUtils.setString(app, AdDebugUtil.TEST_DEBUG_KEY, "true");
        // A stored "true" for the debug key reads as off, but a stored "1" for the test mode key
        // reads as on over code's false.
        assertFalse(AdDebugUtil.isDebug(app, true));
        SharedPreferencesUtils.setString(app, AdDebugUtil.TEST_AD_TEST_MODE_KEY, "1");
        assertTrue(AdDebugUtil.isTestMode(app, false));
        // With a null context no preference can be read, so the code value false is returned.
        assertFalse(AdDebugUtil.isTestMode(null, false));
    }

    @Test
    public void logToTxtIsOnForAnyStoredValue() {
        assertFalse(AdDebugUtil.isLogToTxt(app));
        SharedPreferencesUtils.setString(app, AdDebugUtil.TEST_AD_LOG_TO_TXT_KEY, "0");
        // Any stored value turns log-to-txt on, even "0"; only an absent value leaves it off.
        assertTrue(AdDebugUtil.isLogToTxt(app));
    }

    @Test
    public void initRejectsBadArgumentsBeforeApplyingOverrides() {
        BaseMinovexAd.setIsShowLog(false);
        SharedPreferencesUtils.setString(app, AdDebugUtil.TEST_SHOW_LOG_KEY, "1");
        try {
            // An empty config makes init throw, and show log stays false even though the stored
            // "1" is present, so the check runs before overrides are applied.
            AdDebugUtil.init(app, "", false, false, null, null, false, null);
            fail();
        } catch (RuntimeException expected) {
            assertFalse(BaseMinovexAd.isShowLog());
        }
        AdDebugUtil.init(app, "config", false, true, null, null, false, null);
        // With a valid config, the stored "1" turns show log on over the false passed in.
        assertTrue(BaseMinovexAd.isShowLog());
        assertTrue(BaseMinovexAd.isTestMode());
    }
}
