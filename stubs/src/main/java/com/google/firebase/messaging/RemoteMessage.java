// Stand-in (stubs/) for the push messaging SDK's message, written for this app's build and tests.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: data pairs and an optional notification with a title. */
public class RemoteMessage {

    /** The notification part of a message. */
    public static class a_2 {
        private final String title;

        public a_2(String title) {
            this.title = title;
        }

        /** The title. */
        public String a() {
            return title;
        }
    }

    private final Map<String, String> data;
    private final a_2 notification;

    /** title null means the message has no notification part. */
    public RemoteMessage(Map<String, String> data, String title) {
        this.data = Collections.unmodifiableMap(data == null ? new HashMap<>() : new HashMap<>(data));
        this.notification = title == null ? null : new a_2(title);
    }

    /** The data pairs. */
    public Map<String, String> a() {
        return data;
    }

    /** The notification part, or null. */
    public a_2 b() {
        return notification;
    }
}
