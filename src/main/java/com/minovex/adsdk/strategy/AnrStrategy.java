/*
 * Strategy contract: supportStrategy tests the current device, doStrategy then acts.
 */
package com.minovex.adsdk.strategy;

import android.os.Build;

public interface AnrStrategy {

    String sModel = Build.MODEL;

    boolean supportStrategy();

    void doStrategy();
}
