/*
 * Turns the config's "iapFbPurchase" rules into purchase-revenue events through GrtModel.generate.
 */
package com.drarania.grt.config.model;

import com.drarania.grt.event.processor.BaseGrtEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IapFbPurchaseModel {

    /** Once the purchase revenue reaches the value, sends the event (a Facebook purchase) with it, once. */
    public static void generateEvent(List<BaseGrtEvent> events, JSONObject config) throws JSONException {
        // SOURCE_IAP means only purchase revenue reaches these rules; false makes each fire once.
        GrtModel.generate(events, config, "iapFbPurchase", BaseGrtEvent.SOURCE_IAP, false);
    }
}
