/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task (not on Maven Central):
 * the result of an asynchronous operation, with only the members the code calls.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;

    Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    /** Every stand-in task is complete when handed out, so the listener is called at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public TResult getResult() {
        return result;
    }
}
