/*
 * Provides a publish hook that takes the Application and does nothing with it.
 */
package com.minovex.adsdk.mediation.applovinmax;

import android.app.Application;

/**
 * Hands the app to the Vungle network once MAX has initialised. No Vungle SDK is part of this
 * build (no Vungle adapter is configured under MAX), so there is nothing to hand it to.
 */
class VunglePublisher {

    static void publish(Application application) {
    }
}
