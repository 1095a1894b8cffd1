/*
 * Boots the app as a tap on its icon would and prints the main screen as plain text: the header,
 * each group with its rows indented under it, and the tab labels. The app's own console output is
 * muted during startup only.
 */
package com.calvaza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvaza.android.guide.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Runs the app as Android would: starts the manifest's launcher activity, hands on the screen it
 * opens, and prints what the main screen shows. Not a test (its name keeps normal runs off it):
 * mvn -q test -Dtest=LauncherRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void run() throws Exception {
        PrintStream out = System.out, err = System.err;
        PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());
        // Silencing both streams while the app starts keeps the printout to what this run reports.
        System.setOut(quiet);
        System.setErr(quiet);
        Activity screen;
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class comes from the manifest's launch intent, not from a fixed name.
            screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            Intent next = null;
            // the launcher's timer opens the next screen
            for (int i = 0; i < 100 && next == null; i++) {
                // Up to 100 passes of 100 ms, about 10 s; idling the main looper on each pass lets
                // work posted by the timer run.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // If no screen started in time, next is still null and this line throws.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        out.println("Screen: " + screen.getClass().getSimpleName());
        // The cast fails unless the launcher led to the main screen.
        MainActivity main = (MainActivity) screen;
        ExpandableListView list = main.expandableListView;
        out.println(texts(main.headerView));
        for (int g = 0; g < main.expandableAdapter.getGroupCount(); g++) {
            // A null convertView makes the adapter inflate a fresh view for each group and row.
            out.println("[" + texts(main.expandableAdapter.getGroupView(g, false, null, list)) + "]");
            for (int c = 0; c < main.expandableAdapter.getChildrenCount(g); c++) {
                out.println("    " + texts(main.expandableAdapter.getChildView(g, c, false, null, list)));
            }
        }
        out.println("Tabs: " + texts(main.getTabLayout()));
    }

    /**
     * Collects the visible text under a view: a TextView gives its text, a ViewGroup joins its
     * visible children's non-empty texts with " | ", and any other view gives an empty string. For
     * example, children "A", hidden "B" and "C" give "A | C".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // For a view that is not a ViewGroup the loop condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            String t = child.getVisibility() == View.VISIBLE ? texts(child) : "";
            if (!t.isEmpty()) {
                s.append(s.length() > 0 ? " | " : "").append(t);
            }
        }
        return s.toString();
    }
}
