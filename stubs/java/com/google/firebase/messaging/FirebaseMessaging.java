/*
 * Stand-in for Firebase Cloud Messaging (a Google service that cannot be reached here). It holds
 * the members the app calls: the service hooks, the received message, and this install's token.
 * The token is made on this device once per process; no message arrives unless a caller hands one
 * to the service.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * Unlike a real token, not kept across app restarts.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(token);
    }
}
