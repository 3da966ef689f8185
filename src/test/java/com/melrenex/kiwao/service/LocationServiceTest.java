/*
 * Runs LocationService and DatabaseHelper against Robolectric's location manager and SQLite. The
 * first test starts the service and pushes fixes through Board, then destroys it and pushes one
 * more. It reads today's history to check that only fixes made while the service ran were stored,
 * in order. The second test writes rows directly with text timestamps around one day. It checks
 * that the day query keeps the inclusive window and parses creationTime back into a Date.
 */
package com.melrenex.kiwao.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.melrenex.kiwao.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /** Job 23: the service locates and logs each fix; the day's log reads it back. */
    @Test
    public void logsEachFixForTheDay() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create and then startCommand with flags 0 and start id 1, as the system would start it.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                new Intent(app, LocationService.class)).create().startCommand(0, 1);
        Board.fix(22.5, 114.1, 60000);
        Board.fix(22.6, 114.2, 60000);
        // The fix after destroy must not be logged, so the day holds exactly two rows.
        service.destroy();
        Board.fix(22.7, 114.3, 60000);
        // Read back with today's date; the second row is the later fix, 22.6,114.2.
        List<LocationItem> day = new DatabaseHelper(app, null).queryLocationHistoryForDate(new Date());
        assertEquals(2, day.size());
        assertEquals(22.6, day.get(1).getLatitude(), 1e-9);
        assertEquals(114.2, day.get(1).getLongitude(), 1e-9);
    }

    /** DatabaseHelper's day window: 00:00:00 through 23:59:59 of the day, nothing either side. */
    @Test
    public void readsOnlyTheGivenDay() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), null);
        // One second before the day, both edges, midday, and the first second after; only the
        // middle three are expected.
        String[] stamps = {"2024-03-04 23:59:59", "2024-03-05 00:00:00", "2024-03-05 12:30:00",
                "2024-03-05 23:59:59", "2024-03-06 00:00:00"};
        for (int i = 0; i < stamps.length; i++) {
            // Row i gets latitude and longitude i, so the values show which stamps survived: 1.0
            // is the 00:00:00 row and 3.0 the 23:59:59 row.
            helper.database.execSQL("insert into LocationHistory (latitude, longitude, creationTime) values (?, ?, ?)",
                    new Object[]{i, i, stamps[i]});
        }
        // Parsed as local midnight of 5 March in the default time zone.
        Date day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05");
        List<LocationItem> items = helper.queryLocationHistoryForDate(day);
        assertEquals(3, items.size());
        assertEquals(1.0, items.get(0).getLatitude(), 0);
        assertEquals(3.0, items.get(2).getLongitude(), 0);
        // creationTime comes back as a Date equal to the stored text parsed with the same pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stamps[3]), items.get(2).getCreationTime());
    }
}
