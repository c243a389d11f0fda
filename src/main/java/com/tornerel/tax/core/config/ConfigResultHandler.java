/*
 * Takes the JSON result of a config request, stores it encrypted on disk, then applies and
 * refreshes the configuration. A save needs a non-null TorneRelAds context and a non-empty path
 * from ConfigFiles. The JSON is encrypted with a key derived from ConfigFiles.configKey, encoded
 * to text and written to that path. An empty JSON makes the call do nothing at all.
 */
package com.tornerel.tax.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.common.storage.LocalStore;
import com.tornerel.tax.core.AdSessionFactory;
import com.tornerel.tax.http.RequestDispatcher;
import com.tornerel.tax.log.LogUtil;

import java.io.FileOutputStream;

public class ConfigResultHandler implements RequestDispatcher.JsonCallback {

    public final Context context;
    public final LocalStore localStore;

    public ConfigResultHandler(Context context, LocalStore localStore) {
        this.context = context;
        this.localStore = localStore;
    }

    @Override
    public void onResult(int statusCode, String reason, String json) {
        if (!TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(json)) {
                LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{}), Strings.decode(new byte[]{}, new byte[]{}));
            } else {
                if (TorneRelAds.getContext() == null) {
                    LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{}), Strings.decode(new byte[]{}, new byte[]{}));
                } else {
                    String filePath = ConfigFiles.getConfigPath();
                    if (TextUtils.isEmpty(filePath)) {
                        LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{}), Strings.decode(new byte[]{}, new byte[]{}));
                    } else {
                        try {
                            String configKey = ConfigFiles.configKey;
                            // If encryption fails, the stored file is left as it was
                            byte[] key = AdSessionFactory.createKey(configKey.getBytes());
                            byte[] encrypted = AdSessionFactory.encrypt(key, json.getBytes());
                            String result = AdSessionFactory.encode(encrypted);
                            // FileOutputStream without append truncates the file, so each save
                            // replaces the earlier config; try-with-resources closes the stream
                            // before the saved flag is set.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                fileOutputStream.write(result.getBytes());
                            }
                            // Reached only after the write has finished, since any exception above
                            // jumps straight to the catch.
                            ConfigFiles.setConfigSaved(true);
                            LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{(byte) 0x28, (byte) 0xb7}), Strings.decode(new byte[]{}, new byte[]{}));
                        } catch (Exception e) {
                            LogUtil.iv(Strings.decode(new byte[]{}, new byte[]{}), Strings.decode(new byte[]{}, new byte[]{})+e);
                        }
                    }
                }
            }
            // Runs for every non-empty result, whether the save succeeded, failed or was skipped.
            ConfigFiles.applyConfig(context, localStore);
            ConfigFiles.refresh(context);
        }
    }
}
