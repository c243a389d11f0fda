/*
 * Places banners for a game over the current activity. Each placement id keeps one FrameLayout
 * container in a static map. showBanner creates or reuses the container, positions it, and asks
 * MinovexAd to show into it. hideBanner pauses the placement's ad and detaches the container but
 * keeps its contents, and the next showBanner re-attaches the container and resumes the ad. Calls
 * are expected on the UI thread, since they add and remove views.
 */
package com.minovex.adsdk.bridge;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.MinovexAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Banners for the game: each placement gets a container laid over the activity's content, at the
 * top or the bottom edge and moved in from it by the offset (pixels, as the game measures the
 * screen).
 */
public class AdBridge {
    /**
     * Any other position value, not just a dedicated bottom constant, places the banner at the
     * bottom edge.
     */
    public static final int POSITION_TOP = 1;

    /**
     * One container per placement id for the life of the process; an entry is replaced only when a
     * show comes from a different activity.
     */
    private static final Map<String, FrameLayout> sBannerContainers = new HashMap<>();

    /**
     * A hidden banner comes back in its container and resumes refreshing; otherwise the placement
     * shows its banner into the container.
     */
    public static void showBanner(String placementId, Activity activity, int bannerPosition, int bannerOffset,
            String pagePosition) {
        FrameLayout container = sBannerContainers.get(placementId);
        // A container tied to another activity's context is not reused, so a fresh, empty one
        // takes its place in the map.
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            sBannerContainers.put(placementId, container);
        }
        // Hidden means hideBanner detached the container while its banner view is still inside; a
        // new container has no children, so a first show never counts as a resume.
        boolean hidden = container.getParent() == null && container.getChildCount() > 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerPosition == POSITION_TOP) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = bannerOffset;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = bannerOffset;
        }
        // If the container is already on screen, only its gravity and margin change. Otherwise it
        // is added to the activity's content frame. For example, position 2 with offset 120
        // anchors the banner bottom-centre, 120 px above the bottom edge.
        if (container.getParent() instanceof ViewGroup) {
            container.setLayoutParams(params);
        } else {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, params);
        }
        MinovexAd.showBanner(placementId, container, pagePosition);
        // The resume comes after the show, and only for a banner that hideBanner paused earlier.
        if (hidden) {
            MinovexAd.resumeAd(placementId);
        }
    }

    /**
     * Takes the placement's banner off the screen and pauses its refresh until it is shown again.
     */
    public static void hideBanner(String placementId) {
        FrameLayout container = sBannerContainers.get(placementId);
        // An unknown placement or a container already off screen returns early, so repeated hides
        // pause the ad only once.
        if (container == null || !(container.getParent() instanceof ViewGroup)) {
            return;
        }
        MinovexAd.pauseAd(placementId);
        ((ViewGroup) container.getParent()).removeView(container);
    }
}
