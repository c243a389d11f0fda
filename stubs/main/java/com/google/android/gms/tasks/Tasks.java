/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: makes completed tasks.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
