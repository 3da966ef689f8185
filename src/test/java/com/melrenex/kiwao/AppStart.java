/*
 * Drives the launch path under Robolectric. launch starts the launcher activity, advances the main
 * looper by 2500 ms, hands the splash a granted-permission result and starts whatever it launched
 * next. start builds an activity from an intent and runs pending main-thread work. print walks the
 * visible view tree and prints every non-empty text. The test prints what it reaches instead of
 * asserting, so a failure shows only as an exception.
 */
package com.melrenex.kiwao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric as the phone: Bluetooth LE on, the launcher intent launched,
 * the location permission granted, the splash let run. Prints each screen it reaches and its
 * texts. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Must run first, so that Bluetooth LE reports as on and a screen's bindService receives
        // the board service.
        Board.phone();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the screens' permission checks already pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Activity next = launch(app);
        print("First start", next);
        View go = next.findViewById(R.id.guide_start);
        // When the first screen has no view with this id, the run stops after one launch.
        if (go != null) {
            go.performClick();
            // Robolectric only records the intent a click starts; start then builds that activity
            // itself.
            print("Guide passed", start(shadowOf(next).getNextStartedActivity()));
            // Launches again in the same process, so whatever the guide stored is in place.
            print("Second start", launch(app));
        }
    }

    /** The launcher intent through the splash: returns the screen the splash leads to. */
    private Activity launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        Board.advance(2500);
        // The result is handed over directly because no dialog appears; the request code 123 must
        // match the one the splash checks.
        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // If the splash started nothing, the recorded intent is null and start fails on it.
        return start(shadowOf(splash).getNextStartedActivity());
    }

    private Activity start(Intent intent) {
        try {
            // Uses the class named in the intent's component; an implicit intent has no component
            // and fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Board.idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(String title, Activity screen) {
        StringBuilder out = new StringBuilder("== " + title + ": " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
