/*
 * Receives Firebase Cloud Messaging callbacks for the push SDK. Each incoming message is turned
 * into an Intent and handed to the PushManager singleton, and exceptions from the base intent
 * handling are printed rather than rethrown. A refreshed token is always stored, but it is
 * forwarded to PushManager only when the callback report task is initialized and stored request
 * data exists.
 */
package com.minovex.push.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import pushdata.ReportData;
import pushdata.LocalStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pushlog.PushLog;

import pushcore.CallbackReportTask;
import pushcore.PushManager;

public class MinovexPushService extends FirebaseMessagingService {
    @Override
    public void handleIntent(Intent intent) {
        // Any exception from the base class's dispatch is caught and printed, so one bad intent
        // does not escape the service.
        try {
            super.handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        if (PushLog.isDebugEnabled()) {
            PushLog.log("MinovexPushService: onMessageReceived "
                    + message + " from:" + message.getFrom());
        }
        Intent intent = message.toIntent();
        // On every message, attach is called with this service before the intent is handed to
        // handleMessageIntent.
        PushManager.getInstance().attach(this);
        PushManager.getInstance().handleMessageIntent(intent);

    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);
        PushLog.log("MinovexPushService: onNewToken :[" + newToken + "]");
        // A refreshed token is kept in LocalStore; when the SDK is not initialized or no request
        // data is stored, it is reported once the report task is initialized.
        new LocalStore(this).setToken(newToken);
        if (!CallbackReportTask.isInitialized()) {
            PushLog.log("MinovexPushService: onNewToken : sdk not init.");
            return;
        }
        // Without stored request data there is nothing to pair the token with, so the update is
        // skipped; the token is already saved above.
        LocalStore requestData = ReportData.getInstance().getRequestData();
        if (requestData == null) {
            PushLog.log("MinovexPushService: onNewToken : requestData is null.");
            return;
        }
        PushManager.getInstance().updateToken(requestData, newToken);
    }
}
