/*
 * One callback for each lifecycle moment; implementations decide what, if anything, to send at
 * each.
 */
package com.drarania.unity.analytics.inner.opportunity;

/**
 * The app-lifecycle moments at which an inner event may be sent.
 */
public interface IInnerEventOpportunity {

    void onColdStartToForeground();

    void onBackToForeground();

    void onForegroundMoreThanTime();

    void onBackMoreThanTimeToForeground();

    void onBackground();

    void onCrashHappened();
}
