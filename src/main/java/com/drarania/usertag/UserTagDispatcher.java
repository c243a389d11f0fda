/*
 * A process-wide singleton entry point for the user-tag library. Each public call checks its
 * arguments and silently ignores null or empty input. Calls that change state post their work to
 * the UI thread through ThreadUtils, and the matching manager does the real work there.
 * getUserTagData and isMatch instead read UserTagDataManager directly on the caller's thread. init
 * starts activity observation before processor initialisation and runs only once.
 */
package com.drarania.usertag;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.drarania.usertag.data.tag.ITag;
import com.drarania.usertag.debug.UserTagDebugActivity;
import com.drarania.usertag.debug.UserTagDebugManager;
import com.drarania.usertag.manager.DisObserveActivityManager;
import com.drarania.usertag.util.LogUtils;
import com.drarania.usertag.util.ThreadUtils;

import java.util.List;
import java.util.Map;

/**
 *@description 这里是通用分发类，里面的接口可能对外，也有可能对内
 */
public class UserTagDispatcher {
    /**
     * Written only as the last step of init, and volatile so that a completed init is seen by init
     * checks on other threads.
     */
    private volatile boolean isInit;

    /**
     * The Holder idiom creates the instance on the first call to get(), and JVM class
     * initialisation ensures that only one instance is built.
     */
    public static UserTagDispatcher get(){
        return Holder.singleton;
    }

    public void addDisObserveActivity(Class<? extends Activity>[] activityClasses){
        if(activityClasses == null || activityClasses.length == 0){
            return;
        }
        // The lambda captures the caller's array reference, not a copy, so any change the caller
        // makes before it runs on the UI thread is seen.
        ThreadUtils.runOnUiThread(() -> {
            DisObserveActivityManager.get().addDisObserveActivity(activityClasses);
        });
    }

    public void addFlowDomainTag(Map<String, String> flowDomain){
        if(flowDomain == null || flowDomain.isEmpty()){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagProcessorManager.get().addFlowDomainTag(flowDomain);
        });
    }

    public void addLocalTag(String key, String tag){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(tag)){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagProcessorManager.get().addLocalTag(key, tag);
        });
    }

    /**
     * An empty list is ignored rather than clearing the key; removeLocalTag is the way to drop a
     * key.
     */
    public void addLocalTag(String key, List<String> tagList){
        if(TextUtils.isEmpty(key) || tagList == null || tagList.isEmpty()){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagProcessorManager.get().addLocalTag(key, tagList);
        });
    }

    public void addUserTagUpdateListener(UserTagUpdateListener listener){
        if(listener == null){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagDataManager.get().addUserTagUpdateListener(listener);
        });
    }

    /**
     * This identifier-keyed variant needs both a non-empty identifier and a listener; if either is
     * missing, nothing is registered.
     */
    public void addUserTagUpdateListener(String identifier, UserTagUpdateListener listener){
        if(TextUtils.isEmpty(identifier) || listener == null){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagDataManager.get().addUserTagUpdateListener(identifier, listener);
        });
    }

    public UserTagData getUserTagData(){
        return UserTagDataManager.get().getUserTagData();
    }

    public void init(UserTagInitParameter initParameter){
        if(isInit){
            return;
        }
        // Logging is configured first, so output from the steps below already follows the chosen
        // setting.
        LogUtils.setShowLog(initParameter.isShowLog());
        // The application context is cast to Application, so it must be an Application instance or
        // this throws ClassCastException; observation starts before the processor is initialised.
        UserTagProcessorManager.get().startObserve((Application) initParameter.getContext().getApplicationContext());
        UserTagProcessorManager.get().init(initParameter);
        // Set only after both steps return, so if either throws, the flag stays false and a later
        // init call runs the whole sequence again.
        isInit = true;
    }

    public boolean isMatch(ITag... tags){
        if(tags == null || tags.length == 0){
            // No tags means no condition, so isMatch() returns true without consulting the tag
            // data.
            return true;
        }
        return UserTagDataManager.get().isMatch(tags);
    }

    private UserTagDispatcher(){

    }

    /**
     * 打开调试页面
     */
    public void openDebugView(Activity activity){
        if(activity == null){
            return;
        }
        // The caller's Activity is used as the context, so the debug screen opens in that
        // activity's task.
        ThreadUtils.runOnUiThread(() -> {
            activity.startActivity(new Intent(activity, UserTagDebugActivity.class));
        });
    }

    /**
     * 移除本地标签
     * @param key 本地标签的id
     */
    public void removeLocalTag(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagProcessorManager.get().removeLocalTag(key);
        });
    }

    public void removeUserTagUpdateListener(UserTagUpdateListener listener){
        if(listener == null){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagDataManager.get().removeUserTagUpdateListener(listener);
        });
    }

    public void removeUserTagUpdateListener(String identifier, UserTagUpdateListener listener){
        if(TextUtils.isEmpty(identifier) || listener == null){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagDataManager.get().removeUserTagUpdateListener(identifier, listener);
        });
    }

    public void setAfData(Map<String, String> afData){
        if(afData == null || afData.isEmpty()){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            UserTagProcessorManager.get().setAfData(afData);
        });
    }

    public void setUserId(String userId){
        if(TextUtils.isEmpty(userId)){
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            // The user id goes only to the debug manager here.
            UserTagDebugManager.get().setUserId(userId);
        });
    }

    private static class Holder{
        private static final UserTagDispatcher singleton = new UserTagDispatcher();
    }
}
