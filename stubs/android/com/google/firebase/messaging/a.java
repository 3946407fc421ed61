// Stand-in for the push service's messaging handle: keeps the subscribed topics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class a {
    private static final a INSTANCE = new a();

    private final Set<String> topics = new LinkedHashSet<>();

    public static a a() {
        return INSTANCE;
    }

    // subscribe
    public void a(String topic) {
        topics.add(topic);
    }
}
