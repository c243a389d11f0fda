/*
 * Parses one rule's JSON into final fields, and through generate wraps every rule under a config
 * key in a BaseGrtEvent bound to a revenue source and a once-or-repeat mode.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One rule of the config: under a model's key, a list of {"event": name, "value": USD threshold,
 * "days": optional window from install, 0 or absent for none}.
 */
public class GrtModel {

    public final String type;
    public final String event;
    public final double value;
    public final int days;

    /**
     * event and value are required, since getString and getDouble throw JSONException when they
     * are missing; optInt gives days 0 when absent, which means no install window.
     */
    GrtModel(String type, JSONObject rule) throws JSONException {
        this.type = type;
        event = rule.getString("event");
        value = rule.getDouble("value");
        days = rule.optInt("days");
    }

    /** Adds one event per rule under key; a config without the key adds none. */
    static void generate(List<BaseGrtEvent> events, JSONObject config, String key, int source,
                         boolean repeat) throws JSONException {
        JSONArray rules = config.optJSONArray(key);
        // optJSONArray yields null for a missing or non-array key, which ends the loop at once; if
        // a later rule throws, the events added before it stay in the list.
        for (int i = 0; rules != null && i < rules.length(); i++) {
            events.add(new BaseGrtEvent(new GrtModel(key, rules.getJSONObject(i)), source, repeat));
        }
    }

    @Override
    public String toString() {
        // type is the config key the rule came from.
        return type + "{event=" + event + ", value=" + value + ", days=" + days + "}";
    }
}
