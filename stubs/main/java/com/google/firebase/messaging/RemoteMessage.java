/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (with the FirebaseMessagingService
 * stand-in): the message's data as a Bundle, its sender and the message as an Intent.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }
}
