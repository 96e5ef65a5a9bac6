/*
 * Stand-in for Firebase Cloud Messaging (a Google service that cannot be reached here). It holds
 * the members the app calls: the service hooks, the received message, and this install's token.
 * The token is made on this device once per process; no message arrives unless a caller hands one
 * to the service.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
