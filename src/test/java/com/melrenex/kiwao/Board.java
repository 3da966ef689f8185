/*
 * Test fixture that stands in for the phone and the board. phone() switches Bluetooth LE on and
 * registers a created LFBluetootService as the binder returned to bindService for that component.
 * connect() and accept() take the GATT client the app opened, give it the serial service and make
 * it connect. says() delivers notifications on that link, and lastText and lastHex read what the
 * app wrote. Static helpers cover GPS fixes, the saved route JSON, map inspection and permission
 * answers. Each action ends with idle(), so posted main-thread work has run before the test
 * asserts.
 */
package com.melrenex.kiwao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the phone and the board for the tests: a phone with Bluetooth LE switched on whose system
 * creates the board service on a bind, its GPS, and a board on the far side of its GATT link.
 */
public final class Board {
    /**
     * accept looks up the device by this address, so the app must connect to the same one.
     */
    public static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * The one service instance created by phone(); every bind gets its binder.
     */
    public final LFBluetootService service;
    /**
     * Set by accept and null before it; disconnect, says, lastText and lastHex all need accept
     * first.
     */
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic serial;

    private Board(LFBluetootService service) {
        this.service = service;
    }

    /** Bluetooth LE on, the board service created and handed to whoever binds it. */
    public static Board phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the Bluetooth LE feature, so checks for it pass.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Created through Robolectric, so its onCreate has already run.
        LFBluetootService service = Robolectric.setupService(LFBluetootService.class);
        // The binder comes from onBind(null), so the service must accept a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LFBluetootService.class), service.onBind(null));
        return new Board(service);
    }

    /** The board answers a connect from the service: linked, serial service found. */
    public Board connect() {
        // Goes through the service's own connect to open the GATT, then plays the board's side.
        service.connect(ADDRESS);
        return accept();
    }

    /** Accepts the connection the app's own code asked for. */
    public Board accept() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Takes the newest GATT opened to this device, so after a reconnect the latest link is
        // used; this fails if the app opened none.
        gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        // The write and notify properties let the app both send on this characteristic and
        // subscribe to it.
        serial = new BluetoothGattCharacteristic(LFBluetootService.SERIAL_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattService serialService = new BluetoothGattService(LFBluetootService.SERIAL_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serialService.addCharacteristic(serial);
        shadowOf(gatt).addDiscoverableService(serialService);
        shadowOf(gatt).allowCharacteristicNotification(serial);
        // The connection is signalled last, after the service is in place, so any discovery that
        // follows finds it.
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        return this;
    }

    /** The board drops the link. */
    public void disconnect() {
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle();
    }

    /** A notification from the board, as the platform delivers it. */
    public void says(byte[] bytes) {
        // Calls the app's registered GATT callback directly, as the platform would on an incoming
        // notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, serial, bytes);
        idle();
    }

    public void says(String text) {
        // Encoded with the platform default charset, which is UTF-8 on Android.
        says(text.getBytes());
    }

    /** A 6-byte frame AA type b2 b3 b4 BB. */
    public static byte[] frame(int type, int b2, int b3, int b4) {
        // Each int keeps only its low byte, so 300 is sent as 44.
        return new byte[]{(byte) 0xAA, (byte) type, (byte) b2, (byte) b3, (byte) b4, (byte) 0xBB};
    }

    /** The last bytes the app wrote, as text. */
    public String lastText() {
        // Null while the app has written nothing on this GATT.
        byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
        return bytes == null ? null : new String(bytes);
    }

    /** The last bytes the app wrote, as upper-case hex. */
    public String lastHex() {
        byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF turns a negative byte into 0..255, so 0xAA prints as "AA".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** A GPS fix, stamped now. */
    public static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the clock that advance moves, so fixes after an advance carry later times.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** The phone's GPS reports a fix the given time after the last one. */
    public static void fix(double lat, double lng, long afterMillis) {
        // Advancing first spaces this fix afterMillis after the previous one and runs any delayed
        // work due before it.
        advance(afterMillis);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivered to the location listeners registered with the phone's LocationManager.
        shadowOf(lm).simulateLocation(location(lat, lng));
        idle();
    }

    /** A fix as the app saves it in a route. */
    public static String point(double lat, double lng) {
        // Doubles print through Java's default form, so 114.0 stays "114.0" and 22.5 stays "22.5";
        // field order and number text are part of the expected string.
        return "{\"altitude\":0.0,\"longitude\":" + lng + ",\"latitude\":" + lat + "}";
    }

    /** The saved form of a route along longitude 114.0. */
    public static String track(double... lats) {
        StringBuilder out = new StringBuilder();
        for (double lat : lats) {
            // A comma goes before every point except the first.
            out.append(out.length() == 0 ? "[" : ",").append(point(lat, 114.0));
        }
        return out.append(']').toString();
    }

    /** The map a screen's R.id.map fragment shows. */
    public static GoogleMap map(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** The points of the line last drawn on a screen's map. */
    public static List<LatLng> lastLine(FragmentActivity screen) {
        List<Polyline> lines = map(screen).getPolylines();
        // The most recently added line; this fails when the map has none.
        return lines.get(lines.size() - 1).getPoints();
    }

    /** The user answers the permission dialog a screen opened last, as the platform hands the answer back. */
    public static void answer(Activity screen, int result) {
        // The permission request shows up as an activity the screen started for a result.
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted permissions are also recorded, so later permission checks agree with the
            // answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The "@android:requestPermissions:" key routes the result to the screen's permission
        // callback, the way Activity does for a real dialog.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", dialog.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    public static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long millis) {
        // Moves the clock forward and runs the tasks that fall due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
