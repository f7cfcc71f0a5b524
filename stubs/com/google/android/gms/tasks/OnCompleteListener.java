/* Plain stand-in for Google Play services' task listener (part of the push service's client, not rebuilt here). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
