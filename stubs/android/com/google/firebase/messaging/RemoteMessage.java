// Stand-in for one push message: sender, data and an optional notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        /**
         * Only the body is kept here, while the library's notification also carries a title, an
         * icon and more.
         */
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String sender;
    private final Map<String, String> data;
    private final Notification notification;

    // notificationBody null: a data-only message, with no notification
    public RemoteMessage(String sender, Map<String, String> data, String notificationBody) {
        this.sender = sender;
        this.data = data == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return sender;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
