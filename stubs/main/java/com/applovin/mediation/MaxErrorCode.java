// Stand-in for AppLovin MAX MaxErrorCode: the error codes the stand-in ads report.
package com.applovin.mediation;

public class MaxErrorCode {
    public static final int NO_FILL = 204;
    public static final int FULLSCREEN_AD_NOT_READY = -24;
}
