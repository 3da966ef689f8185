/*
 * Lists BLE devices held by the shared LFBluetootService instance, runs a scan, and connects to
 * the device the user taps. onCreate asks for location permission, then initView resolves the
 * views and the Bluetooth adapter and registers a receiver for the service's broadcasts; initEvent
 * wires the listeners and starts scanning through init. The receiver updates the "isConnect"
 * preference and the list on GATT events, opens a password dialog when the service asks for one,
 * and moves to NewMainActivity once the code is accepted. initEvent must follow initView, because
 * it uses the views and adapter that initView sets up.
 */
package com.melrenex.kiwao.bluetoothcore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.activity.NewMainActivity;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

public class DiscoverActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "DiscoverActivity";
    private static final boolean D = true;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_NAME = "device_name";

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Taken from LFBluetootService.getInstent() in initView; scanning, connecting and password
     * sends all go through this shared instance.
     */
    private LFBluetootService bleService = null;
    /**
     * Obtained from bleService once, in init; onResume and the receiver dereference it, so they
     * rely on init having run during onCreate.
     */
    private BleDevicesAdapter adapter;

    private EditText passwordText;
    private Handler handler;
    private SharedPreferences preferences;
    /**
     * Editor on the app-wide preferences; the receiver commits the "isConnect" flag through it on
     * every connection-related broadcast.
     */
    private SharedPreferences.Editor editor;

    // 自定义的NavigationBar(顶部菜单Menu)
    private ImageView mImage_back;
    private TextView mTextview_title;
    private TextView mTextview_scan;
    private ImageView mImage_jiazai;
    private ListView mListview;

    private static final int REQUEST_ENABLE_BT = 1;
    private boolean isConnectSelf = true;
    private String carStyle = "01";
    private String firstConnect;
    private boolean isShow;
    private boolean isSendCarStyle;
    /**
     * Stays null until setXuanZhuan runs from initEvent, which is why every startAnimation call
     * checks it first.
     */
    private Animation operatingAnim;
    /**
     * Overlay shown while a connection attempt is pending; it is hidden after 5 s, when the code
     * is accepted, or when the scan button is tapped.
     */
    private LinearLayout discover_connecting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_discover);
        MyApplication.addActivity(this);
        SystemUtility.changeStatusBarStyle(this);
        // Location permission is requested only on API 23 and later, where Android returns no BLE
        // scan results without it; only coarse is checked, but coarse and fine are both requested
        // under code 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("onRequesultSDK_INT", "onRequestPermissionsResult");
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 18);
            }
        }
        initView();
        // initView closes the screen and leaves the adapter unset without BLE or Bluetooth.
        if (bluetoothAdapter != null) {
            initEvent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code 18 used in onCreate; a grant triggers nothing here, so the scan already
        // started by initEvent is not restarted.
        if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * After init has started the scan, the scan label and the animated icon are switched to the
     * scanning state so the header matches the service; setXuanZhuan must run before
     * startAnimation because it loads operatingAnim.
     */
    private void initEvent() {
        handler = new Handler();
        mImage_back.setOnClickListener(this);
        mTextview_scan.setOnClickListener(this);
        mTextview_title.setText(getText(R.string.app_name));
        mListview.setOnItemClickListener(this);
        init();
        mTextview_scan.setText(R.string.label_common_scanning);
        setXuanZhuan();
        mImage_jiazai.setVisibility(View.VISIBLE);
        if (operatingAnim != null) {
            mImage_jiazai.startAnimation(operatingAnim);
        }
    }

    /**
     * Loads the animation played on mImage_jiazai and gives it a LinearInterpolator so it runs at
     * a constant rate instead of the default easing.
     */
    private void setXuanZhuan() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.bluetooth_jiazai);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    private void initView() {
        mTextview_scan = ((TextView) findViewById(R.id.top_action_tv));
        mImage_back = ((ImageView) findViewById(R.id.top_action_back));
        mListview = ((ListView) findViewById(R.id.listView));
        mTextview_title = ((TextView) findViewById(R.id.top_action_title));
        mImage_jiazai = ((ImageView) findViewById(R.id.top_action_jiazai));
        discover_connecting = ((LinearLayout) findViewById(R.id.discover_connecting));
        // Views and preferences are resolved before the BLE checks, so they exist even when the
        // screen closes right away.
        preferences = MyApplication.preferences;
        editor = preferences.edit();

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bleService = LFBluetootService.getInstent();

        passwordText = new EditText(this);

        // The receiver listens for the service's actions; ACTION_START_SCAN and
        // ACTION_BOND_STATE_CHANGED are registered, but onReceive has no branch for them, so they
        // are only logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        filter.addAction("HoverBoardI.ACTION_START_SCAN");
        filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD");
        filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        filter.addAction("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD_AGAIN");
        filter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Returns true without inflating anything, so the menu stays empty; the invalidateOptionsMenu
     * call in init only re-runs this.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");
        item.getItemId();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The service's adapter may have changed while the screen was hidden, so the list is
        // refreshed on each resume.
        isSendCarStyle = true;
        isShow = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * When Bluetooth is off, the system enable prompt is started, but the method does not wait for
     * its result: startScan still runs at once.
     */
    private void init() {
        Log.d(TAG, "init");
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        // The guard sets up the adapter only once per activity instance; the currently
        // GATT-connected devices from bleService.bluetoothManager are passed to clearButDevices
        // before the list is attached.
        if (adapter == null) {
            adapter = bleService.getBleDevicesAdapter();
            adapter.setContext(this);
            adapter.clearButDevices(bleService.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
            mListview.setAdapter(adapter);
        }
        bleService.startScan();
        invalidateOptionsMenu();
    }



    /**
     * Builds the password dialog; confirm trims the input and, if it is empty, shows a toast and
     * keeps the dialog open; otherwise it stores the password on the service, sends "CODE=" plus
     * the password, and closes. For example, typing " 1234 " sends "CODE=1234".
     */
    public void requestPassword() {
        final Dialog dialog = new Dialog(this,R.style.myStyle);
        View v  =LayoutInflater.from(this).inflate(R.layout.dialog_discovery_blue,null);
        dialog.setContentView(v);
        final EditText pwd = ((EditText) dialog.findViewById(R.id.blue_pwd));
        dialog.findViewById(R.id.blue_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.blue_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = pwd.getText().toString().trim();
                if(TextUtils.isEmpty(pw)){
                    Toast.makeText(getApplicationContext(), "password can not be empty."+pw, Toast.LENGTH_LONG).show();
                    return;
                }
                LFBluetootService.getInstent().password = pw;
                LFBluetootService.getInstent().sendString("CODE="+pw);
                dialog.dismiss();
            }
        });
        // A tap outside does not close the dialog, so the user must pick a button or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each connection branch writes "isConnect", so other screens reading that preference see the
     * latest GATT state; the password branches leave it untouched.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String ble_action = intent.getAction();
            Log.i(TAG, "ble_action== " + ble_action);
            if ("HoverBoardI.ACTION_GATT_CONNECTED".equals(ble_action)) {
                editor.putBoolean("isConnect", true).commit();
                Log.d(TAG, "HoverBoardI.ACTION_GATT_CONNECTED");
                adapter.notifyDataSetChanged();
            }  else if ("HoverBoardI.ACTION_BLE_CODE_OK".equals(ble_action)) {
                Log.i(TAG,"isConnectSelf=ACTION_BLE_CODE_OK");
                // GETDEVID is sent from a new thread after a 200 ms pause, so the sleep never
                // blocks the UI thread; if that thread is interrupted, GETDEVID is not sent.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            LFBluetootService.getInstent().sendString("GETDEVID");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                new Thread(task).start();
                editor.putBoolean("isConnect", true).commit();
                // With FLAG_ACTIVITY_CLEAR_TOP, if NewMainActivity is already in the task, the
                // activities above it, this one included, are finished.
                startActivity(new Intent(DiscoverActivity.this, NewMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                discover_connecting.setVisibility(View.INVISIBLE);
            } else if ("HoverBoardI.ACTION_GATT_DISCONNECTED".equals(ble_action)) {
                editor.putBoolean("isConnect", false).commit();
                Log.d(TAG, "HoverBoardI.ACTION_GATT_DISCONNECTED");
                // The adapter's current address is cleared so that the list no longer keeps a
                // device as the current one after the link drops.
                adapter.currentDeviceAddress = null;
                adapter.notifyDataSetChanged();
            } else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED".equals(ble_action)) {
                editor.putBoolean("isConnect", true).commit();
            } else if ("HoverBoardI.ACTION_DATA_AVAILABLE".equals(ble_action)) {
                editor.putBoolean("isConnect", true).commit();
                final byte[] bytes = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
            } else if ("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD".equals(ble_action)) {
                Log.e(TAG, "requestPassword");
                // 需要指定密码判断
                requestPassword();
            } else if ("HoverBoardI.ACTION_BLE_REQUEST_PASSWORD_AGAIN".equals(ble_action)) {
                // A rejected code shows an error toast and then opens a fresh password dialog, so
                // the user can retry as often as the service asks.
                Log.e(TAG, "requestPassword");
                // 需要指定密码判断
                Toast.makeText(DiscoverActivity.this, getString(R.string.bluetooth_alert_connect_error1_message), Toast.LENGTH_SHORT).show();
                requestPassword();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once the adapter was found.
        if (bluetoothAdapter != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * A null device at the tapped position means a stale row, which is removed. A different
     * address starts a connection and shows the overlay; the already connected address is
     * connected again without the overlay.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BluetoothDevice device = adapter.getDevice(position);
        if (device == null) {
            Log.d(TAG, "select no device");
            adapter.removeDevice(position);
            adapter.notifyDataSetChanged();
            return;
        }
        Log.d(TAG, "select " + device.getAddress() + device.getName());
        // If the service has no connected address, equals(null) is false, so the tap is treated as
        // a new device and the overlay is shown.
        if (!device.getAddress().equals(bleService.getConnectedAddress())) {
            bleService.connect(device.getAddress());
            isConnectSelf = false;
            Log.d(TAG, "selecting " + device.getAddress() + device.getName());
            connecting();
        } else {
            bleService.connect(device.getAddress());
            Log.e(TAG, "select a connected device " + device.getAddress() + device.getName());
        }
    }

    /**
     * The overlay hides itself after 5000 ms whether or not the connection succeeded; the
     * ACTION_BLE_CODE_OK branch may hide it sooner.
     */
    private void connecting() {
        discover_connecting.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                discover_connecting.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }
    /**
     * The scan button toggles scanning: stopping resets the label and hides the icon; starting
     * works only while Bluetooth is enabled, otherwise a toast asks the user to turn it on. Either
     * way the connecting overlay is hidden.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_action_back) {
            finish();
        } else if (id == R.id.top_action_tv) {
            Log.i(TAG, "bleService.isScanning()+" + bleService.isScanning());
            if (bleService.isScanning()) {
                bleService.stopScan();
                mTextview_scan.setText(R.string.label_common_scan);
                mImage_jiazai.clearAnimation();
                mImage_jiazai.setVisibility(View.GONE);
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    bleService.startScan();
                    mTextview_scan.setText(R.string.label_common_scanning);
                    mImage_jiazai.setVisibility(View.VISIBLE);
                    if (operatingAnim != null) {
                        mImage_jiazai.startAnimation(operatingAnim);
                    }
                } else {
                    Toast.makeText(this, R.string.label_warning_turn_on_bluetooth, Toast.LENGTH_SHORT).show();
                }
            }
            discover_connecting.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back closes the screen the same way the back arrow in the header does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
