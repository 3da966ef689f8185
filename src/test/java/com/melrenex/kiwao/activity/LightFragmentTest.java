/*
 * Tests the light tab of NewMainActivity for an hvb13 board, which talks in +PRGB text commands.
 * Opening the tab sends a query, and the board's reply sets the switch. The mode buttons, colour
 * wheel, presets and brightness bar each send a command built from the stored colour and
 * brightness. The presets show the colour bytes go in green, red, blue order, and each channel is
 * scaled by the brightness level out of 255. carType is set to hvb13 before the activity is built;
 * otherBoards shows that other boards send nothing and ignore replies.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightFragmentTest {
    private Board board;
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity home;

    @Before
    public void start() {
        NewMainActivity.carType = "hvb13";
        board = Board.phone();
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        home = controller.get();
        Board.idle();
    }

    @After
    public void stop() {
        NewMainActivity.carType = "hvb14";
        controller.pause().stop().destroy();
        Board.idle();
    }

    /** Job 6: query, the board's reply sets the switch, a mode, a wheel touch stored and sent in that mode, switch off / on. */
    @Test
    public void lights() {
        open();
        assertEquals("+PRGB=?", board.lastText());
        // This reply turns the switch on; an AE reply later turns it off.
        board.says("+PRGB=A400FF0000");
        assertTrue(view(R.id.light_switch).isSelected());
        click(R.id.randomBtn);
        assertEquals("+PRGB=A205ffffff", board.lastText());
        assertTrue(view(R.id.randomBtn).isSelected());
        assertFalse(view(R.id.solidBtn).isSelected());
        // A press at the wheel's centre and a move straight above it pick the colour at 90
        // degrees. It is sent in Random mode as ff8000 and stored as green 255 and blue 0.
        touch(MotionEvent.ACTION_DOWN, 0.5f);
        touch(MotionEvent.ACTION_MOVE, -1);
        assertEquals("+PRGB=A205ff8000", board.lastText());
        assertEquals(255, MyApplication.preferences.getInt("Color_green", -1));
        assertEquals(0, MyApplication.preferences.getInt("Color_blue", -1));
        assertEquals(90, marker(), 0.5);
        // Switch changes are checked only after the clock moves 300 ms. Off resends the current
        // mode and colour under AE, and on sends AF with zeroed data.
        click(R.id.light_switch);
        Board.advance(300);
        assertFalse(view(R.id.light_switch).isSelected());
        assertEquals("+PRGB=AE05ff8000", board.lastText());
        click(R.id.light_switch);
        Board.advance(300);
        assertEquals("+PRGB=AF00000000", board.lastText());
        board.says("+PRGB=AE00000000");
        assertFalse(view(R.id.light_switch).isSelected());
    }

    /** Colour scaled by the brightness bar, which never goes below 2, also in the mode commands. */
    @Test
    public void brightness() {
        open();
        board.says("+PRGB=A400FF0000");
        touch(MotionEvent.ACTION_DOWN, 0.5f);
        touch(MotionEvent.ACTION_UP, -1);
        // Brightness 128 scales ff and 80 down to 80 and 40. At 0 the level is raised to 2, giving
        // 02 and 01, and 2 is the level stored.
        seek(128);
        assertEquals("+PRGB=A400804000", board.lastText());
        seek(0);
        assertEquals("+PRGB=A400020100", board.lastText());
        assertEquals(2, MyApplication.preferences.getInt("Bright_level", -1));
        // Stealth sends under A3 with the same scaled colour.
        click(R.id.stealthBtn);
        assertEquals("+PRGB=A300020100", board.lastText());
        // A stored level below 2 shows as 2 once the fragment resumes.
        MyApplication.preferences.edit().putInt("Bright_level", 1).commit();
        controller.pause().resume();
        assertEquals(2, ((SeekBar) view(R.id.light_seekbar)).getProgress());
    }

    /** The four presets move the marker, select Solid and send their colour; the brightness bar goes on in Solid, a mode with the preset's colour at that brightness. */
    @Test
    public void presets() {
        open();
        board.says("+PRGB=A400FF0000");
        click(R.id.randomBtn);
        // Each call gives a preset, its expected command and its marker angle: red, green and blue
        // sit at 0, 120 and 240 degrees, and yellow at 60.
        preset(R.id.light_circleY, "+PRGB=A400ffff00", 60);
        assertTrue(view(R.id.solidBtn).isSelected());
        preset(R.id.light_circleG, "+PRGB=A400ff0000", 120);
        preset(R.id.light_circleB, "+PRGB=A4000000ff", 240);
        preset(R.id.light_circleR, "+PRGB=A40000ff00", 0);
        assertEquals(255, MyApplication.preferences.getInt("Color_red", -1));
        assertEquals(0, MyApplication.preferences.getInt("Color_blue", -1));
        // At brightness 128 red becomes 80 in the middle byte, and the next preset is sent at that
        // brightness. Random then reuses that scaled colour under A2 with 05.
        seek(128);
        assertEquals("+PRGB=A400008000", board.lastText());
        preset(R.id.light_circleG, "+PRGB=A400800000", 120);
        click(R.id.randomBtn);
        assertEquals("+PRGB=A205800000", board.lastText());
    }

    /** Not connected: the connect dialog; light off: the light-on dialog; nothing sent. */
    @Test
    public void dialogs() {
        open();
        // The board is connected but has not replied, so Solid shows the dialog with
        // device_setting_ok, and OK dismisses it.
        click(R.id.solidBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.device_setting_ok));
        dialog.findViewById(R.id.device_setting_ok).performClick();
        assertFalse(dialog.isShowing());
        // With the light reported off, a preset shows the light-on dialog; a second later the last
        // write is still the opening query.
        board.says("+PRGB=AE00000000");
        click(R.id.light_circleR);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lighton_ok));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Board.advance(1000);
        assertEquals("+PRGB=?", board.lastText());
    }

    /** Other boards: no query, the reply ignored, switch, modes and presets send nothing. */
    @Test
    public void otherBoards() {
        NewMainActivity.carType = "hvb14";
        open();
        assertNull(board.lastText());
        board.says("+PRGB=A400FF0000");
        assertFalse(view(R.id.light_switch).isSelected());
        // The switch changes its own state here, but no command goes out.
        click(R.id.light_switch);
        click(R.id.randomBtn);
        click(R.id.light_circleR);
        Board.advance(1000);
        assertTrue(view(R.id.light_switch).isSelected());
        assertNull(board.lastText());
    }

    private void open() {
        board.connect();
        click(R.id.bottom_light);
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        Board.idle();
        view(id).performClick();
        Board.idle();
    }

    /**
     * y is a fraction of the wheel's height, taken at its horizontal centre: 0.5 is the centre and
     * -1 lies a full height above the top.
     */
    private void touch(int action, float y) {
        View wheel = view(R.id.color_picker_view);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.getWidth() / 2f, wheel.getHeight() * y, 0));
    }

    /**
     * Sets progress directly and then calls the stop-tracking callback itself, because setProgress
     * alone doesn't call it.
     */
    private void seek(int level) {
        SeekBar bar = (SeekBar) view(R.id.light_seekbar);
        bar.setProgress(level);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Moves the clock 1000 ms so the preset's command has been written before it is checked.
     */
    private void preset(int id, String command, double degrees) {
        click(id);
        Board.advance(1000);
        assertEquals(command, board.lastText());
        assertEquals(degrees, marker(), 0.5);
    }

    /**
     * Draws the wheel onto a recording canvas and takes the third circle drawn as the marker. Its
     * offset from the centre becomes an angle, with y flipped for screen coordinates, normalised
     * to 0 to 360 degrees.
     */
    private double marker() {
        View wheel = view(R.id.color_picker_view);
        Canvas canvas = new Canvas();
        wheel.draw(canvas);
        float x = shadowOf(canvas).getDrawnCircle(2).centerX - wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f - shadowOf(canvas).getDrawnCircle(2).centerY;
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
