/*
 * Gson model of a segment key with its integer values, offered as an Android Pair or as
 * "key:values" text.
 */
package com.minovex.adsdk.core.config.model;

import android.util.Pair;

import java.util.List;

/**
 * A MAX segment: a key and its values.
 */
public class Segment {
    private int key;
    private List<Integer> values;

    public Pair<Integer, List<Integer>> toPair() {
        return new Pair<>(key, values);
    }

    @Override
    public String toString() {
        return key + ":" + values;
    }
}
