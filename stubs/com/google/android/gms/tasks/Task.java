/* Plain stand-in for Google Play services' Task (part of the push service's client, not rebuilt here): it is already complete. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Calls back at once; Play services posts the call.
        listener.onComplete(this);
        return this;
    }
}
