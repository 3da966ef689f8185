/*
 * Drives the Bluetooth discovery screen under Robolectric against the shared Board fake. A BLE
 * scan result is pushed into every registered scan callback, and the test checks the listed row
 * and flips the scan toggle. Tapping the row connects and raises the password dialog. The password
 * exchange then runs through Board: the test reads each text the screen writes and replies with
 * CODE answers. A second test builds the screen only as far as create, to cover the path without
 * BLE.
 */
package com.melrenex.kiwao.bluetoothcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.activity.NewMainActivity;
import com.melrenex.kiwao.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {
    /**
     * Application context from Robolectric, used to build intents and read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the TextView with this id under root; the cast throws ClassCastException
     * if the id names another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Acts on whichever dialog was shown last, so it must be called after the screen has raised
     * the password dialog. It types the password and presses confirm, then returns the dialog so
     * the caller can check whether it stayed open or was replaced.
     */
    private static Dialog enter(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.blue_pwd)).setText(password);
        dialog.findViewById(R.id.blue_dialog_confirm).performClick();
        return dialog;
    }

    /** Job 3: a scanned board is listed, the scan button toggles, a tap connects, the password dialog refuses empty input, a wrong code asks again, the right one opens home. */
    @Test
    public void scanConnectAndPassword() throws InterruptedException {
        // board.service, board.accept and board.says below all act on this instance.
        Board board = Board.phone();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // setup runs the lifecycle through resume, so the loop below reaches the screen only
        // through scan callbacks registered by then.
        DiscoverActivity screen = Robolectric.buildActivity(DiscoverActivity.class, new Intent(app, DiscoverActivity.class)).setup().get();
        BluetoothDevice device = adapter.getRemoteDevice(Board.ADDRESS);
        shadowOf(device).setName("imoogoo-hvb12");
        // Every registered callback gets the same result, with RSSI -50, timestamp 0 and no scan
        // record.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        // Runs pending main-looper work so the adapter has drawn the row before it is read.
        Board.idle();
        ListView list = screen.findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("imoogoo-hvb12", text(row, R.id.device_name));
        assertEquals(Board.ADDRESS, text(row, R.id.device_address));

        // The first click stops the running scan, so the label returns to the scan text and the
        // spinner hides. The second click restarts it, which the service then reports as scanning.
        screen.findViewById(R.id.top_action_tv).performClick();
        assertEquals(app.getString(R.string.label_common_scan), text(screen.getWindow().getDecorView(), R.id.top_action_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.top_action_jiazai).getVisibility());
        screen.findViewById(R.id.top_action_tv).performClick();
        assertEquals(app.getString(R.string.label_common_scanning), text(screen.getWindow().getDecorView(), R.id.top_action_tv));
        assertTrue(board.service.isScanning());

        // Tapping the first row shows the connecting view. board.accept() completes the
        // connection, after which the row marks the device as selected and the password dialog is
        // up.
        list.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discover_connecting).getVisibility());
        board.accept();
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_selected).getVisibility());
        // A blank password "  " leaves the dialog open and toasts. " 1234 " is trimmed before it
        // is written as CODE=1234.
        Dialog first = enter("  ");
        assertTrue(first.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("password can not be empty."));
        enter(" 1234 ");
        assertFalse(first.isShowing());
        assertEquals("CODE=1234", board.lastText());
        // CODE=ERR toasts the connect error and raises a new dialog, so the next enter works on a
        // dialog other than the first.
        board.says("CODE=ERR");
        assertEquals(app.getString(R.string.bluetooth_alert_connect_error1_message), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, enter("4321"));
        assertEquals("CODE=4321", board.lastText());

        // CODE=OK opens the home screen and keeps the accepted password under old_password.
        board.says("CODE=OK");
        assertEquals(NewMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4321", MyApplication.preferences.getString("old_password", null));
        // GETDEVID is written later and not on the test thread, so the loop polls every 20 ms for
        // at most 100 rounds, about 2 s, before the final check.
        for (int i = 0; i < 100 && !"GETDEVID".equals(board.lastText()); i++) {
            Thread.sleep(20);
        }
        assertEquals("GETDEVID", board.lastText());
    }

    /** Without BLE the screen says so and closes, and survives an empty permission result and its destroy. */
    @Test
    public void closesWithoutBle() {
        // Only create runs; without BLE that alone must toast and finish the screen.
        org.robolectric.android.controller.ActivityController<DiscoverActivity> controller =
                Robolectric.buildActivity(DiscoverActivity.class, new Intent(app, DiscoverActivity.class)).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        // A permission result with request code 18 and empty arrays must not throw, and neither
        // may destroy after the early finish.
        controller.get().onRequestPermissionsResult(18, new String[0], new int[0]);
        controller.destroy();
    }
}
