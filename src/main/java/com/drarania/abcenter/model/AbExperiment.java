/*
 * One experiment from the parsed config; it has no setters, so its fields are set only when the
 * config is read.
 */
package com.drarania.abcenter.model;

import java.util.List;

/**
 * An experiment on one key (the ad SDK's key is a placement name): users inside the boundary are
 * split over the groups by weight, and each group gives the key its value.
 */
public class AbExperiment {
    private String key;
    private AbParamsBoundary boundary;
    private List<AbGroup> groups;

    public String getKey() {
        return key;
    }

    public AbParamsBoundary getBoundary() {
        return boundary;
    }

    public List<AbGroup> getGroups() {
        return groups;
    }

    public static class AbGroup {
        private String tag;
        private String value;
        /**
         * An absent weight is 0, and AbCenterHelper counts a negative one as 0; such a group is
         * never picked.
         */
        private int weight;

        public String getTag() {
            return tag;
        }

        public String getValue() {
            return value;
        }

        public int getWeight() {
            return weight;
        }
    }
}
