/*
 * Turns one Intent into a JSON string on demand; asJson reads the action, data and extras on every
 * call, so later changes to the intent show up in the next call.
 */
package com.dalriren.unity.intent;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An intent as JSON for the game: {"action":..., "data":..., "extras":{key: value, ...}}; absent
 * parts are left out.
 */
public class IntentData {
    private final Intent mIntent;

    public IntentData(Intent intent) {
        mIntent = intent;
    }

    public String asJson() {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("action", mIntent.getAction());
            json.putOpt("data", mIntent.getDataString());
            Bundle extras = mIntent.getExtras();
            if (extras != null) {
                JSONObject extrasJson = new JSONObject();
                for (String key : extras.keySet()) {
                    // wrap turns arrays, collections and maps into JSON and gives null for values
                    // it cannot convert, which putOpt then leaves out.
                    extrasJson.putOpt(key, JSONObject.wrap(extras.get(key)));
                }
                json.put("extras", extrasJson);
            }
            return json.toString();
        } catch (JSONException e) {
            // A JSONException comes mainly from a NaN or infinite double, which JSON cannot hold;
            // it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
