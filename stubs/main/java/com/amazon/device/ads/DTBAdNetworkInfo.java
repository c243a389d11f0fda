// Stand-in for Amazon APS DTBAdNetworkInfo: names the mediation network that requests APS bids.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    /**
     * The network is ignored in this stub, while the APS class keeps it for its bid requests.
     */
    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
    }
}
