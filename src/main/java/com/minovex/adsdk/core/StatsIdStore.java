/*
 * Process-wide singleton holding the ids that stats events share. The session id is a random UUID
 * fixed for the life of the process. The other ids live in maps behind synchronized methods, and
 * every getter returns Stats.VOID_STR, or -1 for times, until the matching update has run.
 */
package com.minovex.adsdk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Ids that tie analytics events together: the session, each unit's current request, each
 * placement's show position and show id, and each unit's last show time.
 */
public class StatsIdStore {
    private static final StatsIdStore INSTANCE = new StatsIdStore();
    private final String mSid = UUID.randomUUID().toString();
    private final Map<String, String> mRequestIds = new HashMap<>();
    private final Map<String, String> mPositions = new HashMap<>();
    private final Map<String, String> mShowIds = new HashMap<>();
    private final Map<String, Long> mShowTimestamps = new HashMap<>();

    public static StatsIdStore get() {
        return INSTANCE;
    }

    public String getSid() {
        return mSid;
    }

    public synchronized void updateRequestId(AdUnit adUnit) {
        // Keyed by unit id, so each call replaces the previous request id, and units with the same
        // id share one.
        mRequestIds.put(adUnit.getAdUnitId(), UUID.randomUUID().toString());
    }

    public synchronized String getRequestId(String adUnitId) {
        String id = mRequestIds.get(adUnitId);
        return id == null ? Stats.VOID_STR : id;
    }

    public synchronized void updatePosition(String placementId, String position) {
        // Only the current position changes; stored show ids are left as they are.
        mPositions.put(placementId, position);
    }

    public synchronized String getPosition(String placementId) {
        String position = mPositions.get(placementId);
        return position == null ? Stats.VOID_STR : position;
    }

    public synchronized void updatePositionAndShowId(String placementId, String position, String showId) {
        mPositions.put(placementId, position);
        // Show ids are kept per placement and position under keys such as "home#top", so moving to
        // a new position never drops ids stored for earlier positions.
        mShowIds.put(placementId + "#" + position, showId);
    }

    public synchronized String getShowId(String placementId, String position) {
        String showId = mShowIds.get(placementId + "#" + position);
        return showId == null ? Stats.VOID_STR : showId;
    }

    public synchronized void updateShowTimestamp(String adUnitId) {
        // Wall-clock milliseconds; a later show overwrites the earlier time.
        mShowTimestamps.put(adUnitId, System.currentTimeMillis());
    }

    /**
     * -1 when the unit has not shown.
     */
    public synchronized long getShowTimestamp(String adUnitId) {
        Long time = mShowTimestamps.get(adUnitId);
        return time == null ? -1 : time;
    }
}
