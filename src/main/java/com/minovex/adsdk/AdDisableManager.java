/*
 * Keeps a process-wide registry of ad platforms to skip, either for every placement or for one
 * page and group pair. Callers register platforms with addDisablePlatform and later ask
 * isValidPlatform, which answers true unless the platform was registered for that scope. The list
 * and map are created lazily on first registration. Anything unregistered, or queried with missing
 * arguments, counts as valid.
 */
package com.minovex.adsdk;

import android.text.TextUtils;

import com.minovex.adsdk.common.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDisableManager {

    /**
     * Volatile together with the double-checked lock in getInstance, so every thread sees one
     * fully built instance.
     */
    private static volatile AdDisableManager sAdDisableManager;
    /**
     * 整个版本都不要的平台list
     */
    private List<Platform> mDisablePlatformList;

    /**
     * 每个位置要禁的平台
     */
    private Map<String, List<Platform>> mDisablePlatformMap;

    private AdDisableManager() {

    }

    public static AdDisableManager getInstance() {
        if (sAdDisableManager == null) {
            synchronized (AdDisableManager.class) {
                if (sAdDisableManager == null) {
                    sAdDisableManager = new AdDisableManager();
                }
            }

        }
        return sAdDisableManager;
    }

    /**
     * 添加整个版本都要禁用的广告平台
     */
    public void addDisablePlatform(Platform... disablePlatforms) {
        if (disablePlatforms == null || disablePlatforms.length == 0) {
            throw new NullPointerException("addDisablePlatform method parameter cannot be empty or null");
        }
        if (mDisablePlatformList == null) {
            mDisablePlatformList = new ArrayList<>();
        }
        // Entries are appended as given, so registering the same platform twice keeps both copies.
        List<Platform> list = new ArrayList<>(Arrays.asList(disablePlatforms));
        mDisablePlatformList.addAll(list);
    }

    public void addDisablePlatform(String pageId, String group, Platform... disablePlatforms) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(group)
                || disablePlatforms == null || disablePlatforms.length == 0) {
            throw new NullPointerException("addDisablePlatform method parameter cannot be empty or null");
        }

        if (mDisablePlatformMap == null) {
            mDisablePlatformMap = new HashMap<>();
        }
        // The key is plain concatenation, so page "ab" with group "c" and page "a" with group "bc"
        // share the key "abc".
        String key = pageId + group;
        List<Platform> list = new ArrayList<>(Arrays.asList(disablePlatforms));
        if (mDisablePlatformMap.containsKey(key)) {
            // Stored lists are mutable ArrayLists, so later registrations for the same key extend
            // the existing list.
            mDisablePlatformMap.get(key).addAll(list);
        } else {
            mDisablePlatformMap.put(key, list);
        }

    }

    public boolean isValidPlatform(Platform platform) {
        // A null platform, or no whole-version registrations yet, counts as valid.
        if (platform != null && mDisablePlatformList != null ) {
            return !mDisablePlatformList.contains(platform);
        }
        return true;
    }

    public boolean isValidPlatform(String pageId, String group, Platform platform) {
        // Any missing argument or an empty registry skips the lookup and reports the platform as
        // valid.
        if (mDisablePlatformMap != null && !TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(group) &&  platform != null) {
            String key = pageId + group;
            if (!mDisablePlatformMap.containsKey(key)) {
                return true;
            }
            return !mDisablePlatformMap.get(key).contains(platform);
        }
        return true;
    }
}
