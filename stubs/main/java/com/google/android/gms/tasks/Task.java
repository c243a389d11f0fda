/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task (with the Play in-app
 * review stand-in): the result of an asynchronous operation, with only the members the code calls.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    /** Every stand-in task is complete when handed out, so the listener is called at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Stand-in tasks are only made by Tasks.forResult, so each one succeeded. */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }
}
