/*
 * Runnable that builds a native-display session for a NativeAdLoader and writes the session and
 * its event object back into that owner's fields. The session is created from the owner's slot
 * configuration. The ad view and each non-null obstruction view are then registered, the session
 * is started, and the loaded event is sent. Any throwable is caught and logged, which leaves
 * whatever owner fields were already set.
 */
package com.tornerel.tax.adload;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.FriendlyObstructionPurpose;
import com.tornerel.tax.Strings;
import com.tornerel.tax.core.AdSessionFactory;
import com.tornerel.tax.api.TorneRelAds;

import java.util.ArrayList;

/**
 * Starts the ad session of a native ad.
 */
public class NativeSessionStarter implements Runnable {
    public final NativeAdLoader owner;
    public final ViewGroup adView;
	// Friendly obstruction views, could be null
    public final ArrayList obstructions;

    /**
     * Constructor
     * @param owner Owner of started session.
     * @param adView View registered with the session.
     * @param obstructions	Friendly obstruction views, could be
	 * 'null'
     */
    public NativeSessionStarter(NativeAdLoader owner, ViewGroup adView,
		ArrayList obstructions) {
        this.owner = owner;
        this.adView = adView;
        this.obstructions = obstructions;
    }

    @Override
    public void run() {
        try {
            // The owner's adSession is assigned even when the factory returns null, so a failed
            // creation also clears any earlier session stored there.
            owner.adSession
				= AdSessionFactory.
				createAdSession(TorneRelAds.getContext(), null,
                    CreativeType.NATIVE_DISPLAY, owner.adSlotConfig);
            if (owner.adSession != null) {
                owner.adEvents = AdEvents.createAdEvents(owner.adSession);
                if (owner.adSession != null) {
                    owner.adSession.registerAdView(adView);
                    if (obstructions != null) {
                        // The list is untyped, so its elements are cast to View; a non-View
                        // element throws here and ends up in the catch below.
                        for (View view : (ArrayList<View>) obstructions) {
                            if (view != null) {
                                owner.adSession.addFriendlyObstruction(view,
                                    FriendlyObstructionPurpose.OTHER, null);
                            }
                        }
                    }
                }
                // Views and obstructions must be registered before start, and loaded is sent only
                // after start.
                owner.adSession.start();
                if (owner.adEvents != null) {
                    owner.adEvents.loaded();
                }
            }
        } catch (Throwable t) {
            Log.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
				Strings.decoder.decode(new byte[]{}, new byte[]{}), t);
        }
    }
}
