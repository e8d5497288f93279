/*
 * Runs a single JUnit test through the Robolectric runner so Android classes work off-device. The
 * test then loops on standard input until it ends. catchUp and the lastNanos field tie the main
 * looper's clock to wall time. print walks the visible view tree and reports each new toast and
 * each started intent once. print and the tap path both call catchUp before they read or touch
 * views, so posted timers fire before the screen is read.
 */
package com.alveno.braintrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity under Robolectric, which stands in for the phone, and lets a user play it
 * from the terminal: it prints the screen, reads a line and taps the shown button with that text.
 * Before each tap and print the main looper catches up with the real time that has passed, so a
 * round lasts 30 seconds as on a phone. Not a test: mvn test leaves it out, the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Set when the runner creates the instance, so the first catchUp also covers the time spent
     * building the activity.
     */
    private long lastNanos = System.nanoTime();
    /**
     * The toast printed last: ShadowToast keeps returning the same latest toast, so the identity
     * check prints each toast only once.
     */
    private Toast shownToast;

    public static void main(String[] args) {
        // Going through runClasses lets @RunWith pick the Robolectric runner, which builds the
        // Android environment that run needs.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Status 0 only when run ended without failure, so a script can tell a crash from a normal
        // end of input.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        // Carries the same action and category a home-screen launch would, so the activity starts
        // as on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start and resume before get hands it back.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        print(activity);
        // Ends when readLine returns null at end of input; an empty line taps nothing but still
        // lets time pass and reprints.
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isEmpty()) {
                // Due timers run first, so a round that just ended has already hidden or shown its
                // buttons before the lookup.
                catchUp();
                Button button = findButton(activity, line);
                if (button == null) {
                    System.out.println("No shown button reads \"" + line + "\".");
                } else {
                    button.performClick();
                }
            }
            print(activity);
        }
    }

    private void catchUp() {
        long now = System.nanoTime();
        // Runs every posted task due within the gap in order; after 2.5 s of wall time, tasks due
        // in the next 2.5 s of looper time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastNanos));
        lastNanos = now;
    }

    private void print(Activity activity) {
        catchUp();
        System.out.println("----------------");
        for (View view : shownViews(activity)) {
            // Buttons are TextViews too, so they pass this test and get brackets below; empty
            // labels are skipped.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                String text = withSuperscripts(((TextView) view).getText());
                System.out.println(view instanceof Button ? "[" + text + "]" : text);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes each intent as it returns it, so this drains the queue
        // and each start prints once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + started.getAction() + " " + started.getData());
        }
    }

    /** The views that show, in layout order. */
    private static List<View> shownViews(Activity activity) {
        List<View> shown = new ArrayList<>();
        addShown(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    private static void addShown(View view, List<View> shown) {
        // isShown is false if the view or any ancestor is hidden, so returning here prunes the
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Added before its children: a pre-order walk, which gives the layout order the printout
        // follows.
        shown.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addShown(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Marks a superscript (a power's exponent, a root's index) with ^ before it. */
    private static String withSuperscripts(CharSequence text) {
        StringBuilder out = new StringBuilder(text);
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (SuperscriptSpan span : spanned.getSpans(0, text.length(), SuperscriptSpan.class)) {
                // For one span over "3" in "23", the insert at its start 1 gives "2^3".
                out.insert(spanned.getSpanStart(span), '^');
            }
        }
        return out.toString();
    }

    private static Button findButton(Activity activity, String text) {
        for (View view : shownViews(activity)) {
            // Exact, case-sensitive match on the whole label; if two shown buttons read the same,
            // the first in layout order wins.
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
        }
        return null;
    }
}
