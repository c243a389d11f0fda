// Stand-in for Amazon APS DTBAdNetwork: the mediation network names MaxInitHelper uses.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
