/*
 * Checks two small screens by building each one fully, clicking one button and reading whether the
 * screen finishes. The failure screen's settings button must also launch the settings screen as it
 * closes.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrenex.kiwao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /** Job 19: continue and back close the failure screen; settings opens Settings and closes it. */
    @Test
    public void failureScreen() {
        assertTrue(tap(Faliuer.class, R.id.Continue).isFinishing());
        assertTrue(tap(Faliuer.class, R.id.top_back).isFinishing());
        Activity a = tap(Faliuer.class, R.id.top_set);
        assertTrue(a.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 20: each of the missed-account screen's three buttons closes it. */
    @Test
    public void missedAccountScreen() {
        for (int id : new int[]{R.id.account_back, R.id.account_dui, R.id.miss_ok}) {
            assertTrue(tap(Missactivity.class, id).isFinishing());
        }
    }

    /**
     * A fresh, fully set-up activity is built for every tap, so one button's finish cannot affect
     * the next check.
     */
    private static Activity tap(Class<? extends Activity> type, int id) {
        Activity a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        a.findViewById(id).performClick();
        return a;
    }
}
