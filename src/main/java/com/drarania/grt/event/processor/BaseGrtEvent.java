/*
 * Each instance watches one rule: onRevenue filters by source and install window, then either adds
 * revenue to a stored sum until the threshold is met or writes a one-time sent marker, and send
 * reports the amount in USD through StatsUtils.
 */
package com.drarania.grt.event.processor;

import android.os.Bundle;

import com.drarania.grt.config.model.GrtModel;
import com.drarania.grt.manager.LifeCycleManager;
import com.drarania.grt.manager.SpManager;
import com.drarania.grt.util.StatsUtils;

/**
 * Sends one config rule's event when the revenue of its source reaches the rule's value: once, or
 * again each time that much more has come in. Its progress is kept in GRT's SharedPreferences.
 */
public class BaseGrtEvent {

    public static final int SOURCE_IAA = 0;
    public static final int SOURCE_IAP = 1;

    /**
     * A long, so days * DAY_MS is computed in long and does not overflow int.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final GrtModel grtModel;
    private final int source;
    private final boolean repeat;

    public BaseGrtEvent(GrtModel grtModel, int source, boolean repeat) {
        this.grtModel = grtModel;
        this.source = source;
        this.repeat = repeat;
    }

    public Object getGrtModel() {
        return grtModel;
    }

    /** value: this revenue in USD; total: all revenue of the source so far, this one included. */
    public void onRevenue(int source, double value, double total, long installTime) {
        // && binds tighter than ||, so this returns on another source, or when a window is set and
        // has passed; days 3 with install 4 days ago returns here.
        if (source != this.source
                || grtModel.days > 0 && System.currentTimeMillis() - installTime > grtModel.days * DAY_MS) {
            return;
        }
        SpManager.SharedProxy sp = SpManager.get().getDefaultSharedProxy(LifeCycleManager.get().getApplication());
        // The key joins type and event, so two rules with the same type and event share one
        // counter.
        String key = "sp_key_event_" + grtModel.type + "_" + grtModel.event;
        if (repeat) {
            // With value 1.0: a stored 0.8 plus 0.3 gives 1.1, which sends 1.1 and stores 0, not
            // the 0.1 over.
            double sum = Double.parseDouble(sp.getString(key, "0")) + value;
            if (sum >= grtModel.value) {
                send(sum);
                sum = 0;
            }
            sp.setString(key, String.valueOf(sum));
        } else if (total >= grtModel.value && sp.getString(key, "").isEmpty()) {
            sp.setString(key, "sent");
            send(total);
        }
    }

    private void send(double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        StatsUtils.sendEvent(grtModel.event, bundle);
    }
}
