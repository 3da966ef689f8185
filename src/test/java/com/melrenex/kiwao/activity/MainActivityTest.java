/*
 * Drives the dashboard activity through Robolectric against a simulated board. Each test builds a
 * fully set-up MainActivity over a fresh phone board, pushes frames or text through the board,
 * idles, and then reads views or the next started activity. Setup and teardown are paired because
 * the activity owns a timer, which teardown cancels before pausing, stopping and destroying the
 * activity. The helpers turn a view id into its text, into the resource the battery background was
 * created from, or into the class of the screen its click launches.
 */
package com.melrenex.kiwao.activity;

import static com.melrenex.kiwao.Board.frame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Board board;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        board = Board.phone();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // Idles once so that every test starts after the work the activity queued while coming up.
        Board.idle();
    }

    @After
    public void stop() {
        // The timer is cancelled while the activity still exists, so it stops scheduling the task
        // before the lifecycle is taken down.
        main.timer.cancel();
        controller.pause().stop().destroy();
    }

    /** Job 18: failure icon after 20 s opens Faliuer (and back resumes), none once connected; frames with the F2/F3 swap by car type; settings, mode, ride. */
    @Test
    public void dashboard() {
        // Running the task directly takes the place of the timer firing. Because the board is not
        // connected, the task must show the failure icon and hide the speed.
        main.task.run();
        Board.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.failure_failure).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.failer_speed).getVisibility());
        assertEquals(Faliuer.class.getName(), next(R.id.failure_failure));
        // Simulates coming back from the failure screen; the asserts that follow expect the
        // activity to keep working after this restart.
        controller.pause().stop().restart().resume();

        // Connecting alone hides the icon, and running the task again must keep it hidden.
        board.connect();
        assertEquals(View.GONE, main.findViewById(R.id.failure_failure).getVisibility());
        main.task.run();
        Board.idle();
        assertEquals(View.GONE, main.findViewById(R.id.failure_failure).getVisibility());
        // The expected values are speed 12.3 and battery band on5 for bytes 57 and 123.
        board.says(frame(0xF1, 57, 123, 0));
        assertEquals("12.3", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_on5, battery());
        // Before any device id is received, the F2 value lands in distance (30.0) and the F3 value
        // in odometer (0.7).
        board.says(frame(0xF2, 0x01, 0x2C, 0));
        board.says(frame(0xF3, 0, 7, 0));
        assertEquals("30.0", text(R.id.failer_dst_km));
        assertEquals("0.7", text(R.id.failer_odo_km));
        // After the hvb14 id the two are swapped, so F2's 50 shows as odometer 5.0 and F3's 9
        // shows as distance 0.9.
        board.says("imoogoo-hvb14");
        board.says(frame(0xF2, 0, 50, 0));
        board.says(frame(0xF3, 0, 9, 0));
        assertEquals("5.0", text(R.id.failer_odo_km));
        assertEquals("0.9", text(R.id.failer_dst_km));
        // Each next() consumes the launch queued by its own click, so the three checks cannot see
        // each other's intents.
        assertEquals(SettingActivity.class.getName(), next(R.id.top_set));
        assertEquals(ModelActivity.class.getName(), next(R.id.failer_mode));
        assertEquals(GPSActivity.class.getName(), next(R.id.failer_track));
    }

    /** Frames: bad length, header or trailer dropped; battery bands; zero speed; F7 off drops frames, F7 on. */
    @Test
    public void frames() {
        board.connect();
        // These three frames break the length, the header and the trailer in turn. None may reach
        // the display, so the speed still reads --.
        board.says(new byte[]{(byte) 0xAA, (byte) 0xF1, 90, 50, (byte) 0xBB});
        board.says(frame(0xAB, 0xF1, 90, 50));
        byte[] trailer = frame(0xF1, 90, 50, 0);
        // Index 5 holds the trailer byte of a frame() result, so changing it alone leaves a frame
        // that differs only in its trailer.
        trailer[5] = (byte) 0xBA;
        board.says(trailer);
        assertEquals("--", text(R.id.failer_speed));
        // Edge case: 255 with 0 must give a speed of exactly 0 and the top band, on10.
        board.says(frame(0xF1, 255, 0, 0));
        assertEquals("0", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_on10, battery());
        // F7 with 0x12 switches reception off, so the F1 and F2 frames after it leave speed and
        // distance at --. F7 with 0x01 turns reception back on, and the same F1 frame then gives
        // 0.5 and the band with no number.
        board.says(frame(0xF7, 0, 0x12, 0));
        board.says(frame(0xF1, 9, 5, 0));
        board.says(frame(0xF2, 0, 5, 0));
        assertEquals("--", text(R.id.failer_speed));
        assertEquals("--", text(R.id.failer_dst_km));
        board.says(frame(0xF7, 0, 0x01, 0));
        board.says(frame(0xF1, 9, 5, 0));
        assertEquals("0.5", text(R.id.failer_speed));
        assertEquals(R.drawable.failure_electricity_on, battery());
    }

    /** Job 25: getCharacterNum counts non-ASCII twice; lengthFilter refuses a whole insert past the limit with a toast. */
    @Test
    public void lengthFilter() {
        // Null and empty both count 0; a, 中 and é count 1 + 2 + 2 = 5.
        assertEquals(0, MainActivity.getCharacterNum(null));
        assertEquals(0, MainActivity.getCharacterNum(""));
        assertEquals(5, MainActivity.getCharacterNum("a中é"));
        EditText edit = new EditText(main);
        // The limit is 10 counted units. abcdef is 6; 中文中 would add 6 for a total of 12, so it is
        // refused whole and the toast shows. 中文 adds 4 for exactly 10 and is kept, so the limit is
        // inclusive and only the refusal toasts.
        MainActivity.lengthFilter(main, edit, 10, R.string.toast_exit);
        edit.append("abcdef");
        edit.append("中文中");
        assertEquals("abcdef", edit.getText().toString());
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        edit.append("中文");
        assertEquals("abcdef中文", edit.getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int battery() {
        // Reads which drawable resource the battery background was created from, so the band is
        // compared by resource id.
        return shadowOf(main.findViewById(R.id.failure_electricity).getBackground()).getCreatedFromResId();
    }

    private String next(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns. If the click launched nothing it
        // returns null and this line throws.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
