/*
 * Native-ad load strategy that remembers the container it last showed into through a weak
 * reference and ties its lifetime to that container's Activity. show records the container, takes
 * a valid ad unit, resolves the adapter for its platform, hands both to the subclass's innerShow,
 * then schedules a reload. Load failures call reLoad with true. Destroying the hosting Activity
 * clears the container's views and destroys the strategy.
 */
package com.minovex.adsdk.ad.strategy.nativead;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.ad.strategy.MaxStaticLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.repository.AdapterRepository;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class MaxNativeLoadApi extends MaxStaticLoadStrategy {

    private static final String TAG = "ADSDK.MaxNativeApi";

    /**
     * Held weakly so the strategy does not keep a detached container, and its Activity, from being
     * collected; always read it through getParent.
     */
    private WeakReference<ViewGroup> mWeakRefParent;

    public MaxNativeLoadApi(String placementId) {
        super(placementId);
    }

    /**
     * Finds the Activity behind the container: its context directly, or one ContextWrapper level
     * down. A missing container, or a context that is neither an Activity nor a ContextWrapper
     * (the cast throws and is caught), yields null.
     */
    private Activity getActivityFromView() {
        try {
            View view = getParent();
            if (view == null) {
                return null;
            }
            Activity baseActivity = null;

            if (view.getContext() instanceof Activity) {
                baseActivity = (Activity) view.getContext();
            } else if (((ContextWrapper) view.getContext()).getBaseContext() instanceof Activity) {
                baseActivity = (Activity) ((ContextWrapper) view.getContext()).getBaseContext();
            }
            return baseActivity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isNativeActivity(Activity activity) {
        // Identity comparison, so it is false once the container is gone, for any non-null
        // activity.
        return activity == getActivityFromView();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Child views are removed and the reference dropped only while the container is alive; a
        // collected container leaves the stale reference, which getParent already treats as null.
        if (getParent() != null) {
            getParent().removeAllViews();
            mWeakRefParent = null;
        }
    }

    /**
     * Returns null both when no container was recorded and when the recorded one has been
     * collected.
     */
    protected ViewGroup getParent() {
        return mWeakRefParent != null && mWeakRefParent.get() != null
                ? mWeakRefParent.get()
                : null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Other Activities closing are ignored, so only the screen hosting the container tears
        // this strategy down.
        if (isNativeActivity(activity)) {
            destroy();
        }
    }

    @Override
    public void onLoadError(String adUnitId, String requestId, AdError error) {
        super.onLoadError(adUnitId, requestId, error);
        // Load failures pass true to reLoad, unlike the post-show reload below, which passes
        // false.
        reLoad(adUnitId, true);
    }

    @Override
    public AdUnit show(ViewGroup viewGroup) {
        // Same container keeps its existing reference; a different one replaces it.
        if (getParent() != viewGroup) {
            mWeakRefParent = new WeakReference<>(viewGroup);
        }
        AdUnit adUnit = getValidShowAdUnit();
        if (adUnit == null) {
            // With no ready unit nothing is shown and no reload is scheduled.
            return null;
        }
        Adapter adapter = AdapterRepository.get().getLoadAdapter(adUnit.getPlatform());
        AdUnit resultUnit = null;
        try {
            resultUnit = innerShow(getParent(), adapter, adUnit);

        } catch (Throwable th) {
            // A throwing innerShow is reported through onShowError with its message; execution
            // falls through, so the delayed reload still runs and null is returned.
            th.printStackTrace();
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(th.getMessage()));
        }
        // Load the next ad shortly after this one has been shown
        ThreadUtils.runOnUiThreadDelay(() -> reLoad(adUnit.getAdUnitId(), false), 2000L);
        return resultUnit;
    }

    protected abstract AdUnit innerShow(
            ViewGroup viewGroup, Adapter adapter, AdUnit unit);
}
