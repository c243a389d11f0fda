/*
 * Gates tasks on named conditions that, once marked, stay marked. A task for a marked key runs at
 * once on the caller's thread. Tasks dealt before the mark are queued per key and run on the
 * thread that calls markTaskCanDeal.
 */
package com.minovex.adsdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a task once the condition named by its key has been marked; tasks dealt before that wait
 * and run, in order, when the key is marked.
 */
public class AdRelyTaskManager {
    private final Set<String> mCanDealKeys = new HashSet<>();
    private final Map<String, List<Runnable>> mWaitingTasks = new HashMap<>();

    private static class InstanceHolder {
        static final AdRelyTaskManager INSTANCE = new AdRelyTaskManager();
    }

    public static AdRelyTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dealTask(String key, Runnable task) {
        // The check and the enqueue hold the same lock as markTaskCanDeal, so a task cannot land
        // in a list that has already been drained.
        synchronized (this) {
            if (!mCanDealKeys.contains(key)) {
                List<Runnable> list = mWaitingTasks.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    mWaitingTasks.put(key, list);
                }
                list.add(task);
                return;
            }
        }
        // Runs outside the lock, so a slow task does not block other callers, and a task may
        // itself call dealTask or markTaskCanDeal.
        task.run();
    }

    public void markTaskCanDeal(String key) {
        List<Runnable> tasks;
        synchronized (this) {
            mCanDealKeys.add(key);
            tasks = mWaitingTasks.remove(key);
        }
        // A second mark of the same key finds no list, so each queued task runs once only.
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }
}
