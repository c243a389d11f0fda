/*
 * Runs the device strategies and tracks memory pressure. enableAnrStrategy tries the three model
 * tiers in list order, applies only the first that matches, then applies the version-based
 * strategy independently, so one device can receive one model rule plus the system rule.
 * registerComponentCallbacks installs a listener whose onTrimMemory rewrites a static flag that
 * anrMemoryStatus returns.
 */
package com.minovex.adsdk.strategy;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class StrategyFacade {

    private static final String TAG = "ADSDK_AnrStrategy";

    /**
     * 按机型过滤的策略，一个机型可能同时命中多个
     */
    private static final List<AnrStrategy> S_ANR_STRATEGIES = new ArrayList<>();

    private static final AnrStrategySystem sStrategySystem = new AnrStrategySystem();

    /**
     * Starts false and changes only in onTrimMemory; each callback overwrites it, so it can return
     * to false once memory recovers.
     */
    private static boolean S_ANR_MEMORY_STATE = false;

    static {
        // List order is priority: Top1 is tested first, then Top2, then Top3.
        S_ANR_STRATEGIES.add(new AnrStrategyModelTop1());
        S_ANR_STRATEGIES.add(new AnrStrategyModelTop2());
        S_ANR_STRATEGIES.add(new AnrStrategyModelTop3());
    }

    public static void enableAnrStrategy() {
        //机型维度只执行第一个命中的策略
        for (AnrStrategy strategy : S_ANR_STRATEGIES) {
            if (strategy.supportStrategy()) {
                strategy.doStrategy();
                break;
            }
        }

        if (sStrategySystem.supportStrategy()) {
            sStrategySystem.doStrategy();
        }
    }

    public static void registerComponentCallbacks(Application application) {
        // A null Application registers nothing, so the memory flag stays false.
        if(application ==null){
            return;
        }
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {

                // freeMemory is the unused space in the current heap; 10*1024*1024/5 is 2097152
                // bytes, so at TRIM_MEMORY_MODERATE with 1.5 MB free the flag becomes true, while
                // 3 MB free resets it to false.
                Log.d(TAG,"onTrimMemory level :"+level+"  freeMemory :"+Runtime.getRuntime().freeMemory());
                //内存等级不低于 TRIM_MEMORY_MODERATE，且可用内存小于2M的时候
                S_ANR_MEMORY_STATE = level>=TRIM_MEMORY_MODERATE && Runtime.getRuntime().freeMemory()<10*1024*1024/5;
            }
        });
    }

    //如果命中了当前内存压力较高
    public static boolean anrMemoryStatus(){
        return S_ANR_MEMORY_STATE;
    }

}
