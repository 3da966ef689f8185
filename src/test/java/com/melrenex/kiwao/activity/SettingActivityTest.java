/*
 * Checks the settings screen in two states read from shared preferences. With isConnect false, the
 * entries that need the board only show the disconnected warning. With isConnect true, the speed
 * unit toggles and is saved, and each entry opens its screen.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void idle() {
        Board.idle();
    }

    /** Job 8: board name shown; disconnected, entries and unit warn; connected, the unit is saved and entries open. */
    @Test
    public void settings() {
        SharedPreferences p = MyApplication.preferences;
        // commit() writes the values before the activity is built, and the name must appear
        // exactly as stored.
        p.edit().putString("BluetoothName", "Kiwao-7").putBoolean("isConnect", false).commit();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup();
        SettingActivity a = c.get();
        View unit = a.findViewById(R.id.switch_unit_btn);
        assertEquals("Kiwao-7", ((TextView) a.findViewById(R.id.bleName)).getText().toString());
        // No SpeedUnit has been saved yet, and the unit switch starts selected.
        assertTrue(unit.isSelected());
        tap(a, R.id.set_Device);
        tap(a, R.id.switch_unit_btn);
        assertEquals(a.getString(R.string.label_warning_disconnected), ShadowToast.getTextOfLatestToast());
        // Neither tap may start a screen or change the unit, and SpeedUnit stays absent.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(unit.isSelected());
        assertFalse(p.contains("SpeedUnit"));

        p.edit().putBoolean("isConnect", true).commit();
        // The flag changes while the screen is open, and the pause and resume come before the next
        // taps, which expect connected behavior.
        c.pause().resume();
        tap(a, R.id.switch_unit_btn);
        assertFalse(unit.isSelected());
        // Deselecting the switch saves SpeedUnit as false; the default of true in this read means
        // a missing write would fail the assert.
        assertFalse(p.getBoolean("SpeedUnit", true));
        int[] ids = {R.id.set_Rename, R.id.set_Device, R.id.set_auto_shut, R.id.self_check};
        // Each id is paired by index with the screen its tap must launch; the Rename entry opens
        // the password screen.
        Class<?>[] screens = {ResetPwdActivity.class, DeviceSettingActivity.class, AutoShutDownActivity.class,
                SelfCheckActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(a, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void tap(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        Board.idle();
    }
}
