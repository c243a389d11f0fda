/*
 * Turns the config's "uacLtvRepeat" rules into ad-revenue events through GrtModel.generate.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class UacLtvRepeatModel {

    /** Each time the ad LTV grows by the value since the last send, sends the event (a UAC conversion). */
    public static void generateEvent(List<BaseGrtEvent> events, JSONObject config) throws JSONException {
        // true makes each rule repeat, its stored sum going back to 0 after each send.
        GrtModel.generate(events, config, "uacLtvRepeat", BaseGrtEvent.SOURCE_IAA, true);
    }
}
