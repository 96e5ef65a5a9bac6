/*
 * Stand-in for Firebase Cloud Messaging (a Google service that cannot be reached here). It holds
 * the members the app calls: the service hooks, the received message, and this install's token.
 * The token is made on this device once per process; no message arrives unless a caller hands one
 * to the service.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A task that has already succeeded with its result.
 */
public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * The listener runs on the main thread, as with a real task.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        // The activity is ignored; the real task drops the listener once that activity stops.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
