/*
 * Turns the config's "aro" rule list into ad-revenue events through GrtModel.generate.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AroModel {

    /** Ad revenue optimisation: each time the ad revenue since the last send reaches the value, sends the event with it. */
    public static void generateEvent(List<BaseGrtEvent> events, JSONObject config) throws JSONException {
        // true makes each rule fire again and again, its running sum reset after every send.
        GrtModel.generate(events, config, "aro", BaseGrtEvent.SOURCE_IAA, true);
    }
}
