/*
 * Stand-in for the third-party dexoptfix library (not served by the registries). It works around
 * dex optimisation on old Android runtimes; there is no dex optimisation under this host, so the
 * fix has nothing to do.
 */
package com.cantalou.dexoptfix;

import android.app.Application;

public class DexOptFix {
    public static void fix(Application application) {
    }
}
