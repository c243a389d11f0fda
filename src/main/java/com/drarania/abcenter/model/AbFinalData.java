/*
 * Collects A/B results one put at a time: values by key in insertion order, and the non-empty
 * group tags in that same order.
 */
package com.drarania.abcenter.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The A/B result: each key's value, and the tags of the groups the user fell in.
 */
public class AbFinalData {
    /**
     * LinkedHashMap keeps experiment order in toJson; getData hands out this live map.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();
    private final List<String> tags = new ArrayList<>();

    public void put(String key, Object value, String tag) {
        data.put(key, value);
        if (!TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getTag() {
        // Example: tags "t1" and "t2" give "t1,t2"; none gives "".
        return TextUtils.join(",", tags);
    }

    public String toJson() {
        return new JSONObject(data).toString();
    }
}
