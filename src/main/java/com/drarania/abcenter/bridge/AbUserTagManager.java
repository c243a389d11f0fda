/*
 * Stores the A/B user data in the "drarania_abcenter" preferences through one process-wide
 * instance. init opens them and, once per install, saves a random user id and the first app
 * version. generateAbUserTagData snapshots these with the saved flow domains, and addFlowDomainTag
 * merges in new ones. init must run first, since mSp stays null until then.
 */
package com.drarania.abcenter.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minovex.adsdk.network.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the user's A/B data: an id, the app version first seen and the flow domains.
 */
public class AbUserTagManager {
    private static final AbUserTagManager INSTANCE = new AbUserTagManager();
    private static final String KEY_USER_ID = "ab_user_id";
    private static final String KEY_FIRST_APP_VERSION = "ab_first_app_version";
    private static final String KEY_FLOW_DOMAIN = "ab_flow_domain";
    private SharedPreferences mSp;

    public static AbUserTagManager get() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first call does any work; a later context is ignored.
        if (mSp != null) {
            return;
        }
        mSp = context.getSharedPreferences("drarania_abcenter", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(mSp.getString(KEY_USER_ID, ""))) {
            mSp.edit().putString(KEY_USER_ID, UUID.randomUUID().toString()).apply();
        }
        if (TextUtils.isEmpty(mSp.getString(KEY_FIRST_APP_VERSION, ""))) {
            String versionName = NetworkUtils.getAppVersionName(context);
            // A null version name is stored as empty, so the empty check above tries again on the
            // next init.
            mSp.edit().putString(KEY_FIRST_APP_VERSION, versionName == null ? "" : versionName).apply();
        }
    }

    public synchronized AbUserTagData generateAbUserTagData() {
        return new AbUserTagData(mSp.getString(KEY_USER_ID, ""), mSp.getString(KEY_FIRST_APP_VERSION, ""),
                getFlowDomains());
    }

    private Map<String, String> getFlowDomains() {
        Map<String, String> map = new HashMap<>();
        try {
            // Flow domains are kept as one JSON object of tag to value. Unreadable data leaves the
            // map empty or partly filled, so the user falls back to the default values.
            JSONObject json = new JSONObject(mSp.getString(KEY_FLOW_DOMAIN, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception ignore) {
        }
        return map;
    }

    /**
     * Keeps the flow domains a config put the user in, for the next calculation.
     */
    public synchronized void addFlowDomainTag(Map<String, String> flowDomainData) {
        if (flowDomainData == null || flowDomainData.isEmpty()) {
            return;
        }
        Map<String, String> map = getFlowDomains();
        // New values replace tags of the same name and tags absent from the new map are kept.
        // apply writes in the background, but later reads in this process already see the change.
        map.putAll(flowDomainData);
        mSp.edit().putString(KEY_FLOW_DOMAIN, new JSONObject(map).toString()).apply();
    }
}
