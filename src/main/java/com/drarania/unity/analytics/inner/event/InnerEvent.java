/*
 * Builds a named analytics event whose parameters live in an Android Bundle, seeded with a session
 * id and a fixed SDK version string. send forwards a snapshot of that Bundle to GameAnalytics for
 * the Firebase channel. The lifecycle callbacks required by IInnerEventOpportunity do nothing in
 * this class.
 */
package com.drarania.unity.analytics.inner.event;

import android.os.Bundle;

import com.drarania.unity.analytics.GameAnalytics;
import com.drarania.unity.analytics.inner.opportunity.IInnerEventOpportunity;

@SuppressWarnings({"unused"})
public class InnerEvent implements IInnerEventOpportunity {

    protected String name;
    protected Bundle bundle;

    public InnerEvent(long sessionId, String name) {
        this.name = name;
        bundle = new Bundle();
        // The id is stored as text under "ses_id", so a later setSesId call replaces it rather
        // than adding a second entry.
        setSesId(sessionId);
        setSdkVersion("1.3.0.2");
    }

    public String getName() {
        return name;
    }

    public void setSesId(long sesId) {
        bundle.putString("ses_id", String.valueOf(sesId));
    }

    private void setSdkVersion(String sdkVersion) {
        bundle.putString("sdk_version", sdkVersion);
    }

    public void send() {
        // send a copy so later changes to this event's bundle don't affect the sent one
        Bundle copyBundle = new Bundle();
        copyBundle.putAll(bundle);
        GameAnalytics.sendInnerEvent(name, copyBundle, GameAnalytics.FIREBASE);
    }

    // Each lifecycle hook below is an empty no-op here.
    @Override
    public void onColdStartToForeground() {

    }

    @Override
    public void onBackToForeground() {

    }

    @Override
    public void onForegroundMoreThanTime() {

    }

    @Override
    public void onBackMoreThanTimeToForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onCrashHappened() {

    }
}
