package com.tornerel.tax.config;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.NetworkUtils2;
import com.tornerel.tax.util.user.UserInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import codec.StringCodec;

public class ConfigLoader {
    public static AtomicBoolean loading = new AtomicBoolean(false);
    public static UserInfo cachedConfig = null;

    public static UserInfo load(Context context) {
        UserInfo loadedConfig = null;
        if (context == null) {
            return null;
        }

        // Only one caller loads at a time; the others get the cached value
        if (cachedConfig == null && !loading.getAndSet(true)) {
            try {
                loadedConfig = NetworkUtils2.loadUserInfo(context);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            loading.set(false);
        }

        if (loadedConfig != null && !TextUtils.isEmpty(loadedConfig.id)) {
            StringCodec decoder = Strings.decoder;
            LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}),
                    decoder.decode(new byte[]{}, new byte[]{}) + loadedConfig.id
                            + decoder.decode(new byte[]{}, new byte[]{}) + loadedConfig.detail);

            cachedConfig = loadedConfig;
        }

        return cachedConfig;
    }

}
