/*
 * Stand-in for Firebase Cloud Messaging (a Google service that cannot be reached here). It holds
 * the members the app calls: the service hooks, the received message, and this install's token.
 * The token is made on this device once per process; no message arrives unless a caller hands one
 * to the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
