/*
 * Checks the device setting screen. An F6 report sets the force, sensitivity and speed bars.
 * Dragging a bar opens a confirm dialog, and only its OK writes the command. The mph layout folds
 * board speeds onto its own bar, and an hvb13 car type hides speed entirely. carType is a static
 * on NewMainActivity, so each test saves it before and restores it after. The screen is built
 * inside each test so that carType or the SpeedUnit preference can be set first.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    private String carType;
    private Board board;

    @Before
    public void phone() {
        carType = NewMainActivity.carType;
        board = Board.phone().connect();
    }

    @After
    public void restore() {
        NewMainActivity.carType = carType;
        Board.idle();
    }

    /** Job 10: an F6 report moves the km/h bars; a dragged bar asks to confirm, OK sends its command. */
    @Test
    public void reportThenConfirmedChange() {
        DeviceSettingActivity a = start();
        // With data 0x05 and 0x3A the bars read force 5, sensitivity 2 and km/h speed 9.
        board.says(Board.frame(0xF6, 0x05, 0x3A, 0));
        assertEquals(5, bar(a, R.id.force_seekbar).getProgress());
        assertEquals(2, bar(a, R.id.sensitivity_seekbar).getProgress());
        assertEquals(9, bar(a, R.id.speed_seekbar02).getProgress());
        // Dragging to the far end raises force from 5 to 6, as the dialog text shows.
        drag(bar(a, R.id.force_seekbar), 1f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.text_force_content) + 6,
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertNull(board.lastHex());
        dialog.findViewById(R.id.device_dialog_ok).performClick();
        assertEquals("AA5F0608BB", board.lastHex());
    }

    /** Job 10 rules: mph shows its bar and folds the board's speeds onto it; disconnected, a dragged bar snaps back. */
    @Test
    public void mphReportAndSnapBack() {
        // SpeedUnit false selects mph, and it is committed before start() so the screen sees it
        // when it is set up.
        MyApplication.preferences.edit().putBoolean("SpeedUnit", false).commit();
        DeviceSettingActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.layout_KPH).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_MPH).getVisibility());
        // Pairs of board speed and expected mph bar position. The speed is ORed into the low four
        // bits beside a fixed 0x10, so a speed of 2 lands at 0 and 15 lands at 8.
        int[][] speedToBar = {{2, 0}, {3, 1}, {5, 2}, {7, 3}, {8, 4}, {10, 5}, {11, 6}, {13, 7}, {15, 8}};
        for (int[] s : speedToBar) {
            board.says(Board.frame(0xF6, 0, 0x10 | s[0], 0));
            assertEquals(s[1], bar(a, R.id.speed_seekbar).getProgress());
        }
        // Once disconnected, a drag leaves the bar at 0 rather than at the end or at the last
        // reported 8. It shows the connect dialog and writes nothing.
        board.disconnect();
        drag(bar(a, R.id.speed_seekbar), 1f);
        assertEquals(0, bar(a, R.id.speed_seekbar).getProgress());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.device_setting_ok));
        assertNull(board.lastHex());
    }

    /** Job 10: an hvb13 board has no speed limit, so the speed bars stay hidden. */
    @Test
    public void hvb13HidesSpeed() {
        NewMainActivity.carType = "hvb13";
        DeviceSettingActivity a = start();
        for (int id : new int[]{R.id.layout_KPH, R.id.layout_MPH, R.id.speed_view}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    private static DeviceSettingActivity start() {
        DeviceSettingActivity a = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)).setup().get();
        Board.idle();
        return a;
    }

    private static SeekBar bar(DeviceSettingActivity a, int id) {
        return (SeekBar) a.findViewById(id);
    }

    /**
     * Touches a point inside the bar's padded track, where fraction 0 is the left edge and 1 the
     * right. A down and then an up 50 ms later at the same point let the bar's change and
     * stop-tracking callbacks fire. Board.idle then runs whatever they queued.
     */
    private static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Board.idle();
    }
}
