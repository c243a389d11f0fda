/*
 * Resolves the debug, log and test-mode switches by letting a non-empty SharedPreferences value
 * override the value passed in code. A stored "1" means on, and any other stored text means off.
 * Each resolver also records the code value in a volatile static field, so that setting stays
 * readable even when a stored value wins. init validates the application and config, then pushes
 * the resolved log and test-mode flags into BaseMinovexAd.
 */
package com.minovex.adsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IEventListener;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.SharedPreferencesUtils;

public class AdDebugUtil {
    public static final String TEST_DEBUG_KEY = "test_debug_key"; // 0表示不是debug环境，1表示是debug环境
    public static final String TEST_SHOW_LOG_KEY = "test_show_log_key"; // 0表示不展示log，1表示展示log
    public static final String TEST_AD_TEST_MODE_KEY = "test_ad_test_mode_key"; // 0表示不是测试模式，1表示是测试模式
    public static final String TEST_AD_LOG_TO_TXT_KEY = "test_ad_log_to_txt_key"; // 非空表示将日志写入txt

    /**
     * 优先读取Code中的配置，如果sp中的配置不为空，那么sp中的配置会当做实际结果返回。
     */
    public static volatile boolean isDebugInCode = false;
    public static volatile boolean isShowLogInCode = false;
    public static volatile boolean isDevMode = false;
    public static volatile boolean isTestModeInCode = false;

    public static boolean isDebug(Context context, boolean debug) {
        // The code value is recorded before the null check, so the field is updated even when no
        // context is given.
        isDebugInCode = debug;
        if (context == null) {
            return debug;
        }
        String isDebugStr = SharedPreferencesUtils.getString(context, TEST_DEBUG_KEY, "");
        if (TextUtils.isEmpty(isDebugStr)) {
            return debug;
        } else {
            // Only an exact "1" gives true; stored "0" or "true" both give false.
            return TextUtils.equals("1", isDebugStr);
        }
    }

    public static boolean isShowLog(Context context, boolean log) {
        isShowLogInCode = log;
        if (context == null) {
            return log;
        }
        String isShowLogStr = SharedPreferencesUtils.getString(context, TEST_SHOW_LOG_KEY, "");
        if (TextUtils.isEmpty(isShowLogStr)) {
            return log;
        } else {
            return TextUtils.equals("1", isShowLogStr);
        }
    }

    public static boolean isTestMode(Context context, boolean testMode) {
        isTestModeInCode = testMode;
        if (context == null) {
            return testMode;
        }
        String isTestModeStr = SharedPreferencesUtils.getString(context, TEST_AD_TEST_MODE_KEY, "");
        if (TextUtils.isEmpty(isTestModeStr)) {
            return testMode;
        } else {
            return TextUtils.equals("1", isTestModeStr);
        }
    }

    /**
     * Unlike the other resolvers there is no code fallback: any non-empty stored value turns this
     * on, and an absent one turns it off.
     */
    public static boolean isLogToTxt(Context context) {
        String isLogToTxtStr = SharedPreferencesUtils.getString(context, TEST_AD_LOG_TO_TXT_KEY, "");
        return !TextUtils.isEmpty(isLogToTxtStr);
    }

    public static void init(
            Application application,
            String config,
            boolean log,
            boolean testMode,
            IInitListener initListener,
            IEventListener eventListener,
            boolean enableFacebookSdk,
            String facebookUrlSchemesSuffix) {
        // Both checks run before any flag is applied, so a rejected call leaves BaseMinovexAd
        // unchanged.
        if (application == null) {
            throw new RuntimeException("application cannot be null");
        }
        if (TextUtils.isEmpty(config)) {
            throw new RuntimeException("config cannot be empty");
        }

        // The Application serves as the context for the preference lookups; the log flag is
        // resolved and applied before the test-mode flag.
        BaseMinovexAd.setIsShowLog(AdDebugUtil.isShowLog(application, log));
        BaseMinovexAd.setIsTestMode(AdDebugUtil.isTestMode(application, testMode));

    }
}
