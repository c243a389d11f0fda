/*
 * Process-wide static fields with one getter and one setter each. Setters store values as given,
 * with no checks or locking, so unset strings stay null, booleans stay false and the load strategy
 * stays 0.
 */
package com.minovex.adsdk.unity;

/**
 * Static values that AdsdkBridge reads. Those feeding the init parameter are read once at init;
 * the callback and analyze listener are read again later, each time they are used.
 */
public class AdsdkBridgeSettings {
    /**
     * Feeds both the debug flag and the show-log flag of the init parameter.
     */
    private static boolean _isDebug = false;
    /**
     * Passed to the init builder as is, so it is null if it was never set.
     */
    private static String _groupId;
    private static String _packageName;
    private static String _productionId;
    private static boolean _isUseV3 = false;
    /**
     * Defaults to 0. A value of 4 makes the SDK keep to the local config (no remote config).
     */
    private static int _loadStrategy;
    /**
     * When null, the init builder keeps its default config file name. Any other value replaces
     * that name.
     */
    private static String _localConfigPath;
    //强制本地配置
    private static boolean _forceLocalAdConfig = false;
    /**
     * Names the Unity object that receives OnInitSuccess or OnInitError. It is read when the init
     * callback fires, so a value set after init starts is still used.
     */
    private static String _initListenerCallback;
    /**
     * Inverted into test mode, so the default of false leaves test mode on.
     */
    private static boolean _isOnline = false;
    /**
     * While null, analytics events from the SDK are dropped.
     */
    private static IAnalyzeListener _analyzeListener = null;
    /**
     * Kept for Unity; the SDK's init does not take it.
     */
    private static String _loadStrategyMsg;

    public static boolean getDebug() {
        return _isDebug;
    }

    public static void setDebug(boolean isDebug) {
        _isDebug = isDebug;
    }

    public static String getGroupId() {
        return _groupId;
    }

    public static void setGroupId(String groupId) {
        _groupId = groupId;
    }

    public static String getPackageName() {
        return _packageName;
    }

    public static void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public static String getProductionId() {
        return _productionId;
    }

    public static void setProductionId(String productionId) {
        _productionId = productionId;
    }

    public static boolean getUseV3() {
        return _isUseV3;
    }

    public static void setUseV3(boolean isUseV3) {
        _isUseV3 = isUseV3;
    }

    public static String getLocalConfigPath() {
        return _localConfigPath;
    }

    public static void setLocalConfigPath(String localConfigPath) {
        _localConfigPath = localConfigPath;
    }

    public static int getLoadStrategy() {
        return _loadStrategy;
    }

    public static void setLoadStrategy(int loadStrategy) {
        _loadStrategy = loadStrategy;
    }

    public static boolean getForceLocalAdConfig() {
        return _forceLocalAdConfig;
    }

    public static void setForceLocalAdConfig(boolean force) {
        _forceLocalAdConfig = force;
    }

    public static boolean getOnline() {
        return _isOnline;
    }

    public static void setOnline(boolean isOnline) {
        _isOnline = isOnline;
    }

    public static String getInitListenerCallback() {
        return _initListenerCallback;
    }

    public static void setInitListenerCallback(String initListenerCallback) {
        _initListenerCallback = initListenerCallback;
    }

    public static IAnalyzeListener getAnalyzeListener() {
        return _analyzeListener;
    }

    public static void setAnalyzeListener(IAnalyzeListener analyzeListener) {
        _analyzeListener = analyzeListener;
    }

    public static String getLoadStrategyMsg() {
        return _loadStrategyMsg;
    }

    public static void setLoadStrategyMsg(String loadStrategyMsg) {
        _loadStrategyMsg = loadStrategyMsg;
    }
}
