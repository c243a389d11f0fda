/*
 * Mutable record for one push rule, plus two static int constants for type values.
 */
package com.minovex.unity.alarm.config;

public class PushRuleConfig {
    public int id;
    public int type;
    public int[] day;
    public String title;
    public int[] time;
    public String[] txt_key;
    public static int FixeTypeDelayOneDay = 1;
    public static int FixedType = 0;
}
