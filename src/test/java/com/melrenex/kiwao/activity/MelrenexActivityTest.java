/*
 * Checks the start screen. Building it binds one service, its logo and coming-soon buttons launch
 * their screens, and back needs two presses to finish it and kill the process. A second test
 * removes Bluetooth support and makes any unbind throw, so creating and destroying the screen
 * passes only if it finishes at once and never unbinds. Teardown clears the recorded killed
 * processes so that wasKilled starts false in the next test.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.DiscoverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MelrenexActivityTest {

    @After
    public void clear() {
        ShadowProcess.clearKilledProcesses();
        Board.idle();
    }

    /** Job 17: binds the service; logo opens Discover, coming-soon opens ComSoon, whose back closes it; back warns once, then exits. */
    @Test
    public void startScreen() {
        Board.phone();
        MelrenexActivity a = Robolectric.buildActivity(MelrenexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MelrenexActivity.class)).setup().get();
        Board.idle();
        // Counting bound connections on the application shadow checks the bind made during setup.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        a.findViewById(R.id.kxo_logo).performClick();
        assertEquals(DiscoverActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.kxo_comsoon).performClick();
        Intent soon = shadowOf(a).getNextStartedActivity();
        assertEquals(ComSoon.class.getName(), soon.getComponent().getClassName());
        // ComSoon is built from the captured intent, so it receives whatever extras the start
        // screen put there. Its title must be the coming-soon string.
        ComSoon comSoon = Robolectric.buildActivity(ComSoon.class, soon).setup().get();
        assertEquals(a.getString(R.string.coming_soon), ((TextView) comSoon.findViewById(R.id.tb_tv_center)).getText().toString());
        comSoon.findViewById(R.id.tb_iv_left).performClick();
        assertTrue(comSoon.isFinishing());
        // The first press only toasts: the activity neither finishes nor kills the process until
        // the second press.
        a.onBackPressed();
        assertEquals(a.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Without a Bluetooth adapter the screen closes, and its destroy unbinds no service it never bound. */
    @Test
    public void closesWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With unbind set to throw IllegalArgumentException, the destroy call below fails the test
        // if the screen tries to unbind.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // Only create() runs, since the screen is expected to finish before it would start.
        ActivityController<MelrenexActivity> c = Robolectric.buildActivity(MelrenexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MelrenexActivity.class)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
