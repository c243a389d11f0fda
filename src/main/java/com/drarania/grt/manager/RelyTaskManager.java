package com.drarania.grt.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Holds tasks that rely on a keyed condition until the condition is marked as met. */
public class RelyTaskManager {

    private static class Holder {
        private static final RelyTaskManager singleton = new RelyTaskManager();
    }

    public static RelyTaskManager get() {
        return Holder.singleton;
    }

    private final Set<String> canDeal = new HashSet<>();
    private final Map<String, List<Runnable>> waiting = new HashMap<>();

    private RelyTaskManager() {
    }

    /** Runs the task now if its key is marked, else when it is. */
    public void dealTask(String key, Runnable task) {
        synchronized (this) {
            if (!canDeal.contains(key)) {
                waiting.computeIfAbsent(key, k -> new ArrayList<>()).add(task);
                return;
            }
        }
        task.run();
    }

    public void markTaskCanDeal(String key) {
        List<Runnable> tasks;
        synchronized (this) {
            canDeal.add(key);
            tasks = waiting.remove(key);
        }
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }
}
