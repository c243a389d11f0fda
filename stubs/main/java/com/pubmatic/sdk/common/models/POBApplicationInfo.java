// Stand-in for PubMatic OpenWrap POBApplicationInfo: the app's store URL.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    public void setStoreURL(URL url) {
    }
}
