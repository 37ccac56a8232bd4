/*
 * Runs MainActivity as a scripted host. Each line of a call file that is not blank and does not
 * start with # becomes a reflective call on the activity, then the main looper is drained and
 * whatever the call produced is printed. The fields toasts and dialog carry state from line to
 * line, so printEffects prints only a toast or dialog it has not reported yet, while started
 * activities are drained from the shadow each time. It asserts nothing and ends by printing how
 * many messages went to Unity.
 */
package com.brirara.zx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;

/**
 * Plays Unity's part: launches MainActivity, then calls its methods by name from a text file (one
 * call a line: method name, then its arguments; the last argument takes the rest of the line).
 * File: -Dunity.calls=FILE, default unity-calls.txt on the test class path. Prints every message
 * to Unity (UnityPlayer prints them), toast, dialog and started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String file = System.getProperty("unity.calls");
        Reader in = file != null ? new FileReader(file)
                : new InputStreamReader(getClass().getResourceAsStream("/unity-calls.txt"), "UTF-8");
        // try-with-resources closes the reader, and the file or resource stream under it, even
        // when a call throws.
        try (BufferedReader lines = new BufferedReader(in)) {
            String line;
            while ((line = lines.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                invoke(activity, line);
                // Drains work the call posted to the main thread before its effects are read.
                shadowOf(Looper.getMainLooper()).idle();
                printEffects(activity);
            }
        }
        System.out.println(UnityPlayer.getMessages().size() + " message(s) sent to Unity");
    }

    private static void invoke(MainActivity activity, String line) throws Exception {
        // Limit 2 splits off the method name and leaves the argument text intact.
        String[] head = line.split("\\s+", 2);
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            if (!m.getName().equals(head[0])) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String rest = head.length > 1 ? head[1] : "";
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Each parameter but the last takes one whitespace-delimited token, and the last
                // takes all that is left, so a JSON argument may contain spaces. For a method
                // taking (int, String) and the line "Report 1001 {"RoleId": "r1"}", 1001 becomes
                // the int and the whole JSON the String.
                String[] part = i < types.length - 1 ? rest.split("\\s+", 2) : new String[]{rest};
                // Only int is converted, and a non-numeric token throws NumberFormatException;
                // every other parameter type gets the raw string.
                args[i] = types[i] == int.class ? Integer.parseInt(part[0]) : part[0];
                rest = part.length > 1 ? part[1] : "";
            }
            m.setAccessible(true);
            m.invoke(activity, args);
            // Only the first method found with the name is invoked.
            return;
        }
        System.out.println("no such call: " + head[0]);
    }

    /**
     * Toast count already reported; if several toasts appear for one line, only the latest is
     * printed.
     */
    private int toasts;
    /**
     * The dialog last printed, so the same dialog is not printed again while it stays showing.
     */
    private AlertDialog dialog;

    private void printEffects(MainActivity activity) {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Explicit intents print their target class, implicit ones their action and data.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + (started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction() + " " + started.getDataString()));
        }
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog: " + shadowOf(latest).getMessage());
        }
    }
}
