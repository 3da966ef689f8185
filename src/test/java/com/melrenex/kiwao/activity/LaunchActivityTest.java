/*
 * Walks the launch flow. The splash waits out its fade and asks for fine location. On a grant it
 * starts the user guide on first run, or the home screen on later runs. A denial or missing
 * Bluetooth either keeps the splash open or closes it. Permission replies are delivered through
 * Android's activity-result path for permission requests, so the splash's own result handling
 * runs.
 */
package com.melrenex.kiwao.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the splash from the app's launcher intent, the entry the package declares for launch.
     */
    private Activity splash() {
        return Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Moves the clock 2500 ms past the fade and checks that the last request was for
     * ACCESS_FINE_LOCATION. It then replies with the given result through the requestPermissions
     * result channel, putting the names and results in the extras that channel reads. It returns
     * the next activity the splash started, or null if there is none.
     */
    private Intent answer(Activity splash, int result) {
        Board.advance(2500);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Job 1: after the fade and the granted permission, the guide on first run stores isFirstIn=false and goes home; the next start goes home. */
    @Test
    public void firstRunGuideThenHome() {
        Board.phone();
        Intent guide = answer(splash(), PERMISSION_GRANTED);
        assertEquals(UserGuideActivity.class.getName(), screen(guide));
        Activity guideScreen = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.guide_start).performClick();
        // Reading with a default of true means a missing value also fails, so the guide must
        // really have stored false.
        assertFalse(MyApplication.preferences.getBoolean("isFirstIn", true));
        assertEquals(NewMainActivity.class.getName(), screen(shadowOf(guideScreen).getNextStartedActivity()));
        assertTrue(guideScreen.isFinishing());
        // A second splash now goes straight home and finishes itself.
        Activity again = splash();
        assertEquals(NewMainActivity.class.getName(), screen(answer(again, PERMISSION_GRANTED)));
        assertTrue(again.isFinishing());
    }

    /** Job 1 rules: a denial asks again and stays, after "don't ask again" it only stays, an interrupted request changes nothing; no BLE closes the splash; no Bluetooth toasts and closes it. */
    @Test
    public void deniedOrNoBluetooth() {
        Board.phone();
        Activity splash = splash();
        // With a rationale due, a denial asks again: the next started intent is the system's
        // permission request action, and the splash stays open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", answer(splash, PERMISSION_DENIED).getAction());
        assertFalse(splash.isFinishing());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        // Without a rationale the denial must not ask again; the last request is kept to prove
        // that no new one is made.
        ShadowActivity.PermissionsRequest last = shadowOf(splash).getLastRequestedPermission();
        answer(splash, PERMISSION_DENIED);
        // An empty result, as from an interrupted request, must also leave the last request
        // unchanged and the splash open.
        splash.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertSame(last, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
        // Without BLE the splash finishes itself; with no Bluetooth at all it also shows the
        // no_bt_device toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertTrue(splash().isFinishing());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(splash().isFinishing());
        assertEquals(app.getString(R.string.no_bt_device), ShadowToast.getTextOfLatestToast());
    }
}
