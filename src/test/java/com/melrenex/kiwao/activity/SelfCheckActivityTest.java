/*
 * Tests the self-check screen on a connected board. The screen sends one command when shown and
 * another when paused, and the start button begins a 2 s ring. One status frame received after the
 * ring ends sets eleven icons and the percent text. Time moves only through Board.advance, so each
 * test places its frames before or after the 2 s mark. status() builds the 17-byte frame the board
 * would send.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckActivityTest {
    /**
     * Icon ids are in the order of the status items, so index i checks byte i + 1.
     */
    private static final int[] ICONS = {R.id.iv_check01, R.id.iv_check02, R.id.iv_check03, R.id.iv_check04,
            R.id.iv_check05, R.id.iv_check06, R.id.iv_check07, R.id.iv_check08, R.id.iv_check09, R.id.iv_check10,
            R.id.iv_check11};
    private Board board;
    private ActivityController<SelfCheckActivity> c;
    private SelfCheckActivity a;

    @Before
    public void start() {
        board = Board.phone().connect();
        c = Robolectric.buildActivity(SelfCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfCheckActivity.class)).setup();
        a = c.get();
        Board.idle();
    }

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 12: start command on show, the ring fills over 2 s, a status frame sets icons and percent, stop on leaving. */
    @Test
    public void selfCheck() {
        assertEquals("AA8F010ABB", board.lastHex());
        check();
        assertEquals("Checking", percent());
        Board.advance(1000);
        Canvas canvas = new Canvas();
        a.findViewById(R.id.self_circle).draw(canvas);
        // Arc index 1 is the ring being filled. At 1000 of 2000 ms it starts at -90 and sweeps
        // 180, half of 360, with 7.2 degrees (2 percent of the circle) of slack for timing.
        ShadowCanvas.ArcPaintHistoryEvent ring = shadowOf(canvas).getDrawnArc(1);
        assertEquals(-90f, ring.startAngle, 0f);
        assertEquals(180f, ring.sweepAngle, 7.2f);
        Board.advance(1100);
        // Items 2, 5 and 9 are non-zero and get the error icon. The other 8 of 11 are normal,
        // which is 72.7% and is expected to show as 73%.
        board.says(status(0, 0, 1, 0, 0, 2, 0, 0, 0, 3, 0));
        for (int i = 0; i < ICONS.length; i++) {
            int icon = i == 2 || i == 5 || i == 9 ? R.drawable.iocn_check_error : R.drawable.iocn_check_normal;
            assertEquals(icon, shadowOf(((ImageView) a.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
        }
        assertEquals("73%", percent());
        c.pause();
        assertEquals("AA8F000BBB", board.lastHex());
    }

    /** Job 12 rules: frames before the ring ends and after one was applied are ignored; each run counts afresh. */
    @Test
    public void framesOutsideTheWindowIgnored() {
        // Zeros in all 11 items mean every part is normal.
        int[] allNormal = new int[11];
        check();
        Board.advance(1000);
        board.says(status(allNormal));
        assertEquals("Checking", percent());
        Board.advance(1100);
        board.says(status(allNormal));
        assertEquals("100%", percent());
        // Once a frame has been applied, a later all-error frame changes nothing. A new run
        // accepts the same frame after 2100 ms and shows 0%.
        board.says(status(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals("100%", percent());
        check();
        Board.advance(2100);
        board.says(status(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals("0%", percent());
    }

    private void check() {
        a.findViewById(R.id.btn_check_start).performClick();
        Board.idle();
    }

    private String percent() {
        return ((TextView) a.findViewById(R.id.progress_percent)).getText().toString();
    }

    private static byte[] status(int... items) {
        // Byte 0 is 0xAB and byte 16 is 0xBB. Items fill bytes 1 onward and the bytes after the
        // last item stay 0, so at most 15 items fit before the trailer.
        byte[] frame = new byte[17];
        frame[0] = (byte) 0xAB;
        frame[16] = (byte) 0xBB;
        for (int i = 0; i < items.length; i++) {
            // OR with 0x30 turns each item from 0 to 9 into its ASCII digit, so 0 is sent as 0x30
            // and 3 as 0x33.
            frame[i + 1] = (byte) (0x30 | items[i]);
        }
        return frame;
    }
}
