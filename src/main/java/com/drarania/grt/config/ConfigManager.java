/*
 * Loads the SDK's tracking configuration and turns it into BaseGrtEvent lists for a listener. In
 * test-config mode getConfig reads an asset file. Otherwise it queues a replay of the cached JSON
 * file and a remote fetch, both on ConfigWorker. The remote fetch is handed to RelyTaskManager
 * under the key that startObserve marks ready on the app's first cold start to the foreground. A
 * fetched config with a new version overwrites the cache, and that version is stored and sent back
 * on the next request.
 */
package com.drarania.grt.config;

import android.content.Context;
import android.text.TextUtils;

import com.drarania.grt.GrtInitParameter;
import com.drarania.grt.config.model.AroModel;
import com.drarania.grt.config.model.IaaAfPurchaseModel;
import com.drarania.grt.config.model.IaaFbPurchaseModel;
import com.drarania.grt.config.model.IaaFbRoasModel;
import com.drarania.grt.config.model.IaaRevenueModel;
import com.drarania.grt.config.model.IapAfPurchaseModel;
import com.drarania.grt.config.model.IapFbPurchaseModel;
import com.drarania.grt.config.model.IapRevenueModel;
import com.drarania.grt.config.model.PangleVboModel;
import com.drarania.grt.config.model.UacLtvDaysModel;
import com.drarania.grt.config.model.UacLtvRepeatModel;
import com.drarania.grt.debug.GrtDebugManager;
import com.drarania.grt.event.processor.BaseGrtEvent;
import com.drarania.grt.manager.LifeCycleManager;
import com.drarania.grt.manager.RelyTaskManager;
import com.drarania.grt.manager.SpManager;
import com.drarania.grt.util.FileUtils;
import com.drarania.grt.util.LogUtil;
import com.drarania.grt.util.StatsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * The holder class creates the singleton only when get() first runs, and JVM class
     * initialization makes this thread-safe.
     */
    private static class Holder {
        private static final ConfigManager singleton = new ConfigManager();
    }

    public static ConfigManager get() {
        return Holder.singleton;
    }

    /**
     * Called from ConfigWorker tasks, possibly twice per getConfig (cache, then remote). It is not
     * called when no cache exists, when the fetch throws or when the version is unchanged.
     */
    public interface GetConfigListener {
        void onSuccess(List<BaseGrtEvent> events);
    }

    private final String TAG = "GRT_ConfigManager";

    private final String TASK_KEY_APP_ENTER_FRONT = "task_key_app_enter_front";

    private final String SP_KEY_CONFIG_VERSION = "sp_key_config_version";

    /**
     * Describes a failed remote fetch for StatsUtils. getConfigError picks the code from the
     * exception type.
     */
    public static class ConfigError {
        public final static String ERROR_CODE_NET = "0";
        public final static String ERROR_CODE_PARSE = "1";
        public final static String ERROR_CODE_OTHER = "2";

        private String errorCode;
        private String errorMessage;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    private ConfigManager() {
    }

    /**
     * Lets cached events be delivered without waiting for the network. A missing or empty file
     * ends the task with no callback.
     */
    private void getLocalConfig(GrtInitParameter grtInitParameter, GetConfigListener getConfigListener) {
        ConfigWorker.run(() -> {
            File configFile = getConfigFile(grtInitParameter.getContext());
            if (!configFile.exists()) {
                LogUtil.log(TAG, "get local config failed, file not exist");
                return;
            }

            String configContent = FileUtils.readLocalFileContent(configFile);
            if (TextUtils.isEmpty(configContent)) {
                return;
            }

            getConfigListener.onSuccess(generateEvents(configContent));
        });
    }

    private void getRemoteConfig(GrtInitParameter grtInitParameter, GetConfigListener getConfigListener) {
        // The fetch is only queued here, under TASK_KEY_APP_ENTER_FRONT, the key that startObserve
        // marks as dealable.
        RelyTaskManager.get().dealTask(TASK_KEY_APP_ENTER_FRONT, () -> ConfigWorker.run(() -> {

            String productionId = grtInitParameter.getProductionId();
            // The stored version is empty on first run, so ConfigLoader leaves out the version
            // parameter.
            String oldVersion = getConfigVersion();
            try {
                ConfigLoader configLoader = new ConfigLoader(grtInitParameter);
                JSONObject jsonObject = configLoader.request(productionId, oldVersion);

                String newVersion = jsonObject.getString("version");
                if (TextUtils.isEmpty(newVersion)) {
                    throw new IllegalArgumentException("version is null");
                }
                // For example, if stored "3" and fetched "3" match, the task ends with no write
                // and no callback, and the cache from getLocalConfig stands.
                if (TextUtils.equals(newVersion, oldVersion)) {
                    LogUtil.log(TAG, "config version not change, just return");
                    return;
                }

                // Only the "data" object is cached. This is the same shape that generateEvents reads
                // on the local path.
                String configContent = jsonObject.toString();
                FileUtils.saveFile(getConfigFile(grtInitParameter.getContext()), configContent);
                // The version is stored after the file is written, so a failed write is fetched
                // again next time.
                saveConfigVersion(newVersion);

                getConfigListener.onSuccess(generateEvents(configContent));
            } catch (Throwable throwable) {
                // Anything thrown in this task ends here, including an exception from the
                // listener. It is reported to StatsUtils with no retry.
                throwable.printStackTrace();
                ConfigError configError = getConfigError(throwable);
                StatsUtils.statsConfigError(configError.getErrorCode(), configError.getErrorMessage());
            }
        }));
    }

    private void saveConfigVersion(String configVersion) {
        SpManager.get().getDefaultSharedProxy(LifeCycleManager.get().getApplication()).setString(SP_KEY_CONFIG_VERSION, configVersion);
    }

    /**
     * Each model appends to the shared list in this fixed order. If one model throws, the later
     * models are skipped but events already added are kept. The returned list is never null and
     * may be empty.
     */
    List<BaseGrtEvent> generateEvents(String json) {
        List<BaseGrtEvent> events = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);

            IaaRevenueModel.generateEvent(events, jsonObject);
            IapRevenueModel.generateEvent(events, jsonObject);
            AroModel.generateEvent(events, jsonObject);
            IaaFbPurchaseModel.generateEvent(events, jsonObject);
            IapFbPurchaseModel.generateEvent(events, jsonObject);
            IaaAfPurchaseModel.generateEvent(events, jsonObject);
            IapAfPurchaseModel.generateEvent(events, jsonObject);
            UacLtvRepeatModel.generateEvent(events, jsonObject);
            UacLtvDaysModel.generateEvent(events, jsonObject);
            IaaFbRoasModel.generateEvent(events, jsonObject);
            PangleVboModel.generateEvent(events, jsonObject);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (LogUtil.isShowLog()) {
            LogUtil.log(TAG, json);
            for (BaseGrtEvent event : events) {
                LogUtil.log(TAG, event.getGrtModel().toString());
            }
        }

        return events;
    }

    public void getConfig(GrtInitParameter grtInitParameter, GetConfigListener getConfigListener) {
        // Test mode bypasses both cache and network and touches neither the cache file nor the
        // stored version.
        if (GrtDebugManager.get().isTestConfig()) {
            ConfigWorker.run(() -> {
                String configContent = FileUtils.readAssetFileContent(LifeCycleManager.get().getApplication(), GrtDebugManager.get().getTestConfigPath());
                getConfigListener.onSuccess(generateEvents(configContent));
            });
            return;
        }
        // Both calls only queue work, so getConfig returns at once.
        getLocalConfig(grtInitParameter,getConfigListener);
        getRemoteConfig(grtInitParameter,getConfigListener);
    }

    /**
     * IOException, also used by ConfigLoader for a non-zero status, maps to "0". JSONException or
     * IllegalArgumentException, such as a missing or empty version, maps to "1". Anything else
     * maps to "2". The message may be null.
     */
    ConfigError getConfigError(Throwable throwable) {
        ConfigError configError = new ConfigError();
        if (throwable instanceof IOException) {
            configError.setErrorCode(ConfigError.ERROR_CODE_NET);
        } else if (throwable instanceof JSONException
                || throwable instanceof IllegalArgumentException) {
            configError.setErrorCode(ConfigError.ERROR_CODE_PARSE);
        } else {
            configError.setErrorCode(ConfigError.ERROR_CODE_OTHER);
        }
        configError.setErrorMessage(throwable.getMessage());
        return configError;
    }

    /**
     * The read and the write share this path in the app's files directory, so a remote save
     * replaces what getLocalConfig reads next time.
     */
    File getConfigFile(Context context) {
        return new File(context.getFilesDir() + "/learnings_grt_config.json");
    }

    public String getConfigVersion() {
        return SpManager.get().getDefaultSharedProxy(LifeCycleManager.get().getApplication()).getString(SP_KEY_CONFIG_VERSION, "");
    }

    /**
     * The listener marks the remote fetch dealable on the first cold start to the foreground, then
     * removes itself.
     */
    public void startObserve() {
        LifeCycleManager.get().addAppStatusListener(new LifeCycleManager.SimpleAppStatusListener() {
            @Override
            public void onColdStartToForeground() {
                super.onColdStartToForeground();

                RelyTaskManager.get().markTaskCanDeal(TASK_KEY_APP_ENTER_FRONT);
                LifeCycleManager.get().removeAppStatusListener(this);
            }
        });
    }
}
