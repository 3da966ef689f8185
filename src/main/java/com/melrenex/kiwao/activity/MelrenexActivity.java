/*
 * Runs the start screen that leads to device discovery or a coming-soon page, and keeps a link to
 * the Bluetooth service. onCreate registers the activity with the application, sets up the shared
 * delegate and requests location access. It also registers a receiver for bond-state and
 * HoverBoardI broadcasts and loads the last device name and address from default preferences,
 * finishing instead if there is no adapter. onStart asks for location and for Bluetooth to be
 * turned on, onResume binds LFBluetootService, and onDestroy unregisters the receiver and unbinds.
 * Apart from logging, the receiver's only step sends GETDEVID through the service after a
 * BLE_CODE_OK broadcast.
 */
package com.melrenex.kiwao.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.DiscoverActivity;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.core.ApplicationDelegate;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MelrenexActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.kxo_logo)
    ImageView kxo_logo;

    @ViewInject(R.id.kxo_comsoon)
    RelativeLayout kxo_comsoon;

    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press always toasts.
     */
    private long exitTime;
    /**
     * The same code 123 that checkPermission uses for its own request.
     */
    private int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;

    // variables for saving last connected device
    String LastDeviceNameKey = "LastDeviceName";
    String LastAddrKey = "LastDeviceAddress";
    String LastAddress = null;
    private SharedPreferences preferences;

    private BluetoothAdapter mBluetoothAdapter = null;

    private LFBluetootService bleService = null;
    private String mConnectedDeviceName = null;

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxo);
        ViewUtils.inject(this);
        MyApplication.addActivity(this);
        ApplicationDelegate.getInstance().initialize(this);
        ApplicationDelegate.getInstance().setMainActivity(this);
        SystemUtility.changeStatusBarStyle(this);
        checkPermission();
        // The receiver is registered before initEvent can finish the activity, so
        // unregisterReceiver in onDestroy always has a registration to undo.
        registerBroadcast();
        initEvent();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        filter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
        registerReceiver(mReceiver, filter);
    }

    private void initEvent() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Finishing here inside onCreate skips onStart and onResume, which rely on the adapter and
        // set up the service binding.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            finish();
        }else {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
            LastAddress = p.getString(LastAddrKey, "");
            mConnectedDeviceName = p.getString(LastDeviceNameKey, "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On every start, coarse location is checked and requested if it is missing.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {


                final int REQUEST_COARSE_LOCATION = 18;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_COARSE_LOCATION);
            }
        }


        // If Bluetooth is off, the system asks the user to turn it on, and the result comes back
        // under REQUEST_ENABLE_BT.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bleService is set only when onServiceConnected runs, which happens asynchronously after
        // bindService; BIND_AUTO_CREATE starts the service if it is not already running.
        if(bleService == null) {
            Intent gattServiceIntent = new Intent(this, LFBluetootService.class);
            bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    @OnClick({R.id.kxo_logo, R.id.kxo_comsoon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.kxo_logo:
                startActivity(new Intent(MelrenexActivity.this, DiscoverActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.kxo_comsoon:
                startActivity(new Intent(MelrenexActivity.this, ComSoon.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms with exitTime 0 toasts and stores
        // 10000, a press at 11500 gives 1500 and calls MyApplication.exit, and one at 12500 would
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MelrenexActivity.this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            MyApplication.exit();
        }
    }

    private static String TAG ="MainActivity";
    private static final boolean D = true;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast to LocalBinder needs the service to run in this process; if its initialize
            // reports failure, the activity closes.
            bleService = ((LFBluetootService.LocalBinder) rawBinder).getService();
            if (!bleService.initialize()) {
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            bleService = null;
        }
    };


    /**
     * Handles the one bond action and five HoverBoardI actions from registerBroadcast; the bond
     * block and the HoverBoardI chain are separate ifs, and each broadcast carries one action, so
     * at most one branch of each runs.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 matches none of the bond states, so an intent without the extra logs nothing.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;

                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;

                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                }
            }

            if ("HoverBoardI.ACTION_BLE_CODE_OK".equals(action)) {
                    // The Handler is created on the main thread, where this receiver runs, so the
                    // send happens there 200 ms later; it reaches the service through the static
                    // getInstent rather than through the bound bleService field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LFBluetootService.getInstent().sendString("GETDEVID");
                        }
                    }, 200);
            } else if ("HoverBoardI.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_GATT_CONNECTED");
            } else if ("HoverBoardI.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_GATT_DISCONNECTED");
            } else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
            } else if ("HoverBoardI.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_DATA_AVAILABLE");
                Log.d(TAG, "HoverBoardI.ACTION_DATA_AVAILABLE");
                Log.i("LFBluetootService.DATA=", "HoverBoardI.ACTION_DATA_AVAILABLE");
                intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Pairs with the bindService call in onResume, which never runs without an adapter.
        if (mBluetoothAdapter != null) {
            unbindService(serviceConnection);
        }
    }

}
