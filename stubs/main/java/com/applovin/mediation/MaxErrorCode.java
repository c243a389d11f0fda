// Stand-in for AppLovin MAX MaxErrorCode: the error codes the stand-in ads report.
package com.applovin.mediation;

public class MaxErrorCode {
    public static final int NO_FILL = 204;
}
