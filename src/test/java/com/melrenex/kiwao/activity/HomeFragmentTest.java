/*
 * Exercises the home dashboard inside NewMainActivity: the search and failure states, and how F1,
 * F2, F3 and F7 frames update speed, battery, odometer and trip. It also covers the power switch's
 * commands with its repeat-tap drop, and the four navigation buttons. A fresh activity is set up
 * before each test and destroyed after it. Board.advance moves the looper clock so that time-gated
 * behaviour can be reached without waiting.
 */
package com.melrenex.kiwao.activity;

import static com.melrenex.kiwao.Board.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.DiscoverActivity;
import com.melrenex.kiwao.sport.SportActivity;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Board board;
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity home;

    @Before
    public void start() {
        board = Board.phone();
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        home = controller.get();
        Board.idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        Board.idle();
    }

    /** Job 4: searching, the 20 s failure state, a frame's battery and speed, and the four buttons. */
    @Test
    public void dashboard() {
        assertEquals("Searching…", text(R.id.failer_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.failure_yuan).getVisibility());
        // Running the fragment's task directly stands in for the 20 s search timeout, so the
        // failure state shows without waiting.
        fragment().task.run();
        Board.idle();
        assertEquals("Failure", text(R.id.failer_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.failure_failure).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.failer_speed).getVisibility());

        board.connect();
        // 57 is the battery and 125 the speed in tenths, so the speed reads 12.5 and the gauge
        // uses failure_electricity_on5.
        board.says(frame(0xF1, 57, 125, 0));
        assertEquals(View.GONE, home.findViewById(R.id.failure_failure).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.failer_speed).getVisibility());
        assertEquals("12.5", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_on5, battery());
        assertEquals(DiscoverActivity.class.getName(), next(R.id.tb_iv_left));
        assertEquals(SettingActivity.class.getName(), next(R.id.tb_iv_right));
        assertEquals(ModelActivity.class.getName(), next(R.id.failer_mode));
        assertEquals(SportActivity.class.getName(), next(R.id.failer_track));
    }

    /** Job 5: the power switch writes nothing before data, then off / on; a fast repeat tap is dropped. */
    @Test
    public void powerSwitch() {
        board.connect();
        // Each counted tap first moves the clock on 1500 ms; the first tap comes before any F1
        // frame and writes nothing.
        Board.advance(1500);
        home.findViewById(R.id.failer_switch).performClick();
        assertNull(board.lastHex());
        board.says(frame(0xF1, 50, 0, 0));
        Board.advance(1500);
        home.findViewById(R.id.failer_switch).performClick();
        // The off command also resets the speed to "--".
        assertEquals("AA0F000CBB", board.lastHex());
        assertEquals("--", text(R.id.failer_speed));
        Board.idle();
        // Only the looper is drained and the clock is not moved, so this repeat tap is dropped and
        // the last write stays the off command.
        home.findViewById(R.id.failer_switch).performClick();
        assertEquals("AA0F000CBB", board.lastHex());
        Board.advance(1500);
        home.findViewById(R.id.failer_switch).performClick();
        assertEquals("AA0F010BBB", board.lastHex());
    }

    /** Frames: bad length, header or trailer dropped; battery bands; speed cap; F2/F3; F7 off / on; km/h and mph. */
    @Test
    public void frames() {
        board.connect();
        // Three broken frames: five bytes long, a wrong header, and a good frame whose trailer
        // byte at index 5 becomes 0xBA. None of them may change the speed or battery.
        board.says(new byte[]{(byte) 0xAA, (byte) 0xF1, 90, 50, (byte) 0xBB});
        board.says(frame(0xAB, 0xF1, 90, 50));
        byte[] trailer = frame(0xF1, 90, 50, 0);
        trailer[5] = (byte) 0xBA;
        board.says(trailer);
        assertEquals("--", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_off, battery());
        // A speed of 250 (25.0 km/h) is capped at 20.0, and battery 255 gives the full on10 gauge;
        // then battery 9 gives the lowest on gauge.
        board.says(frame(0xF1, 255, 250, 0));
        assertEquals("20.0", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_on10, battery());
        board.says(frame(0xF1, 9, 0, 0));
        assertEquals(R.drawable.failure_electricity_on, battery());
        // F2 0x01 0x2C is 300, shown as a 30.0 km odometer; F3 with 7 is a 0.7 km trip.
        board.says(frame(0xF2, 0x01, 0x2C, 0));
        board.says(frame(0xF3, 0, 7, 0));
        assertEquals("30.0", text(R.id.failer_odo_km));
        assertEquals("0.7", text(R.id.failer_dst_km));
        // F7 with 0x12 turns the readings off, so the following F1, F2 and F3 frames all show
        // "--"; 0x01 turns them back on.
        board.says(frame(0xF7, 0, 0x12, 0));
        board.says(frame(0xF1, 50, 100, 0));
        board.says(frame(0xF2, 0x01, 0x2C, 0));
        board.says(frame(0xF3, 0, 7, 0));
        assertEquals("--", text(R.id.failer_speed));
        assertEquals("--", text(R.id.failer_odo_km));
        assertEquals("--", text(R.id.failer_dst_km));
        board.says(frame(0xF7, 0, 0x01, 0));
        board.says(frame(0xF1, 50, 100, 0));
        assertEquals("10.0", text(R.id.failer_speed));

        // After the switch to mph, the pause and resume bring the change into effect. Then 12.5
        // km/h shows as 7.8 mph, 30.0 km as 18.6 mi and 10.0 km as 6.2 mi, each about 0.621 times
        // the km value, rounded to one decimal.
        MyApplication.preferences.edit().putBoolean("SpeedUnit", false).commit();
        controller.pause().resume();
        board.says(frame(0xF1, 50, 125, 0));
        board.says(frame(0xF2, 0x01, 0x2C, 0));
        board.says(frame(0xF3, 0, 100, 0));
        assertEquals("7.8", text(R.id.failer_speed));
        assertEquals("18.6", text(R.id.failer_odo_km));
        assertEquals("6.2", text(R.id.failer_dst_km));
        assertEquals("mph", text(R.id.failer_speed_type));
        assertEquals("mi", text(R.id.failer_km1));
    }

    /**
     * Finds the HomeFragment among the activity's attached fragments, and fails the test if there
     * is none.
     */
    private HomeFragment fragment() {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the battery view's background was created from, so gauges compare as
     * R.drawable ids.
     */
    private int battery() {
        return shadowOf(home.findViewById(R.id.failure_electricity).getBackground()).getCreatedFromResId();
    }

    /**
     * Drains the looper first so earlier work can't land after the click, then returns the class
     * of the activity the click started.
     */
    private String next(int id) {
        Board.idle();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }
}
