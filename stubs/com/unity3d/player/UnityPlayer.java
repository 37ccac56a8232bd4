package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: not the real engine. It keeps the current activity and
 * records every message the Java side sends to Unity, printing one line per message.
 */
public class UnityPlayer {

    /** The activity Unity runs in; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    private static final List<String> sMessages = Collections.synchronizedList(new ArrayList<>());

    /** Prints and keeps one line `gameObject.method message`, as Unity would receive it. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println(line);
        sMessages.add(line);
    }

    /** The messages sent so far, oldest first (a copy). */
    public static List<String> getMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    /** Forgets the messages sent so far. */
    public static void clearMessages() {
        sMessages.clear();
    }
}
