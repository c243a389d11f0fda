/*
 * Plain static holders for the product id, the install time and the debug and log switches, set
 * from the Unity side.
 */
package com.drarania.unity.grt;

/**
 * Settings the Unity side sets before LearningsGrtBridge.init, which reads them into the
 * GrtInitParameter.
 */
public class BridgeSettings {

    /**
     * Unsynchronised static fields; unset values read as null, 0 or false, so the setters have to
     * run before LearningsGrtBridge.init reads them.
     */
    private static String productionId;
    private static long installTime;
    private static boolean debug;
    private static boolean showLog;

    public static String getProductionId() {
        return productionId;
    }

    public static void setProductionId(String productionId) {
        BridgeSettings.productionId = productionId;
    }

    public static long getInstallTime() {
        return installTime;
    }

    public static void setInstallTime(long installTime) {
        BridgeSettings.installTime = installTime;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        BridgeSettings.debug = debug;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void setShowLog(boolean showLog) {
        BridgeSettings.showLog = showLog;
    }
}
