// Stand-in (stubs/) for the analytics SDK, written for this app's build and tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Sends nothing: logged events are kept in memory so tests can read them. */
public class FirebaseAnalytics {

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Unlike the real SDK, no event name or parameter is checked or dropped here.
     */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(new Event(name, params));
    }

    /** A copy of the events logged so far, oldest first. */
    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    /** For tests: drop the instance (and so its events). */
    public static synchronized void reset() {
        instance = null;
    }
}
