/*
 * Robolectric tests of the ride detail screen ActivitiesToHistory. The first inserts two rides
 * through GPSInfoService and opens the screen with the extras of the second. It then checks the
 * texts, map markers and polyline, and walks the delete menu through cancel and confirm. The
 * second denies location and checks that the track is still drawn and that no new request is made
 * after a resume. tap and text act on the screen field, which each test sets before using them.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.sport.HistoryMemoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesToHistoryTest {

    /**
     * Three points: the markers go on the first and last, and the line runs through all three.
     */
    private static final String TRACK = "[{\"altitude\":0.0,\"longitude\":114.0,\"latitude\":22.5},"
            + "{\"altitude\":0.0,\"longitude\":114.01,\"latitude\":22.51},{\"altitude\":0.0,\"longitude\":114.02,\"latitude\":22.52}]";
    private ActivitiesToHistory screen;

    /** Job 22: date, stats and track of a ride; delete asks first, cancel keeps it, OK removes it and opens the history. */
    @Test
    public void showsARideAndDeletesItOnConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Calendar c = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so start is a whole number of seconds in the
        // local time zone.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 30);
        // In seconds, the same unit as the timeInterval extra passed to the screen.
        String start = String.valueOf(c.getTimeInMillis() / 1000);
        // A second ride that must survive the delete.
        new GPSInfoService(app).insert(new GPSInfo(TRACK, "100", "1.0", "60", "9.0", "9.0"));
        new GPSInfoService(app).insert(new GPSInfo(TRACK, start, "3.456", "1800", "20.0", "12.34"));
        screen = Robolectric.buildActivity(ActivitiesToHistory.class, new Intent(app, ActivitiesToHistory.class)
                .putExtra("JsonArray", TRACK).putExtra("timeInterval", start).putExtra("distance", "3.456")
                .putExtra("topSpeed", "20.0").putExtra("avg_speed", "12.34").putExtra("time", "1800")).setup().get();
        // Shows how each extra is rendered: distance 3.456 as 3.46 km, 1800 seconds as 00:30:00,
        // average 12.34 as 12.3, and the weekday of start.
        assertEquals("Tuesday 3.46 km 00:30:00 12.3 km/h 20.0 km/h", text(R.id.activities_to_history_date) + " "
                + text(R.id.activities_distance) + " " + text(R.id.activities_to_history_time) + " "
                + text(R.id.activity_avg_speed) + " " + text(R.id.activity_top_speed));
        // Only the date and the following space are compared, leaving out the time, whose form may
        // be 12- or 24-hour.
        assertEquals("2024-03-05 ", text(R.id.activities_to_history_detail_date).substring(0, 11));
        GoogleMap map = Board.map(screen);
        assertEquals(22.5, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(22.52, map.getMarkers().get(1).getPosition().latitude, 0);
        assertEquals(3, Board.lastLine(screen).size());

        // Delete is reached through a menu view that has to be opened first.
        tap(R.id.activities_do_view);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_history_do).getVisibility());
        tap(R.id.activities_to_history_delete);
        tap(R.id.dialog_cancel);
        // Cancel removed nothing; both rides are still stored.
        assertEquals(2, new GPSInfoService(app).getScrollData(0, 10).size());
        tap(R.id.activities_do_view);
        tap(R.id.activities_to_history_delete);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dialog).getVisibility());
        tap(R.id.dialog_ok);
        List<GPSInfo> left = new GPSInfoService(app).getScrollData(0, 10);
        // The ride left is the other one, so only the ride on screen was deleted.
        assertEquals("100", left.get(0).getTimeInterval());
        assertEquals(1, left.size());
        // Confirming also opens the history list.
        assertEquals(HistoryMemoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the location permission the track still shows; a denial is not asked again on each resume, which draws the track anew. */
    @Test
    public void deniedLocationShowsTheTrackAndAsksOnce() {
        ActivityController<ActivitiesToHistory> controller = Robolectric.buildActivity(ActivitiesToHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitiesToHistory.class)
                        .putExtra("JsonArray", TRACK).putExtra("timeInterval", "0").putExtra("time", "60")).setup();
        screen = controller.get();
        // Denies through the platform result path, so the screen's own permission callback runs.
        Board.answer(screen, PackageManager.PERMISSION_DENIED);
        // A pause and resume runs the resume path again, which redraws the track.
        controller.pause().resume();
        // Null means the resume started no new permission request.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(2, Board.map(screen).getMarkers().size());
        assertEquals(3, Board.lastLine(screen).size());
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
