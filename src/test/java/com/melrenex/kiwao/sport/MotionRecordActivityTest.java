/*
 * Opens the ride record screen with an intent shaped like the one the history list sends, then
 * reads its text fields and its map through Board. The text checks cover the date, distance and
 * unit, time as hh:mm:ss, an average worked out from distance and time, and a top speed scaled
 * from the stored value. The route checks expect a polyline through every point and markers only
 * at the first and last point. They must hold after setup and again after a pause and resume, both
 * with and without the location permission.
 */
package com.melrenex.kiwao.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotionRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 15: the ride's date, distance, time, average from distance and time, top speed; the route with start and end markers, drawn anew on a resume. */
    @Test
    public void showsStatsAndRoute() {
        // Granted before setup, so the screen starts with location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MotionRecordActivity> controller = Robolectric.buildActivity(MotionRecordActivity.class, ride()).setup();
        MotionRecordActivity screen = controller.get();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.activities_to_history_detail_date, R.id.activities_to_history_distance02, R.id.activities_to_history_distance_unit,
                R.id.activities_to_history_distance, R.id.activities_to_history_time, R.id.activities_to_history_avgspeed,
                R.id.activities_to_history_topspeed}) {
            shown.append(((TextView) screen.findViewById(id)).getText()).append(' ');
        }
        // 5.0 km over 1800 s gives 10.00, which wins over the avg_speed extra of 9.0; top speed
        // 200 shows as 20.00. " AM" is removed so the check holds whether or not the date format
        // uses a 12-hour clock.
        assertEquals("2023-11-20 09:15 5.0 (km) 5.0 00:30:00 10.00 20.00 ", shown.toString().replace(" AM", ""));
        assertRoute(screen);
        // A resume draws the route again and must still leave exactly two markers and the same
        // line.
        controller.pause().resume();
        assertRoute(screen);
    }

    /** Without the location permission: it is not asked for again on each resume, and the route still shows. */
    @Test
    public void deniedLocationStillShowsTheRoute() {
        ActivityController<MotionRecordActivity> controller = Robolectric.buildActivity(MotionRecordActivity.class, ride()).setup();
        // Board.answer denies the request raised during setup; the later resume must not ask again
        // through an activity for result.
        Board.answer(controller.get(), PackageManager.PERMISSION_DENIED);
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertRoute(controller.get());
    }

    /**
     * Start is 2023-11-20 09:15 local time, in seconds; the route is three points built by
     * Board.point.
     */
    private Intent ride() {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2023, Calendar.NOVEMBER, 20, 9, 15);
        return new Intent(app, MotionRecordActivity.class).putExtra("distance", "5.0").putExtra("time", "1800")
                .putExtra("topSpeed", "200").putExtra("avg_speed", "9.0")
                .putExtra("timeInterval", String.valueOf(start.getTimeInMillis() / 1000))
                .putExtra("location", "[" + Board.point(22.5, 114.0) + "," + Board.point(22.51, 114.01) + "," + Board.point(22.52, 114.02) + "]");
    }

    /**
     * Markers must be exactly the first and last points, in that order, and the latest polyline
     * must hold all three points.
     */
    private static void assertRoute(MotionRecordActivity screen) {
        List<LatLng> ends = new ArrayList<>();
        for (Marker m : Board.map(screen).getMarkers()) {
            ends.add(m.getPosition());
        }
        assertEquals("22.5,114.0 22.52,114.02 ", path(ends));
        assertEquals("22.5,114.0 22.51,114.01 22.52,114.02 ", path(Board.lastLine(screen)));
    }

    /**
     * Writes each point as "lat,lng " with a trailing space, so an empty list gives "".
     */
    private static String path(List<LatLng> points) {
        StringBuilder out = new StringBuilder();
        for (LatLng p : points) {
            out.append(p.latitude).append(',').append(p.longitude).append(' ');
        }
        return out.toString();
    }
}
