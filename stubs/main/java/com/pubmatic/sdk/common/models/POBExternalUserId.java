// Stand-in for PubMatic OpenWrap POBExternalUserId: an external user id (source, id, agent type).
package com.pubmatic.sdk.common.models;

public class POBExternalUserId {
    public POBExternalUserId(String source, String id) {
    }

    public void setAtype(int atype) {
    }
}
