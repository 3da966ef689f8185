/*
 * Tests the home screen, which hosts the Home, Light and More fragments behind bottom tabs and
 * reacts to the board's device id. Each test starts from a fully set-up home over a fresh phone
 * board. The device id writes the static NewMainActivity.carType, which teardown resets to hvb14
 * so the next test starts from a known value. Teardown also clears killed processes so exit checks
 * start clean. shown() finds the visible fragment by scanning the fragment manager.
 */
package com.melrenex.kiwao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Board board;
    private NewMainActivity home;

    @Before
    public void start() {
        board = Board.phone();
        home = Robolectric.buildActivity(NewMainActivity.class, new Intent(app, NewMainActivity.class)).setup().get();
        Board.idle();
    }

    @After
    public void reset() {
        Board.idle();
        NewMainActivity.carType = "hvb14";
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Every tab tap is followed by an idle before any fragment or selection state is inspected.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        Board.idle();
    }

    /**
     * Returns the class of the first fragment that is not hidden, or null when all are hidden or
     * none has been added.
     */
    private Class<?> shown() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** Job 2: tabs switch, the bound service asks the board's id after CODE=OK, the reply sets carType and hides Light, an hvb13 shows it again, back twice exits. */
    @Test
    public void tabsDeviceIdAndExit() {
        assertEquals(HomeFragment.class, shown());
        tap(R.id.bottom_light);
        assertEquals(LightFragment.class, shown());
        assertTrue(home.findViewById(R.id.bottom_light).isSelected());
        assertFalse(home.findViewById(R.id.bottom_home).isSelected());
        tap(R.id.bottom_more);
        assertEquals(MoreFragment.class, shown());
        tap(R.id.bottom_home);
        assertEquals(HomeFragment.class, shown());

        board.connect();
        // The GETDEVID request is expected only after CODE=OK and 200 ms on the clock.
        board.says("CODE=OK");
        Board.advance(200);
        assertEquals("GETDEVID", board.lastText());
        // hvb12 sets carType and hides the Light tab; hvb13 then brings it back, so visibility
        // follows each new id.
        board.says("imoogoo-hvb12");
        assertEquals("hvb12", NewMainActivity.carType);
        assertEquals(View.GONE, home.findViewById(R.id.bottom_light).getVisibility());
        board.says("imoogoo-hvb13");
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_light).getVisibility());

        home.onBackPressed();
        assertEquals(app.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second back exits: the process is killed and the board's service no longer reports a
        // connected address.
        home.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(null, board.service.getConnectedAddress());
    }

    /** A recreated home takes over its restored tabs and shows one; back twice before the service is bound still exits. */
    @Test
    public void recreatedOrNotYetBound() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(app, NewMainActivity.class)).setup();
        home = controller.get();
        tap(R.id.bottom_light);
        // After recreate the field points at the new activity, so tap and shown act on it. The
        // restored manager holds Home and Light, the only tabs created before, with exactly one
        // visible; that one is Home even though Light was selected.
        home = controller.recreate().get();
        Board.idle();
        int shown = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        assertEquals(1, shown);
        assertEquals(HomeFragment.class, shown());

        // Only create() runs, so the activity is never started or resumed; two backs must still
        // kill the process.
        NewMainActivity unbound = Robolectric.buildActivity(NewMainActivity.class, new Intent(app, NewMainActivity.class)).create().get();
        unbound.onBackPressed();
        unbound.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Job 2 rule: hvb09 maps to hvb08, hvb13 and hvb14 to themselves, other ids leave carType alone. */
    @Test
    public void deviceIdMapping() {
        board.connect();
        // The cases run in order against one carType. imoogoo-hvb10, and a bare hvb12 without the
        // prefix, both leave the hvb13 set by the case before them. The first assert argument
        // names the failing input.
        String[][] cases = {{"imoogoo-hvb09", "hvb08"}, {"imoogoo-hvb14", "hvb14"}, {"imoogoo-hvb13", "hvb13"},
                {"imoogoo-hvb10", "hvb13"}, {"hvb12", "hvb13"}};
        for (String[] c : cases) {
            board.says(c[0]);
            assertEquals(c[0], c[1], NewMainActivity.carType);
        }
    }
}
