/*
 * Loads push rules from the push_rules.json asset into a static array with Gson and serves them by
 * id. LoadData must run before GetAll or Get, which read the array it sets.
 */
package com.minovex.unity.alarm.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PushConfigManager {
    private static PushRuleConfig[] configs;

    public static void LoadData(Context context) {
        String content = LoadFromFile(context, "push_rules.json");
        Gson gson = new Gson();
        configs = gson.fromJson(content, PushRuleConfig[].class);
    }

    public static PushRuleConfig[] GetAll() {
        return configs;
    }

    public static PushRuleConfig Get(Integer ruleId) {
        // A rule id with no match falls back to the first rule rather than null, so an empty array
        // makes this throw.
        for (PushRuleConfig config : configs) {
            if (config.id == ruleId)
                return config;
        }
        return configs[0];
    }

    private static String LoadFromFile(Context context, String fileName) {
        //load file from assets
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                am.open(fileName), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators; on a read failure, the text read so far,
                // possibly empty, is returned after logging.
                sb.append(line);
            }
        } catch (Exception e) {
            logError("failed to load push rule file:" + fileName);
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void logError(String content) {
        Log.e("notification", content);
    }

}
