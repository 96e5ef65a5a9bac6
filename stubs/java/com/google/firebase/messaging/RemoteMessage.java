/*
 * Stand-in for Firebase Cloud Messaging (a Google service that cannot be reached here). It holds
 * the members the app calls: the service hooks, the received message, and this install's token.
 * The token is made on this device once per process; no message arrives unless a caller hands one
 * to the service.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Fields are passed in and kept as given, unlike the SDK's Bundle-based messages, so getData
     * can return null.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
