/*
 * Runs the app without assertions: it prints the first list screen's class name to standard output
 * and then, indented, each row's texts joined by spaces. With no database file set, it reads
 * stubs/database.json, so a property given at launch shows another tree instead. Once the
 * launcher's next intent is caught, the launcher is paused as it would be on leaving it.
 */
package com.renrolix.newspapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command, and nothing else, runs this: it plays the host's part. Robolectric
 * creates App from the manifest; this launches the manifest's launcher activity, runs the main
 * looper until that screen asks for the next one, starts it and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // A property that is already set, such as one given on the command line, wins. The
        // fallback path is resolved from the working folder.
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", "stubs/database.json");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> launcher = start(launch);
        Intent[] next = new Intent[1];
        // The result is ignored: if nothing starts within 10 seconds, next[0] stays null and
        // start() fails on it.
        Host.waitFor(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null);
        launcher.pause();
        Activity screen = start(next[0]).get();
        ListView list = screen.findViewById(R.id.listview);
        Host.waitFor(() -> list.getAdapter() != null);
        System.out.println(screen.getClass().getSimpleName());
        // The adapter is re-read and null-checked on each pass, so a screen that never got rows
        // prints only its name.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing the list as parent lets each row's layout parameters come from the real
            // list.
            System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
        }
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by its name in the intent, so any launcher and next screen work
        // here. A class that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // Depth first, joining the children's texts with single spaces. A view that is neither
        // text nor group gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts.length() == 0 ? "" : " ").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
