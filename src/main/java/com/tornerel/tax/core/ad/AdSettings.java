/*
 * Plain mutable holder for an ad's display and playback state: size, click URL, skip, progress and
 * volume values, VAST config, reporter and listener. Its fields are public and it has no logic, so
 * nothing here checks values or guards concurrent access.
 */
package com.tornerel.tax.core.ad;

import com.tornerel.tax.cache.AdReporter;
import com.tornerel.tax.adload.AdLoadListener;
import com.tornerel.tax.vast.VastConfig;

public class AdSettings {

    public boolean closed;
    public boolean clickable;
    public int width;
    public int height;
    public String clickUrl;
    public AdConfig2.AdEventInfo adSlotConfig;
    public boolean skippable;
    public int skipOffset;
    public int duration;
    public String adId;
    public long timestamp;
    public int progress;
    public float volume;
    public boolean muted;
    public int position;
    public boolean completed;
    public AdReporter reporter;
    public boolean autoPlay;
    public AdConfig2 adRequest;
    public VastConfig vastConfig;
    public int errorCode;
    public AdLoadListener adListener;
}
