/*
 * Wires a game activity's onCreate into the ad SDK. First the activity is handed to foreground
 * tracking. Then a task keyed on SDK init runs showSplash. For every splash placement in the
 * config, showSplash attaches the activity's content view, installs a listener that shows the ad
 * on its first load, and starts the load.
 */
package com.minovex.unity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.common.AdRelyTaskManager;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;

/**
 * The game's splash ad. The ad SDK follows the game activity from its creation (its init
 * completes once the game is in front); once the SDK is ready, each splash placement of the
 * config loads and shows its ad over the game.
 */
public class UnitySplashSDK {
    private static final UnitySplashSDK INSTANCE = new UnitySplashSDK();

    public static UnitySplashSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        AppStatus.getInstance().observeForeGround(activity, savedInstanceState);
        // When showSplash runs is decided by AdRelyTaskManager under the "task_key_sdk_init" key;
        // the lambda holds the activity until then.
        AdRelyTaskManager.getInstance().dealTask("task_key_sdk_init", () -> showSplash(activity));
    }

    private void showSplash(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        for (PlacementAdUnit placement : DataRepository.get().getPlacementAdUnitByType(AdType.SPLASH)) {
            String placementId = placement.getPlacementId();
            // The content view is registered as the placement's splash view before the listener
            // and load, so it is already in place when show runs.
            DataRepository.get().setSplashView(placementId, content);
            MinovexAd.setADListener(placementId, new IADListener() {
                // Per-placement flag, so only the first onADLoaded shows; later loads are ignored,
                // and no show happens once the activity is finishing.
                private boolean shown;

                @Override
                public void onADLoaded(String platform) {
                    if (!shown && !activity.isFinishing()) {
                        shown = true;
                        // Each show uses the "splash" scene and a freshly created show id.
                        MinovexAd.show(placementId, "splash", MinovexAd.createShowId());
                    }
                }
            });
            MinovexAd.load(placementId);
        }
    }
}
