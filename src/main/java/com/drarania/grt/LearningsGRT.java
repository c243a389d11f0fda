/*
 * Ties GRT together: init stores the parameters, starts lifecycle and config watching, loads the
 * rule events and hooks ad impressions. On ConfigWorker, each impression's revenue is added to an
 * LTV stored as a string in shared preferences. Every loaded event is then told the revenue, the
 * new LTV and the install time. getLTV and setAfData use the same worker, while getDebugInfo reads
 * on the caller's thread.
 */
package com.drarania.grt;

import android.app.Activity;

import com.drarania.grt.config.ConfigManager;
import com.drarania.grt.config.ConfigWorker;
import com.drarania.grt.debug.GrtDebugManager;
import com.drarania.grt.event.processor.BaseGrtEvent;
import com.drarania.grt.manager.LifeCycleManager;
import com.drarania.grt.manager.SpManager;
import com.drarania.grt.util.LogUtil;
import com.minovex.adsdk.MinovexAd;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * GRT (revenue tracking): adds up the ad revenue into the LTV and sends the config's grt_* events
 * as the revenue reaches their values.
 */
public class LearningsGRT {

    private static final String TAG = "GRT";
    private static final String SP_KEY_LTV = "sp_key_ltv";
    private static final String SP_KEY_AF_DATA = "sp_key_af_data";

    public interface LtvCallback {
        void onLtv(double ltv);
    }

    /**
     * Set only by the first init; non-null means GRT has been initialized.
     */
    private static volatile GrtInitParameter sParameter;
    /**
     * Empty until the config callback replaces the whole list, so revenue before then counts in
     * the LTV but reaches no event. volatile lets the worker see the new list.
     */
    private static volatile List<BaseGrtEvent> sEvents = Collections.emptyList();

    public static void init(GrtInitParameter parameter) {
        // A second init is ignored, even with different parameters.
        if (sParameter != null) {
            return;
        }
        sParameter = parameter;
        LogUtil.setShowLog(parameter.isShowLog());
        // Must come before anything that calls sp(), which takes its application from
        // LifeCycleManager.
        LifeCycleManager.get().init(parameter.getContext());
        ConfigManager.get().startObserve();
        ConfigManager.get().getConfig(parameter, events -> sEvents = events);
        // init is called from the game's activity, started before GRT was watching.
        if (parameter.getContext() instanceof Activity) {
            LifeCycleManager.get().onActivityStarted((Activity) parameter.getContext());
        }
        MinovexAd.setAdImpressionListener(data -> addAdRevenue(data.getRevenue()));
    }

    /** Entry point of the ad revenue (USD) of one impression. */
    public static void addAdRevenue(double revenue) {
        ConfigWorker.run(() -> {
            SpManager.SharedProxy sp = sp();
            // Example: a stored "0.5" and a revenue of 0.25 store "0.75". String.valueOf and
            // parseDouble round-trip the double without loss.
            double ltv = Double.parseDouble(sp.getString(SP_KEY_LTV, "0")) + revenue;
            sp.setString(SP_KEY_LTV, String.valueOf(ltv));
            LogUtil.log(TAG, "ad revenue " + revenue + ", ltv " + ltv);
            for (BaseGrtEvent event : sEvents) {
                event.onRevenue(BaseGrtEvent.SOURCE_IAA, revenue, ltv, sParameter.getInstallTime());
            }
        });
    }

    public static void setAfData(Map<String, String> afData) {
        // Replaces the whole stored map with this one; earlier keys not in it are dropped.
        ConfigWorker.run(() -> sp().setString(SP_KEY_AF_DATA, new JSONObject(afData).toString()));
    }

    /** Answers on GRT's worker, after the revenue added before the call. */
    public static void getLTV(LtvCallback callback) {
        ConfigWorker.run(() -> callback.onLtv(Double.parseDouble(sp().getString(SP_KEY_LTV, "0"))));
    }

    public static void openDebugView(Activity activity) {
        GrtDebugManager.get().openDebugView(activity);
    }

    public static String getDebugInfo() {
        // Needs init to have run, as sParameter is read without a null check.
        StringBuilder info = new StringBuilder()
                .append("productionId: ").append(sParameter.getProductionId())
                .append("\ninstallTime: ").append(sParameter.getInstallTime())
                .append("\ndebug: ").append(sParameter.isDebug())
                .append("\nconfig version: ").append(ConfigManager.get().getConfigVersion())
                .append("\nltv: ").append(sp().getString(SP_KEY_LTV, "0"))
                .append("\naf data: ").append(sp().getString(SP_KEY_AF_DATA, ""));
        for (BaseGrtEvent event : sEvents) {
            info.append("\n").append(event.getGrtModel());
        }
        return info.toString();
    }

    private static SpManager.SharedProxy sp() {
        return SpManager.get().getDefaultSharedProxy(LifeCycleManager.get().getApplication());
    }
}
