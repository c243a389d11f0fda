/*
 * A single callback through which the SDK hands each analytics event, an id plus a Bundle of
 * parameters, to the app.
 */
package com.minovex.adsdk.common;

import android.os.Bundle;

/**
 * Receives the SDK's analytics events.
 */
public interface IEventListener {
    void sendEvent(String eventId, Bundle bundle);
}
