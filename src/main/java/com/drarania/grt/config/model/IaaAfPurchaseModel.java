/*
 * Turns the config's "iaaAfPurchase" rules into ad-revenue events through GrtModel.generate.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IaaAfPurchaseModel {

    /** Once the ad revenue reaches the value, sends the event (an AppsFlyer purchase) with it, once. */
    public static void generateEvent(List<BaseGrtEvent> events, JSONObject config) throws JSONException {
        // false makes each rule fire once: BaseGrtEvent stores a sent marker and skips it
        // afterwards.
        GrtModel.generate(events, config, "iaaAfPurchase", BaseGrtEvent.SOURCE_IAA, false);
    }
}
