/*
 * Drives the auto shut-down screen against a simulated board: FA reports set which of five
 * countdown marks shows, and OK writes a command only after a time has been picked by hand. Each
 * test builds the activity after a connected Board exists, and each tap is followed by Board.idle
 * so queued main-looper work runs before the next check.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoShutDownActivityTest {
    /**
     * Marks in list order for 10, 30, 60, 90 and 120 minutes; assertMark takes an index into this
     * array, so 2 is the 60-minute mark.
     */
    private static final int[] MARKS = {R.id.Countdown10, R.id.Countdown30, R.id.Countdown60, R.id.Countdown90,
            R.id.Countdown120};
    private Board board;
    private AutoShutDownActivity a;

    @Before
    public void start() {
        board = Board.phone().connect();
        a = Robolectric.buildActivity(AutoShutDownActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoShutDownActivity.class)).setup().get();
        Board.idle();
    }

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 11: an FA report marks its minutes; OK sends nothing until a time is picked; a picked time is marked and OK sends its command. */
    @Test
    public void reportThenPickAndSend() {
        // A report of 60 maps to index 2 in MARKS.
        board.says(Board.frame(0xFA, 60, 0, 0));
        assertMark(2);
        tap(R.id.shut_down_ok);
        // A reported time alone is not a pick, so OK has written nothing yet.
        assertNull(board.lastHex());
        tap(R.id.layout02);
        assertMark(1);
        tap(R.id.shut_down_ok);
        assertEquals("AABF1E05BB", board.lastHex());
    }

    /** Job 11 rules: before any data OK only warns; reports of 120 and 90 mark theirs, an unlisted value marks 10. */
    @Test
    public void reportMapping() {
        tap(R.id.layout05);
        tap(R.id.shut_down_ok);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.device_setting_ok));
        assertNull(board.lastHex());
        // Pairs of reported minutes and expected mark index; 45 is not a listed time and falls
        // back to index 0, the 10-minute mark.
        int[][] minutesToMark = {{120, 4}, {90, 3}, {45, 0}};
        for (int[] m : minutesToMark) {
            board.says(Board.frame(0xFA, m[0], 0, 0));
            assertMark(m[1]);
        }
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        Board.idle();
    }

    /**
     * Exactly one mark may show: the one at index must be VISIBLE and every other must be GONE.
     */
    private void assertMark(int index) {
        for (int i = 0; i < MARKS.length; i++) {
            assertEquals(i == index ? View.VISIBLE : View.GONE, a.findViewById(MARKS[i]).getVisibility());
        }
    }
}
