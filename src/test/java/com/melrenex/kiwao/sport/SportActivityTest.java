/*
 * Drives the live ride screen with location granted, GPS enabled and a connected Board prepared
 * before each test. Speed frames from the board and locations from Board.fix feed the screen. tap
 * and finish run the clicked work and wait for it, and await polls the timer text because the
 * timer runs in real time. The tests check the timer, distance from speed, pause and continue, the
 * drawn and saved track, and the stored row and the record it opens. They also cover location
 * granted only after Start, and discarding or saving a ride without fixes.
 */
package com.melrenex.kiwao.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private Board board;
    private SportActivity screen;

    /**
     * Runs before every test, so each one starts with its own connected board and screen.
     */
    @Before
    public void open() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        board = Board.phone().connect();
        screen = Robolectric.buildActivity(SportActivity.class, new Intent(app, SportActivity.class)).setup().get();
    }

    /**
     * Drains main-looper work left over when a test ends.
     */
    @After
    public void idle() {
        Board.idle();
    }

    /**
     * Job 14 and rule: timer, distance and saved average from the board's speed; top speed; pause, continue; the
     * map line grows with each fix of the running ride; the saved route holds those fixes once, none from before
     * Start or while paused; save opens the record, which shows the top speed; the next fix leaves the end marker.
     */
    @Test
    public void ridesPausesAndSaves() throws Exception {
        ((TextView) screen.findViewById(R.id.sportTime)).setText("");
        // A fix before Start must stay out of the saved track.
        Board.fix(22.4999, 114.0, 2000);
        tap(R.id.sport_start);
        await("00:00:00");
        // Speed value 200 shows as 20.0 and is later saved as top speed 200.0.
        board.says(Board.frame(0xF1, 80, 200, 0));
        Board.fix(22.5, 114.0, 2000);
        Board.fix(22.50005, 114.0, 2000);
        List<LatLng> line = Board.lastLine(screen);
        // The line holds only the fixes taken while running, 22.5 and then 22.50005.
        assertEquals(Arrays.asList(22.5, 22.50005), Arrays.asList(line.get(0).latitude, line.get(1).latitude));
        await("00:00:01");
        // After one second at 20 km/h, 20 / 3.6 = 5.56 m, the shown distance rounds to 0.01.
        assertEquals("0.01 20.0", text(R.id.sport_distance) + " " + text(R.id.speedValue));
        // While paused, the timer stays at 00:00:01 after 1.1 s, and the fix at 22.5001 is kept
        // out of the track.
        tap(R.id.sport_pause);
        Board.fix(22.5001, 114.0, 2000);
        Thread.sleep(1100);
        Board.idle();
        assertEquals("00:00:01", text(R.id.sportTime));
        tap(R.id.sport_continue);
        await("00:00:02");
        Board.fix(22.50015, 114.0, 2000);
        // A lower speed of 180 leaves the top speed at 200.0.
        board.says(Board.frame(0xF1, 80, 180, 0));
        tap(R.id.sport_pause);
        tap(R.id.sport_finish);
        finish(R.id.tv_end_save);
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(MotionRecordActivity.class.getName(), record.getComponent().getClassName());
        GPSInfo ride = new GPSInfoService(app).find(1);
        // Two seconds at 20 km/h give 2 × 20 / 3.6 / 1000 = 0.0111 km. Over the saved 3 s that
        // averages 2 × 20 / 3.0 = 13.33 km/h.
        assertEquals(2 * 20 / 3.6 / 1000, Double.parseDouble(ride.getDistance()), 1e-9);
        assertEquals(2 * 20 / 3.0, Double.parseDouble(ride.getAvgspeed()), 1e-9);
        assertEquals(ride.getDistance() + " 3 " + ride.getLocation(), record.getStringExtra("distance") + " "
                + record.getStringExtra("time") + " " + record.getStringExtra("location"));
        // The saved route holds the three running fixes once each, and neither the one before
        // Start nor the one while paused.
        assertEquals(Board.track(22.5, 22.50005, 22.50015), ride.getLocation());
        assertEquals("200.0", ride.getTopspeed());
        MotionRecordActivity shown = Robolectric.buildActivity(MotionRecordActivity.class, record).setup().get();
        assertEquals("20.00", ((TextView) shown.findViewById(R.id.activities_to_history_topspeed)).getText().toString());
        // After saving, Start is visible again, and the next fix leaves a single marker at its own
        // position.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sport_start).getVisibility());
        Board.fix(22.5002, 114.0, 2000);
        List<Marker> end = Board.map(screen).getMarkers();
        assertEquals(1, end.size());
        assertEquals(22.5002, end.get(0).getPosition().latitude, 0);
    }

    /** Start pressed before location is granted: granting it then runs the ride's timer and track; closing the screen stops locating. */
    @Test
    public void rideStartedBeforeTheGrantRunsOnceGranted() throws Exception {
        // Denied before the screen is built. The listener count is taken first, so the test can
        // check that destroy removes whatever the screen registered.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int locating = shadowOf(lm).getRequestLocationUpdateListeners().size();
        ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class, new Intent(app, SportActivity.class)).setup();
        screen = controller.get();
        // The request is denied and Start is tapped before location is granted.
        Board.answer(screen, PackageManager.PERMISSION_DENIED);
        ((TextView) screen.findViewById(R.id.sportTime)).setText("");
        tap(R.id.sport_start);
        // Granting afterwards must start the timer and take the first fix into the line.
        Board.answer(screen, PackageManager.PERMISSION_GRANTED);
        await("00:00:00");
        Board.fix(22.5, 114.0, 2000);
        assertEquals(1, Board.lastLine(screen).size());
        // Full teardown must bring the location listener count back to where it was.
        controller.pause().stop().destroy();
        assertEquals(locating, shadowOf(lm).getRequestLocationUpdateListeners().size());
    }

    /** Discard opens nothing and drops its track; a saved ride without GPS fixes opens the record but is not stored. */
    @Test
    public void discardsAndSkipsRidesWithoutFixes() throws Exception {
        // Discard after one fix opens nothing and shows Start again.
        ride(R.id.tv_return, 22.5);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sport_start).getVisibility());
        // Saving with no fixes still opens the record, but no row is stored.
        ride(R.id.tv_end_save);
        assertEquals(MotionRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new GPSInfoService(app).getScrollData(0, 10).isEmpty());
    }

    /**
     * Starts a ride, feeds one fix per latitude at longitude 114.0, then pauses, finishes and
     * presses the given dialog button.
     */
    private void ride(int button, double... lats) throws InterruptedException {
        tap(R.id.sport_start);
        for (double lat : lats) {
            Board.fix(lat, 114.0, 2000);
        }
        tap(R.id.sport_pause);
        tap(R.id.sport_finish);
        finish(button);
    }

    /**
     * The click may start worker threads. Each thread that is new and still alive is joined for up
     * to 5 s, then the looper is drained, so the stored row and any started activity are in place
     * before the checks.
     */
    private void finish(int button) throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(5000);
            }
        }
        Board.idle();
    }

    /**
     * Clicks the view, then drains the main looper so the click's posted work has run.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        Board.idle();
    }

    /**
     * Polls every 10 ms for at most 300 rounds, about 3 s, draining the looper each time; the
     * final assert fails if the text never matched.
     */
    private void await(String time) throws InterruptedException {
        for (int i = 0; i < 300 && !text(R.id.sportTime).equals(time); i++) {
            Thread.sleep(10);
            Board.idle();
        }
        assertEquals(time, text(R.id.sportTime));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
