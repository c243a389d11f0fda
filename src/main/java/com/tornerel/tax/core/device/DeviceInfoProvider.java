/*
 * Supplies the device id, user values and advertising values through the DeviceInfo interface. The
 * device id is read once from system settings and kept in the static DeviceCache field, so later
 * calls and any other readers of that field see the same value. User values come from
 * ConfigLoader.load and ad values from AdInfoStore.getAdInfo, and both are fetched again on every
 * call. Each getter falls back to an empty string or false when its source returns null or an
 * empty value.
 */
package com.tornerel.tax.core.device;

import static com.tornerel.tax.Strings.decoder;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.common.ad.AdInfo;
import com.tornerel.tax.common.ad.AdInfoStore;
import com.tornerel.tax.common.user.UserInfo;
import com.tornerel.tax.core.util.DeviceCache;
import com.tornerel.tax.config.ConfigLoader;
import com.tornerel.tax.log.LogUtil;

public class DeviceInfoProvider implements DeviceInfo {

    public String getDeviceId(Context context) {
        // Only a null or empty cached value triggers a settings lookup, so once a non-empty id is
        // stored the content resolver is not queried again.
        if (TextUtils.isEmpty(DeviceCache.cachedValue)) {
            DeviceCache.cachedValue = Settings.System.getString(context.getContentResolver(), decoder.decode(new byte[]{}, new byte[]{}));
            Log.d(DeviceCache.sharedKey, decoder.decode(new byte[]{}, new byte[]{}) + DeviceCache.cachedValue);
        }
        return DeviceCache.cachedValue;
    }

    public String getUserId(Context context) {
        UserInfo userInfo = ConfigLoader.load(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}), decoder.decode(new byte[]{}, new byte[]{}));
            return userInfo.userId;
        }
        // Returns an empty string, not null, when the config is missing or holds no user id.
        return "";
    }

    public boolean isLimitAdTracking(Context context) {
        UserInfo userInfo = ConfigLoader.load(context);
        if (userInfo != null) {
            LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}), decoder.decode(new byte[]{}, new byte[]{}));
            return userInfo.limitAdTracking;
        }
        return false;
    }

    public String getAdId(Context context) {
        AdInfo adInfo = AdInfoStore.getAdInfo(context);
        // Returns the id only when it is non-empty; otherwise it falls through to the empty
        // string.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adId)) {
            LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}), decoder.decode(new byte[]{}, new byte[]{}));
            return adInfo.adId;
        }
        return "";
    }

    public boolean isAdTrackingLimited(Context context) {
        AdInfo adInfo = AdInfoStore.getAdInfo(context);
        if (adInfo != null) {
            LogUtil.d(decoder.decode(new byte[]{}, new byte[]{}), decoder.decode(new byte[]{}, new byte[]{}));
            return adInfo.adTrackingLimited;
        }
        return false;
    }
}
