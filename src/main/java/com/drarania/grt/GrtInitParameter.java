/*
 * An immutable set of GRT init values, made only through Builder; the private constructor copies
 * every field from the builder once.
 */
package com.drarania.grt;

import android.content.Context;

/**
 * What the game hands GRT at init: its production id (asked for the remote config), the install
 * time (start of the day windows of the config's rules) and the debug and log switches.
 */
public class GrtInitParameter {

    /**
     * Kept as given; LearningsGRT.init reports it as a started activity when it is an Activity.
     */
    private final Context context;
    private final String productionId;
    /**
     * 0 when setInstallTime is never called.
     */
    private final long installTime;
    private final boolean debug;
    private final boolean showLog;

    private GrtInitParameter(Builder builder) {
        context = builder.context;
        productionId = builder.productionId;
        installTime = builder.installTime;
        debug = builder.debug;
        showLog = builder.showLog;
    }

    public Context getContext() {
        return context;
    }

    public String getProductionId() {
        return productionId;
    }

    public long getInstallTime() {
        return installTime;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public static class Builder {
        private final Context context;
        private String productionId;
        private long installTime;
        private boolean debug;
        private boolean showLog;

        /**
         * The context is the only required value; productionId stays null and the flags stay false
         * unless set.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductionId(String productionId) {
            this.productionId = productionId;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            this.installTime = installTime;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /**
         * Each call makes a new instance, so later changes to the builder do not touch parameters
         * already built.
         */
        public GrtInitParameter build() {
            return new GrtInitParameter(this);
        }
    }
}
