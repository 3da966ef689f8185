/*
 * Drives the ride history screen over rows written with GPSInfoService. The list's adapter wraps
 * the rides with one header and one footer, so row(p) reads adapter position p+1 and rows()
 * subtracts two. Rides are grouped by day, and only the first ride of a day shows the date header.
 * The tests pull to refresh, tap the load-more footer, open a record, long-press to delete, and
 * switch the unit to miles.
 */
package com.melrenex.kiwao.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HistoryMemoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() to the latest screen's list; the helpers read through it.
     */
    private ListView list;

    /** Job 16: rides under day headers, pull to refresh, load more, tap opens the record with the ride's date and top speed, long press only asks to delete. */
    @Test
    public void listsRidesByDayAndOpensOrDeletesThem() {
        // Two rides on 5 March and one on 6 March. The second 5 March row has a single child
        // because it carries no date header.
        ride(at(5, 9));
        ride(at(5, 18));
        ride(at(6, 10));
        open();
        assertEquals("2024-03-05", text(row(0), R.id.listview_item_date));
        assertEquals(1, ((ViewGroup) row(1)).getChildCount());
        assertEquals("2024-03-06", text(row(2), R.id.listview_item_date));
        // Each ride stores 5.0 km, 1800 s and average 10.0, shown as "5.00", "km", "10.00" and
        // "30:00".
        assertEquals("5.00 km 10.00 30:00", text(row(0), R.id.listview_item_distance) + " "
                + text(row(0), R.id.listview_item_distance_unit) + " " + text(row(0), R.id.listview_item_speed)
                + " " + text(row(0), R.id.listview_item_time));

        // A ride added after opening shows only after a refresh. A down at y=10, a move to 310 and
        // an up drag the list 300 pixels, and advancing the clock 2 s lets the refresh finish.
        ride(at(7, 8));
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 310}, {MotionEvent.ACTION_UP, 310}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        Board.advance(2000);
        assertEquals(4, rows());
        // This ride is fetched instead by clicking the footer, the last adapter position.
        ride(at(8, 8));
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Board.advance(2000);
        assertEquals(5, rows());

        // Tapping the first ride opens MotionRecordActivity with distance, time and route passed
        // as their stored strings.
        row(0).findViewById(R.id.rl_item).performClick();
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(MotionRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(Arrays.asList("5.0", "1800", "[{\"altitude\":0.0,\"longitude\":114.0,\"latitude\":22.5}]"),
                Arrays.asList(record.getStringExtra("distance"), record.getStringExtra("time"), record.getStringExtra("location")));
        // List position 2 is the second ride, id 2, after the header. A down and an up 1 s apart
        // make a long press, which must start no activity and only raise the delete dialog.
        View item = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.rl_item);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            item.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
            Board.advance(1000);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_record).performClick();
        assertEquals(4, rows());
        // Ids are not renumbered: id 2 is gone while id 3 still holds the 6 March ride.
        assertEquals(String.valueOf(at(6, 10)), new GPSInfoService(app).find(3).getTimeInterval());
        assertNull(new GPSInfoService(app).find(2));
        // The record intent taken earlier shows the ride's start time and its stored top speed of
        // 200 as 20.00.
        View shown = Robolectric.buildActivity(MotionRecordActivity.class, record).setup().get().getWindow().getDecorView();
        assertEquals("2024-03-05 09:00 20.00", text(shown, R.id.activities_to_history_detail_date).substring(0, 16) + " "
                + text(shown, R.id.activities_to_history_topspeed));
    }

    /** History rules: sections are runs of one day; miles scale distance and speed by 0.6; a ride without points opens with an empty route. */
    @Test
    public void sectionsByDayAndMiles() {
        // With SpeedUnit false, 5.0 km shows as 3.00 miles and average 10.0 as 6.00, a factor of
        // 0.6.
        MyApplication.preferences.edit().putBoolean("SpeedUnit", false).commit();
        ride(at(5, 9));
        ride(at(6, 9));
        ride(at(6, 20));
        ride(at(7, 9));
        // A fifth ride with route "[]" and zero distance, on the last day.
        new GPSInfoService(app).insert(new GPSInfo("[]", String.valueOf(at(7, 20)), "0.0", "60", "0", "0.0"));
        open();
        // The list adapter is a HeaderViewListAdapter; the SectionIndexer is the adapter it wraps.
        SectionIndexer sections = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Sections are the start times of each day's first ride: 5, 6 and 7 March at 09:00.
        assertEquals(Arrays.asList((Object) String.valueOf(at(5, 9)), String.valueOf(at(6, 9)), String.valueOf(at(7, 9))),
                Arrays.asList(sections.getSections()));
        // Positions count rides without the header. Section 2 (7 March) starts at position 3, and
        // position 2 (6 March 20:00) lies in section 1.
        assertEquals(3, sections.getPositionForSection(2));
        assertEquals(1, sections.getSectionForPosition(2));
        assertEquals("3.00 miles 6.00", text(row(0), R.id.listview_item_distance) + " "
                + text(row(0), R.id.listview_item_distance_unit) + " " + text(row(0), R.id.listview_item_speed));
        // row(4) is the ride without points; its intent carries "[]" as the route.
        row(4).findViewById(R.id.rl_item).performClick();
        assertEquals("[]", shadowOf(app).getNextStartedActivity().getStringExtra("location"));
    }

    /**
     * Stores a one-point route at 22.5,114.0 with 5.0 km, 1800 s, top speed 200 and average 10.0,
     * starting at the given second.
     */
    private void ride(long start) {
        new GPSInfoService(app).insert(new GPSInfo("[{\"altitude\":0.0,\"longitude\":114.0,\"latitude\":22.5}]",
                String.valueOf(start), "5.0", "1800", "200", "10.0"));
    }

    /**
     * Seconds since the epoch for 2024-03-day at hour:00 local time. clear() zeroes the seconds
     * and milliseconds, so the same arguments always give the same value.
     */
    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * setup runs the full lifecycle, so the list already holds the stored rides.
     */
    private void open() {
        list = Robolectric.buildActivity(HistoryMemoryActivity.class, new Intent(app, HistoryMemoryActivity.class))
                .setup().get().findViewById(R.id.history_listView);
    }

    /**
     * Leaves out the header and the footer.
     */
    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    /**
     * Builds a fresh view for ride p, skipping the header.
     */
    private View row(int p) {
        return list.getAdapter().getView(p + 1, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
