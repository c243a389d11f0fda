/*
 * A Firebase environment check whose single method always returns false.
 */
package com.dalriren.unity.analytics;

public class Doctor {

    public static boolean checkFirebaseEnv() {
        return false;
    }
}
