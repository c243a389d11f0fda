/*
 * Loads the ad configuration through a local or a remote config processor and reports the result
 * to a caller-supplied listener. The single shared instance must receive init before either load
 * method, because both read the stored init parameter and AB-center helper. Each load builds user
 * tag data with the device GAID, runs the processor inside a task given to
 * ThreadUtils.runOnSingleThread, and calls the listener from that task. A local load also records
 * the config's version code and flow-domain tag before passing the result on.
 */
package com.minovex.adsdk.core.config;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.bridge.AbUserTagManager;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.AdGaid;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.common.util.ThreadUtils;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.processor.IConfigProcessor;
import com.minovex.adsdk.core.config.processor.LocalConfigProcessor;
import com.minovex.adsdk.core.config.processor.RemoteConfigProcessor;
import com.minovex.adsdk.debug.AdDebugManager;
import com.minovex.adsdk.utils.ConfigUtils;

public class AdConfigManager {

    private final String TAG = "ADSDK_AdConfigManager";

    private AdInitParameter mInitParameter;

    private AbCenterHelper mAbCenterHelper;

    /**
     * Volatile so that a flag set by init on one thread is seen by isInit on another.
     */
    private volatile boolean isInit;

    private AdConfigManager() {
    }


    public static AdConfigManager get() {
        return SingletonHolder.instance;
    }


    private void getAdConfigResult(IConfigProcessor configProcessor, AdConfigResultListener listener) {
        // Tag data and GAID are gathered on the calling thread before the task is queued, so a
        // null mInitParameter throws here before any callback runs.
        final AbUserTagData abUserTagData = AbUserTagManager.get().generateAbUserTagData();
        abUserTagData.setGaid(AdGaid.getInstance().getGaid(mInitParameter.getContext()));
        ThreadUtils.runOnSingleThread(() -> {
            // The callback runs inside the try, so an exception thrown from onSuccess, including
            // one from the caller's listener, is caught and delivered to onFail.
            try {
                AdConfigResult adConfigResult = configProcessor.getAdConfigResult(abUserTagData);
                if (listener != null) {
                    listener.onSuccess(adConfigResult);
                }
            } catch (Throwable throwable) {
                if (listener != null) {
                    listener.onFail(throwable);
                }
            }
        });
    }


    public void getLocalAdConfig(AdConfigResultListener listener) {
        getAdConfigResult(new LocalConfigProcessor(mInitParameter, mAbCenterHelper), new AdConfigResultListener() {
            @Override
            public void onSuccess(AdConfigResult adConfigResult) {
                // Version code and flow-domain tag are stored before the caller is notified, so
                // the listener already sees them applied.
                ConfigUtils.setAdVersionCode(adConfigResult.getVersionCode());
                AbUserTagManager.get().addFlowDomainTag(adConfigResult.getFlowDomainData());
                if (listener != null) {
                    listener.onSuccess(adConfigResult);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (listener != null) {
                    listener.onFail(throwable);
                }
            }
        });
    }

    public void getRemoteAdConfig(AdConfigResultListener listener) {
        // With a test ad config active or the local config forced, this returns without calling
        // the listener at all.
        if (AdDebugManager.get().isTestAdConfig() || mInitParameter.isForceLocal()) {
            LogUtil.i(TAG, "forceLocal not update adConfig");
            return;
        }
        // Unlike the local path, the remote result goes straight to the caller with no version
        // code or flow-domain bookkeeping.
        getAdConfigResult(new RemoteConfigProcessor(mInitParameter, mAbCenterHelper), listener);
    }


    /**
     * The instance is created on first access to this holder class, and class initialization makes
     * that creation happen once.
     */
    private static class SingletonHolder {
        private static final AdConfigManager instance = new AdConfigManager();
    }


    public interface AdConfigResultListener {
        void onSuccess(AdConfigResult adConfigResult);

        void onFail(Throwable throwable);
    }


    public void init(AdInitParameter initParameter) {
        mInitParameter = initParameter;
        // Each init call replaces both the parameter and the helper, so a second call switches
        // later loads to the new values.
        mAbCenterHelper = new AbCenterHelper(initParameter.getContext(), AbCenterHelper.From.AD_SDK).setShowLog(true);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }
}
