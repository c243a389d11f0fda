/*
 * Debug screen that lets a tester override four SDK switches, each stored as a string in
 * SharedPreferences: debug, release/log display, online test mode, and logging to a text file. A
 * stored empty string means the setting is not overridden, "1" means on and "0" means off.
 * Clicking a switch writes its key through setChecked and refreshes that switch's label.
 * resetStatus reloads every switch and label from the stored values, and the delete button clears
 * all four keys back to empty. The button that opens AdLogActivity is shown only while
 * AdDebugUtil.isLogToTxt reports true.
 */
package com.minovex.adsdk.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.adsdk.AdDebugUtil;
import com.minovex.adsdk.R;
import com.minovex.adsdk.common.SharedPreferencesUtils;

public class AdDebugActivity extends AppCompatActivity {

    /**
     * Type codes that select which preference key setChecked, isChecked and getSwitchText read or
     * write.
     */
    private final static int TEST_TYPE_DEBUG = 1;
    private final static int TEST_TYPE_RELEASE = 2;
    private final static int TEST_TYPE_ONLINE = 3;
    private final static int TEST_TYPE_LOG = 4;

    private Switch debugSw, releaseSw, onlineSw, logSw;
    private TextView debugTv, releaseTv, onlineTv;
    private Button logBtn, deleteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_debug);

        // initView must run first, because resetStatus uses the views it binds.
        initView();
        resetStatus();
    }

    private void resetStatus() {
        debugTv.setText(getSwitchText(TEST_TYPE_DEBUG));
        releaseTv.setText(getSwitchText(TEST_TYPE_RELEASE));
        onlineTv.setText(getSwitchText(TEST_TYPE_ONLINE));

        debugSw.setChecked(isChecked(TEST_TYPE_DEBUG));
        releaseSw.setChecked(isChecked(TEST_TYPE_RELEASE));
        onlineSw.setChecked(isChecked(TEST_TYPE_ONLINE));
        logSw.setChecked(isChecked(TEST_TYPE_LOG));

        // INVISIBLE hides the button but keeps its space in the layout.
        logBtn.setVisibility(AdDebugUtil.isLogToTxt(this) ? View.VISIBLE : View.INVISIBLE);
    }

    private void initView() {
        findViewById(R.id.back_tv).setOnClickListener(v -> finish());

        debugTv = findViewById(R.id.debug_setting_tv);
        releaseTv = findViewById(R.id.release_setting_tv);
        onlineTv = findViewById(R.id.online_setting_tv);

        logSw = findViewById(R.id.log_sw);
        debugSw = findViewById(R.id.debug_sw);
        releaseSw = findViewById(R.id.release_sw);
        onlineSw = findViewById(R.id.onlone_sw);

        deleteBtn = findViewById(R.id.delete_btn);
        logBtn = findViewById(R.id.log_btn);

        // Click listeners are used instead of checked-change listeners, so only user taps write
        // preferences; the programmatic setChecked calls in resetStatus do not trigger writes.
        logSw.setOnClickListener(v -> {
            setChecked(TEST_TYPE_LOG, logSw.isChecked());
            // Visibility is re-read from AdDebugUtil after the write, so the log button follows
            // the new setting at once.
            logBtn.setVisibility(AdDebugUtil.isLogToTxt(this) ? View.VISIBLE : View.INVISIBLE);
        });
        debugSw.setOnClickListener(v -> {
            setChecked(TEST_TYPE_DEBUG, debugSw.isChecked());
            debugTv.setText(getSwitchText(TEST_TYPE_DEBUG));
        });
        releaseSw.setOnClickListener(v -> {
            setChecked(TEST_TYPE_RELEASE, releaseSw.isChecked());
            releaseTv.setText(getSwitchText(TEST_TYPE_RELEASE));
        });
        onlineSw.setOnClickListener(v -> {
            setChecked(TEST_TYPE_ONLINE, onlineSw.isChecked());
            onlineTv.setText(getSwitchText(TEST_TYPE_ONLINE));
        });

        // Writing "" instead of "0" returns each setting to the not-overridden state, so the
        // labels fall back to the in-code values from AdDebugUtil.
        deleteBtn.setOnClickListener(v -> {
            // debug
            SharedPreferencesUtils.setString(this, "test_debug_key", "");
            // release
            SharedPreferencesUtils.setString(this, "test_show_log_key", "");
            // online
            SharedPreferencesUtils.setString(this, "test_ad_test_mode_key", "");
            // 删除记录日志到 txt
            SharedPreferencesUtils.setString(this, "test_ad_log_to_txt_key", "");
            // reset
            resetStatus();
        });

        logBtn.setOnClickListener(v -> startActivity(new Intent(this, AdLogActivity.class)));
    }

    /**
     * An unknown type code writes nothing. The log switch stores "" rather than "0" when turned
     * off, so off is the same as never set.
     */
    private void setChecked(int type, boolean isChecked) {
        switch (type) {
            case TEST_TYPE_DEBUG:
                SharedPreferencesUtils.setString(this, "test_debug_key", isChecked ? "1" : "0");
                break;
            case TEST_TYPE_RELEASE:
                SharedPreferencesUtils.setString(this, "test_show_log_key", isChecked ? "1" : "0");
                break;
            case TEST_TYPE_ONLINE:
                SharedPreferencesUtils.setString(this, "test_ad_test_mode_key", isChecked ? "1" : "0");
                break;
            case TEST_TYPE_LOG:
                SharedPreferencesUtils.setString(this, "test_ad_log_to_txt_key", isChecked ? "1" : "");
                break;
        }
    }

    /**
     * Only the exact value "1" counts as checked; "", "0" or a missing key all give false, as does
     * an unknown type code.
     */
    private boolean isChecked(int type) {
        switch (type) {
            case TEST_TYPE_DEBUG: {
                String debug = SharedPreferencesUtils.getString(this, "test_debug_key", "");
                if (!TextUtils.isEmpty(debug) && TextUtils.equals("1", debug)) {
                    return true;
                }
                break;
            }
            case TEST_TYPE_RELEASE: {
                String showLog = SharedPreferencesUtils.getString(this, "test_show_log_key", "");
                if (!TextUtils.isEmpty(showLog) && TextUtils.equals("1", showLog)) {
                    return true;
                }
                break;
            }
            case TEST_TYPE_ONLINE: {
                String testMode = SharedPreferencesUtils.getString(this, "test_ad_test_mode_key", "");
                if (!TextUtils.isEmpty(testMode) && TextUtils.equals("1", testMode)) {
                    return true;
                }
                break;
            }
            case TEST_TYPE_LOG: {
                String logToTxt = SharedPreferencesUtils.getString(this, "test_ad_log_to_txt_key", "");
                if (!TextUtils.isEmpty(logToTxt) && TextUtils.equals("1", logToTxt)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Example for TEST_TYPE_DEBUG: a stored "" shows the in-code isDebugInCode value, "1" shows
     * the override as true, and "0" shows it as false. TEST_TYPE_LOG has no case here and keeps
     * the default text.
     */
    private String getSwitchText(int type) {
        String value = "当前未设置";
        switch (type) {
            case TEST_TYPE_DEBUG: {
                String debug = SharedPreferencesUtils.getString(this, "test_debug_key", "");
                if (TextUtils.isEmpty(debug)) {
                    value = "当前未更改，代码中 isDebug：" + AdDebugUtil.isDebugInCode;
                } else {
                    value = TextUtils.equals("1", debug) ? "更改后 isDebug：true" : "更改后 isDebug：false";
                }
                break;
            }
            case TEST_TYPE_RELEASE: {
                String showLog = SharedPreferencesUtils.getString(this, "test_show_log_key", "");
                if (TextUtils.isEmpty(showLog)) {
                    value = "当前未更改，代码中 isRelease：" + AdDebugUtil.isShowLogInCode;
                } else {
                    value = TextUtils.equals("1", showLog) ? "更改后 isRelease：true" : "更改后 isRelease：false";
                }
                break;
            }
            case TEST_TYPE_ONLINE: {
                String testMode = SharedPreferencesUtils.getString(this, "test_ad_test_mode_key", "");
                if (TextUtils.isEmpty(testMode)) {
                    value = "当前未更改，代码中 isOnline：" + AdDebugUtil.isTestModeInCode;
                } else {
                    value = TextUtils.equals("1", testMode) ? "更改后 isOnline：true" : "更改后 isOnline：false";
                }
                break;
            }
        }
        return value;
    }
}
