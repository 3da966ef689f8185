/*
 * Exercises GPSInfoService on Robolectric's SQLite. Each row holds a route string, start time,
 * distance, duration, top speed and average speed. Rows are found by id, paged by offset and
 * count, and deleted by id or by route. Ids start at 1 in insertion order, and every find and
 * delete here depends on that.
 */
package com.melrenex.kiwao.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSInfoServiceTest {

    /** Rides store: insert, find by id, scroll by offset and count, delete by id and by track. */
    @Test
    public void storesFindsScrollsAndDeletesRides() {
        // Constructor order is location, timeInterval, distance, time, topspeed, avgspeed, as the
        // getters below read back.
        svc().insert(new GPSInfo("[a]", "100", "1.5", "60", "12.0", "9.0"));
        svc().insert(new GPSInfo("[b]", "200", "2.5", "70", "13.0", "8.0"));
        svc().insert(new GPSInfo("[b]", "300", "3.5", "80", "14.0", "7.0"));
        GPSInfo first = svc().find(1);
        assertEquals("[a] 100 1.5 60 12.0 9.0", first.getLocation() + " " + first.getTimeInterval() + " "
                + first.getDistance() + " " + first.getTime() + " " + first.getTopspeed() + " " + first.getAvgspeed());
        // Only three rows exist, so id 4 gives null rather than throwing.
        assertNull(svc().find(4));
        // Offset 1 with count 5 skips the first row and returns the two left. Offset 0 with count
        // 1 returns only the first.
        assertEquals("200 300", times(svc().getScrollData(1, 5)));
        assertEquals("100", times(svc().getScrollData(0, 1)));
        // A GPSInfo with only its location set deletes every row with that route, here both "[b]"
        // rides.
        GPSInfo track = new GPSInfo();
        track.setLocation("[b]");
        svc().delete(track);
        assertEquals("100", times(svc().getScrollData(0, 10)));
        svc().delete(1);
        assertEquals("", times(svc().getScrollData(0, 10)));
    }

    /** One service serves every call in turn, though insert and delete close its handle. */
    @Test
    public void oneServiceKeepsWorkingAfterWritesCloseTheDatabase() {
        // The same instance serves every call, so reads after each write must still reach the
        // data.
        GPSInfoService service = svc();
        service.insert(new GPSInfo("[a]", "100", "1.5", "60", "12.0", "9.0"));
        service.insert(new GPSInfo("[b]", "200", "2.5", "70", "13.0", "8.0"));
        assertEquals("100", service.find(1).getTimeInterval());
        GPSInfo track = new GPSInfo();
        track.setLocation("[b]");
        service.delete(track);
        // The raw cursor is owned by the caller and closed here.
        android.database.Cursor rows = service.getCursorScrollData(0, 10);
        assertEquals(1, rows.getCount());
        rows.close();
        service.delete(1);
        assertNull(service.find(1));
    }

    /**
     * A new service per call; all of them use the application's one database.
     */
    private static GPSInfoService svc() {
        return new GPSInfoService(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins each ride's time interval with single spaces; an empty list gives "".
     */
    private static String times(List<GPSInfo> rides) {
        StringBuilder out = new StringBuilder();
        for (GPSInfo ride : rides) {
            out.append(out.length() > 0 ? " " : "").append(ride.getTimeInterval());
        }
        return out.toString();
    }
}
