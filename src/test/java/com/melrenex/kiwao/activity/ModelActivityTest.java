/*
 * Tests the mode screen against a connected board. An F6 report selects the mode background, a tap
 * picks a mode locally, and OK sends three frames spaced by 150 ms of simulated time. The shown()
 * helper compares the background by the drawable resource it was created from.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelActivityTest {
    private Board board;
    private ModelActivity a;

    @Before
    public void start() {
        board = Board.phone().connect();
        a = Robolectric.buildActivity(ModelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModelActivity.class)).setup().get();
        Board.idle();
    }

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 13: an F6 report shows its mode; a picked mode shows at once and OK sends force, speed, sensitivity. */
    @Test
    public void reportThenPickAndSend() {
        board.says(Board.frame(0xF6, 0x05, 0x3A, 0));
        assertEquals(R.drawable.model_advanverd, shown());
        a.findViewById(R.id.model_normal).performClick();
        Board.idle();
        assertEquals(R.drawable.model_normal, shown());
        // Picking a mode sends nothing; only OK sends.
        assertNull(board.lastHex());
        a.findViewById(R.id.model_ok).performClick();
        assertEquals("AA5F0409BB", board.lastHex());
        // The second and third frames appear only after the clock moves 150 ms each, so the sends
        // are spread over time rather than made back to back.
        Board.advance(150);
        assertEquals("AA6F0A08BB", board.lastHex());
        Board.advance(150);
        assertEquals("AA7F0307BB", board.lastHex());
    }

    /** Job 13 rules: the report's three outcomes, beginner only with low mode, force and sensitivity. */
    @Test
    public void reportOutcomes() {
        // Each row is an F6 payload. The second and third rows each change one hex digit of the
        // beginner row's last byte, and both fall to normal. The last row reports advanced. All
        // rows run in order on one screen.
        int[][] frames = {{0x02, 0x3A}, {0x02, 0x4A}, {0x02, 0x3B}, {0x01, 0x71}};
        int[] modes = {R.drawable.model_beginner, R.drawable.model_normal, R.drawable.model_normal,
                R.drawable.model_advanverd};
        for (int i = 0; i < frames.length; i++) {
            board.says(Board.frame(0xF6, frames[i][0], frames[i][1], 0));
            assertEquals(modes[i], shown());
        }
    }

    private int shown() {
        return shadowOf(a.findViewById(R.id.model_bg).getBackground()).getCreatedFromResId();
    }
}
