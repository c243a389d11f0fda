// Stand-in for Amazon APS MRAIDPolicy: the policy value MaxInitHelper sets.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
