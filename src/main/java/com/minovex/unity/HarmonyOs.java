/*
 * Detects HarmonyOS by reflectively calling getOsBrand on a Huawei system class and comparing the
 * result with "harmony". Any reflection failure yields false.
 */
package com.minovex.unity;

public class HarmonyOs {

    private static final String harmony = "harmony";

    public static boolean isHarmony() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return harmony.equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
