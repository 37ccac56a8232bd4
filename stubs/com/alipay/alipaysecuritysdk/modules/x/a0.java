package com.alipay.alipaysecuritysdk.modules.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the security SDK's event reporter, not the real SDK: it prints and keeps each
 * report event (in memory) instead of uploading it.
 */
public final class a0 {

    /** One report event: its id, action, extra text and parameters. */
    public static final class Event {
        public final String id;
        public final String action;
        public final String extra;
        public final Map<String, String> params;

        Event(String id, String action, String extra, Map<String, String> params) {
            this.id = id;
            this.action = action;
            this.extra = extra;
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        }

        @Override
        public String toString() {
            return id + "." + action + " " + extra + " " + params;
        }
    }

    /** Every event reported so far, oldest first. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private a0() {
    }

    /** Reports an event (id, action, extra, params). */
    public static void a(String id, String action, String extra, Map<String, String> params) {
        record(new Event(id, action, extra, params));
    }

    /** Reports an event with a numeric code, kept as the "code" parameter. */
    public static void a(String id, String action, String extra, int code, Map<String, String> params) {
        Event event = new Event(id, action, extra, params);
        event.params.put("code", String.valueOf(code));
        record(event);
    }

    /** Reports a sampled event. */
    public static void c(String id, String action, String extra, Map<String, String> params) {
        record(new Event(id, action, extra, params));
    }

    static void record(Event event) {
        System.out.println("report " + event);
        events.add(event);
    }
}
