/*
 * Turns the config's "uacLtvDays" rules into ad-revenue events through GrtModel.generate.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class UacLtvDaysModel {

    /** Once the ad LTV reaches the value within the days after install, sends the event (a UAC conversion), once. */
    public static void generateEvent(List<BaseGrtEvent> events, JSONObject config) throws JSONException {
        // false makes each rule fire once; the rule's days limits when revenue counts at all.
        GrtModel.generate(events, config, "uacLtvDays", BaseGrtEvent.SOURCE_IAA, false);
    }
}
