package com.tornerel.tax.cache;

import com.tornerel.tax.Strings;

public class ConfigInfo {

    public String appName;
    public String bundleId;
    public String adNetwork;
    public String version;
    public String osVersion;
    public String sdkVersion;
    public String deviceModel;

    @Override
    public String toString() {
        return "" + Strings.decode(new byte[]{}, new byte[]{}) + appName + Strings.decode(new byte[]{}, new byte[]{}) +
                bundleId + Strings.decode(new byte[]{}, new byte[]{}) + adNetwork + Strings.decode(new byte[]{}, new byte[]{}) + version +
                Strings.decode(new byte[]{}, new byte[]{}) + deviceModel + Strings.decode(new byte[]{}, new byte[]{}) + osVersion +
                Strings.decode(new byte[]{}, new byte[]{}) + sdkVersion;
    }
}
