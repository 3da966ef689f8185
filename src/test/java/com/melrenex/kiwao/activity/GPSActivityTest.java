/*
 * Runs the GPS ride screen end to end, with a simulated board and Robolectric's location manager.
 * F1 frames supply battery and speed, and Board.fix feeds GPS fixes. The start, pause and stop
 * buttons drive a ride whose track, distance and average speed are saved through GPSInfoService
 * and passed to ActivitiesToHistory. All ride state lives in the one GPSActivity held in screen,
 * which tap and text read, so each step depends on the ones before it. The second test covers
 * location granted from the screen's own request, and checks that destroying the screen removes
 * every location listener.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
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

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private GPSActivity screen;

    /**
     * Job 21 and rule: battery and speed from F1, distance and saved average from that speed; pause/resume; the
     * track keeps the first fix and each fix over 10 m from the last kept one, none while paused; stop saves and
     * opens the detail, which draws the track between its markers; the next ride starts a new track, running even
     * after one stopped while paused; history.
     */
    @Test
    public void tracksARideAndSavesIt() throws Exception {
        // Permission, an enabled GPS provider and a last known fix are all in place before the
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Board.location(22.5, 114.0));
        Board board = Board.phone().connect();
        screen = Robolectric.buildActivity(GPSActivity.class, new Intent(app, GPSActivity.class)).setup().get();
        // Data 80 and 144 read as 80% battery and 14.4 km/h.
        board.says(Board.frame(0xF1, 80, 144, 0));
        tap(R.id.home_start_ride);
        assertEquals("80% 14.4 km/h", text(R.id.main_dianliang_tv) + " " + text(R.id.main_sudu_tv));
        // The gaps between fixes are 0.00012, 0.00012, 0.00004 and 0.00008 degrees of latitude,
        // about 13, 13, 4 and 9 m. 22.50038 is within 10 m of the kept 22.50034 and is dropped.
        // 22.50046 is about 13 m from that kept point, which leaves four points.
        for (double lat : new double[]{22.5001, 22.50022, 22.50034, 22.50038, 22.50046}) {
            Board.fix(lat, 114.0, 4000);
        }
        assertEquals(4, Board.lastLine(screen).size());
        await("00:00:01");
        assertEquals("0.01 km", text(R.id.home_miles));
        tap(R.id.home_btn_pause);
        assertEquals("Resume", text(R.id.home_btn_pause));
        Board.fix(22.5006, 114.0, 4000);
        // The ride clock follows real time, as await's polling shows, so sleeping over a second
        // checks that the clock stays frozen while paused.
        Thread.sleep(1100);
        Board.idle();
        assertEquals("00:00:01", text(R.id.home_current_time));
        tap(R.id.home_btn_pause);
        await("00:00:02");
        Board.fix(22.5007, 114.0, 4000);
        // Expected track: the four points kept before the pause, plus 22.5007 after resume;
        // 22.5006, taken while paused, is absent.
        String path = Board.track(22.5001, 22.50022, 22.50034, 22.50046, 22.5007);
        assertEquals(path, path(Board.lastLine(screen)));
        tap(R.id.home_btn_stop);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitiesToHistory.class.getName(), detail.getComponent().getClassName());
        GPSInfo ride = new GPSInfoService(app).find(1);
        // 14.4 km/h is 4 m/s, and over the 3 s the detail reports that gives 12 m, stored as 0.012
        // km; the saved average is the board's 14.4.
        assertEquals(0.012, Double.parseDouble(ride.getDistance()), 1e-9);
        assertEquals(14.4, Double.parseDouble(ride.getAvgspeed()), 1e-9);
        assertEquals(ride.getDistance() + " 3 " + ride.getLocation(), detail.getStringExtra("distance") + " "
                + detail.getStringExtra("time") + " " + detail.getStringExtra("JsonArray"));
        assertEquals(path, ride.getLocation());
        assertEquals("0.0 km", text(R.id.home_miles));
        // The detail screen, built from the same intent, places markers on the first and last
        // points and draws the saved track between them.
        ActivitiesToHistory shown = Robolectric.buildActivity(ActivitiesToHistory.class, detail).setup().get();
        GoogleMap map = Board.map(shown);
        assertEquals(Board.track(22.5001, 22.5007), path(Arrays.asList(map.getMarkers().get(0).getPosition(),
                map.getMarkers().get(1).getPosition())));
        assertEquals(path, path(Board.lastLine(shown)));

        // Start, pause and stop make a ride that ends while paused. The next ride is looked up as
        // record 3, must be running with Pause shown, and must keep its single fix.
        tap(R.id.home_start_ride);
        tap(R.id.home_btn_pause);
        tap(R.id.home_btn_stop);
        tap(R.id.home_start_ride);
        assertEquals("Pause", text(R.id.home_btn_pause));
        Board.fix(22.6, 114.0, 4000);
        tap(R.id.home_btn_stop);
        assertEquals(Board.track(22.6), new GPSInfoService(app).find(3).getLocation());
        tap(R.id.tracking_info);
        assertEquals(HistoryMemoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Location granted in the screen's own dialog starts locating for the ride; closing the screen stops it. */
    @Test
    public void grantedInTheDialogLocatesUntilClosed() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<GPSActivity> controller = Robolectric.buildActivity(GPSActivity.class, new Intent(app, GPSActivity.class)).setup();
        screen = controller.get();
        // No permission is granted up front; location is granted only through the screen's own
        // request, answered here with PERMISSION_GRANTED.
        Board.answer(screen, PackageManager.PERMISSION_GRANTED);
        tap(R.id.home_start_ride);
        Board.fix(22.5, 114.0, 4000);
        assertEquals(1, Board.lastLine(screen).size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    /**
     * Reduces points to their latitudes and formats them with Board.track, the same way expected
     * tracks are built. This lets saved strings and drawn lines compare as strings; longitudes are
     * dropped, and every fix here uses 114.0.
     */
    private static String path(List<LatLng> points) {
        double[] lats = new double[points.size()];
        for (int i = 0; i < lats.length; i++) {
            lats[i] = points.get(i).latitude;
        }
        return Board.track(lats);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        Board.idle();
    }

    /**
     * Polls the clock text every 10 ms for up to 300 rounds, about 3 s, draining the main looper
     * each time. The final assert makes a timeout fail with the time that was shown.
     */
    private void await(String time) throws InterruptedException {
        for (int i = 0; i < 300 && !text(R.id.home_current_time).equals(time); i++) {
            Thread.sleep(10);
            Board.idle();
        }
        assertEquals(time, text(R.id.home_current_time));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
