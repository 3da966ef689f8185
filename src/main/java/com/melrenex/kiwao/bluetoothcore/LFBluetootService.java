/*
 * Runs as a bound service that owns the phone's single BLE link to the board. A caller binds, or
 * uses getInstent, and calls startScan; advertising devices then flow through scanCallback into
 * the shared adapter on the main thread. A later connect(address) hands control to gattCallback,
 * which records the connection, discovers services, enables notifications on the serial
 * characteristic and broadcasts a password request. write needs both bluetoothGatt and
 * characteristic, so nothing is sent before discovery finds the serial characteristic. Incoming
 * notifications go to onBoardData, which turns password replies and other data into package-local
 * broadcasts.
 */
package com.melrenex.kiwao.bluetoothcore;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.melrenex.kiwao.util.MyApplication;

import java.util.UUID;

/**
 * The link to the board: scans for BLE devices into a shared BleDevicesAdapter, connects over
 * GATT, exchanges text and hex commands on the board's serial characteristic and reports events
 * as "HoverBoardI.*" broadcasts.
 */
public class LFBluetootService extends Service {
    private static final String TAG = "LFBluetootService";

    /** The board's BLE serial service and its read/write/notify characteristic. */
    public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this service, so
     * destroying an older instance cannot erase a newer one.
     */
    private static LFBluetootService instance;

    /** Set in onCreate, so it can be read before a bind completes. */
    public BluetoothManager bluetoothManager;
    /** The password last sent with "CODE="; saved as "old_password" once the board accepts it. */
    public String password;

    /**
     * Fetched lazily by initialize. Every user calls initialize first except stopScan, which
     * reaches the adapter only after startScan has succeeded.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * These are volatile because gattCallback writes them from the platform's callback thread
     * while other threads read them.
     */
    private volatile BluetoothGatt bluetoothGatt;
    private volatile BluetoothGattCharacteristic characteristic;
    private volatile String connectedAddress;
    /**
     * Prevents a second scan from starting with the same callback. onScanFailed clears it so that
     * a later startScan can retry.
     */
    private boolean scanning;

    /**
     * Created once per service, so every screen that asks for it shares the same list and
     * selection mark.
     */
    private final BleDevicesAdapter bleDevicesAdapter = new BleDevicesAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LFBluetootService getService() {
            return LFBluetootService.this;
        }
    }

    /**
     * The running service, or null when none is.
     */
    public static LFBluetootService getInstent() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        close();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * False when the phone has no Bluetooth.
     */
    public boolean initialize() {
        // Each call retries whatever is still missing, so a null from an earlier lookup is not
        // kept for good.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothAdapter == null && bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    public BleDevicesAdapter getBleDevicesAdapter() {
        return bleDevicesAdapter;
    }

    /**
     * Starts an LE scan unless one is running. With Bluetooth off nothing starts.
     */
    public void startScan() {
        // None of the early returns broadcast, so ACTION_START_SCAN is heard only when the scanner
        // was actually asked to scan.
        if (scanning || !initialize() || !bluetoothAdapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is not on, which can happen between
        // the enabled check and this call.
        if (scanner == null) {
            return;
        }
        scanning = true;
        scanner.startScan(scanCallback);
        broadcast("HoverBoardI.ACTION_START_SCAN");
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        // Cleared first, so a repeated call returns early even when the stop below is skipped.
        scanning = false;
        // The platform refuses to stop a scan while Bluetooth is off; the scan is gone then anyway.
        if (bluetoothAdapter.isEnabled()) {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Connects to the device, dropping any earlier connection first.
     */
    public void connect(String address) {
        if (address == null || !initialize()) {
            return;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address. It does not
        // check that the device is in range.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // The old link is closed before the new connectGatt, so only one GATT client is open at a
        // time.
        close();
        // autoConnect false asks for a direct connection attempt, and the result arrives in
        // onConnectionStateChange.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
    }

    /**
     * Address of the connected board, or null.
     */
    public String getConnectedAddress() {
        return connectedAddress;
    }

    /**
     * Writes the text's bytes to the board.
     */
    public void sendString(String text) {
        // getBytes uses the platform default charset, which is UTF-8 on Android, so an ASCII
        // command gives one byte per character.
        write(text.getBytes());
    }

    /**
     * Writes each pair of hex digits as one byte: "AA0F000CBB" is five bytes. A null command
     * sends nothing.
     */
    public void sendHexString(String hex) {
        if (hex == null) {
            return;
        }
        // Integer division drops an odd final digit, so "ABC" sends the single byte 0xAB. A pair
        // that is not hex makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two hex digits parse to 0..255, and the cast keeps the low eight bits, so "AA"
            // becomes the byte -86.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        write(bytes);
    }

    /**
     * Disconnects and releases the connection.
     */
    public void close() {
        // Copies and clears the fields before disconnecting, so a concurrent write finds no
        // connection instead of a client that is being closed.
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        characteristic = null;
        connectedAddress = null;
        if (gatt != null) {
            // disconnect ends the link and close then releases the client together with its
            // callback registration.
            gatt.disconnect();
            gatt.close();
        }
    }

    private void write(byte[] bytes) {
        // Each volatile field is read once into a local, so the null check and the write use the
        // same pair.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic c = characteristic;
        if (gatt == null || c == null) {
            Log.w(TAG, "not connected, nothing sent");
            return;
        }
        c.setValue(bytes);
        gatt.writeCharacteristic(c);
    }

    private void broadcast(String action) {
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void markCurrentDevice(final String address) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The adapter's fields are changed only on the main thread, because the ListView
                // reads them while drawing.
                bleDevicesAdapter.currentDeviceAddress = address;
                bleDevicesAdapter.notifyDataSetChanged();
            }
        });
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            // Results arrive off the main thread. Adding through runOnMain keeps the list
            // main-thread only, and the add result skips a redraw for an address that is already
            // listed.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (bleDevicesAdapter.add(device)) {
                        bleDevicesAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "scan failed " + errorCode);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A failed start leaves no scan running, so the flag is cleared to let
                    // startScan try again.
                    scanning = false;
                }
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Stores the client that this state change belongs to, and connectedAddress set
                // just below is what getConnectedAddress reports.
                bluetoothGatt = gatt;
                BluetoothDevice device = gatt.getDevice();
                connectedAddress = device.getAddress();
                String name = device.getName();
                // Saved for other screens to read. A device without a name stores an empty string
                // rather than null.
                MyApplication.preferences.edit().putString("BluetoothName", name != null ? name : "").apply();
                markCurrentDevice(connectedAddress);
                broadcast("HoverBoardI.ACTION_GATT_CONNECTED");
                // The characteristic is known only after discovery, so no command can be written
                // until onServicesDiscovered sets it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // bluetoothGatt is left set here. The client is released only by close or by the
                // next connect.
                characteristic = null;
                connectedAddress = null;
                markCurrentDevice(null);
                broadcast("HoverBoardI.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "service discovery failed " + status);
                return;
            }
            BluetoothGattService service = gatt.getService(SERIAL_SERVICE_UUID);
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC_UUID);
            // Broadcast even when the serial characteristic is missing, so listeners learn that
            // discovery finished. Only a failed discovery stays silent.
            broadcast("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
            if (c == null) {
                Log.w(TAG, "no serial characteristic on " + gatt.getDevice().getAddress());
                return;
            }
            // Setting this field is what lets write send data from now on.
            characteristic = c;
            // setCharacteristicNotification only turns on local delivery. The board sends
            // notifications only after its configuration descriptor is written with
            // ENABLE_NOTIFICATION_VALUE below.
            gatt.setCharacteristicNotification(c, true);
            BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Tells listeners that the link is ready for the password exchange, whose replies
            // onBoardData handles.
            broadcast("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD");
        }

        /** Before API 33 the platform calls this form, with the value in the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            onBoardData(c.getValue());
        }

        /** From API 33 the platform calls this form. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            onBoardData(value);
        }
    };

    /**
     * The board's reply to "CODE=<pw>" is "CODE=OK" or "CODE=ERR"; everything else is data.
     */
    private void onBoardData(byte[] value) {
        if (value == null) {
            return;
        }
        // Trimming lets a reply such as "CODE=OK" followed by CR LF still match. Non-reply data is
        // sent on untrimmed.
        String text = new String(value).trim();
        if ("CODE=OK".equals(text)) {
            if (password != null) {
                // The password is stored only after the board confirms it, so a rejected code
                // never replaces old_password.
                MyApplication.preferences.edit().putString("old_password", password).apply();
            }
            broadcast("HoverBoardI.ACTION_BLE_CODE_OK");
        } else if ("CODE=ERR".equals(text)) {
            broadcast("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD_AGAIN");
        } else {
            Intent intent = new Intent("HoverBoardI.ACTION_DATA_AVAILABLE").setPackage(getPackageName());
            // The extra carries the raw notification bytes exactly as received.
            intent.putExtra("HoverBoardI.EXTRA_DATA", value);
            sendBroadcast(intent);
        }
    }
}
