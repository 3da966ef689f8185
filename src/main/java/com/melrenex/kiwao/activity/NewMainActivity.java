/*
 * Hosts three tab fragments under a bottom bar of three image views, and listens for Bluetooth
 * broadcasts while bound to LFBluetootService. onCreate shows tab 1, builds the bar list and
 * registers the receiver. onResume asks for Bluetooth to be enabled and binds the service, and
 * onDestroy undoes the registration and the binding. Bar clicks go through onViewClicked to
 * selectFragment, which swaps fragments in one transaction, and to bottomSelected, which
 * highlights the matching image. Data broadcasts are decoded and handed to checkCarType, which
 * updates the shared static carType and the light tab's visibility.
 */
package com.melrenex.kiwao.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.BytesUtils;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NewMainActivity extends AppCompatActivity {
    /**
     * Index order matters: 0 is the light tab, 1 home and 2 more. This matches the images in
     * imageList and the tags used when fragments are added.
     */
    private Fragment[] fragments = {new LightFragment(), new HomeFragment(), new MoreFragment()};
    private static final boolean D = true;

    private static final String TAG = "broadcastMessage";


    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exittime;
    private LFBluetootService lfBluetootService;
    /**
     * Stores the service once it is bound, and finishes the activity if its initialize() returns
     * false. The field returns to null on disconnect, and onResume tests it to decide whether to
     * bind.
     */
    private final ServiceConnection serviceConnectionBle = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            lfBluetootService =((LFBluetootService.LocalBinder) iBinder).getService();
            if (!lfBluetootService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            lfBluetootService = null;
        }
    };

    @BindView(R.id.bottom_light)
    ImageView bottomLight;
    @BindView(R.id.bottom_home)
    ImageView bottomHome;
    @BindView(R.id.bottom_more)
    ImageView bottomMore;
    private ArrayList<ImageView> imageList;
    // 记录当前添加Fragment的索引
    private int mIndex = -1;
    /**
     * Public and static, so the value set by checkCarType can be read by other classes and lasts
     * as long as the process.
     */
    public static String carType = "hvb14";

    /**
     * 注册完BroadcastReceiver
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 与远程设备配对发生变化
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is missing, and it falls through to the default
                // branch.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    default:
                        break;
                }
            } else if ("HoverBoardI.ACTION_BLE_CODE_OK".equals(action)) {
                Log.w("readMessage_hvb12==", "ACTION_BLE_CODE_OK " + carType);
                // The Handler is created inside onReceive and posts back to that same thread, so
                // GETDEVID goes out through the service singleton 200 ms after the broadcast.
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
                byte[] rawValue = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                Log.i("rawValue_MainActivity=",BytesUtils.BytesToString(rawValue));
                String code = null;
                try {
                    // The bytes are read with the default charset, re-encoded as UTF-8 and read
                    // back as GBK. For ASCII-only ids like the ones checkCarType compares, both
                    // steps leave the text unchanged.
                    code = new String(rawValue);
                    code = new String(code.getBytes("utf-8"), "gbk");
                    checkCarType(code);

                } catch (UnsupportedEncodingException e) {
                    // If a charset lookup fails, checkCarType is never called and carType keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(this);
        // After a recreation the fragment manager has restored the tabs under their index tags;
        // they are taken over and hidden, so the tab shown below is not added a second time.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (restored != null) {
                    fragments[i] = restored;
                    ft.hide(restored);
                }
            }
            ft.commit();
        }
        // Tab 1 is shown first on both a fresh launch and a recreation, because mIndex is -1 in
        // each new instance, so nothing is hidden first.
        selectFragment(1);
        // Must run before bottomSelected, which reads imageList.
        initEvent();
        bottomSelected(1);
        registerBroadcast();
    }

    private void initEvent() {
        imageList = new ArrayList<>();
        imageList.add(bottomLight);
        imageList.add(bottomHome);
        imageList.add(bottomMore);
    }
    private void registerBroadcast() {
        // Each action here must match a branch in mReceiver; an action that is not added never
        // reaches onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        filter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
        registerReceiver(mReceiver, filter);


    }
    @Override
    protected void onResume() {
        super.onResume();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Ensures bluetooth is enabled on the device. If bluetooth is not currently enabled, fire an intent to display
        // a dialog asking the user to grant permission to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            // 如果未打开蓝牙
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            //弹出是否需要开启蓝牙
            startActivityForResult(enableIntent, 2);
        }
        // Binding is skipped once onServiceConnected has set the field; BIND_AUTO_CREATE starts
        // the service if it is not already running.
        if (lfBluetootService == null) {
            Intent gattServiceIntent = new Intent(this, LFBluetootService.class);
            //绑定蓝牙服务
            bindService(gattServiceIntent, serviceConnectionBle, BIND_AUTO_CREATE);
        }
    }

    /**
     * Hides the current tab and adds or shows the requested one in a single transaction, then
     * records the new index in mIndex. Fragments are added with their index as the tag, which is
     * what onCreate looks up after a recreation. Asking for the current tab returns without
     * committing. Example: going from 1 to 2 the first time hides fragments[1] and adds
     * fragments[2] with tag "2"; going back then hides 2 and shows 1.
     */
    public void selectFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mIndex == index) {
            return;
        }
        if (mIndex >= 0) {
            ft.hide(fragments[mIndex]);
        }
        if (!fragments[index].isAdded()) {
            ft.add(R.id.fragment_container, fragments[index], String.valueOf(index));
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();

        mIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Each button passes the same index to selectFragment and bottomSelected, which keeps the
     * shown fragment and the highlight in step.
     */
    @OnClick({R.id.bottom_light, R.id.bottom_home, R.id.bottom_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bottom_light:
                selectFragment(0);
                bottomSelected(0);
                break;
            case R.id.bottom_home:
                selectFragment(1);
                bottomSelected(1);
                break;
            case R.id.bottom_more:
                selectFragment(2);
                bottomSelected(2);
                break;
        }
    }

    /**
     * 选中底部控件
     * @param index
     */
    private void bottomSelected(int index) {
        // The bound 3 matches the three images added in initEvent, and exactly one of them ends up
        // selected.
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                imageList.get(i).setSelected(true);
            } else {
                imageList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Only exact ids change carType; hvb08 and hvb09 both map to "hvb08". hvb08/09/12/14 hide the
     * light tab and hvb13, whose lights LightFragment drives, shows it. Any other string,
     * including one containing "imoogoo", leaves carType as it was.
     */
    private void checkCarType(String code) {

        Log.i("code_ok001===", code + "");
        if (code.contains("imoogoo")) {
            if (code.equals("imoogoo-hvb08") || code.equals("imoogoo-hvb09")) {
                carType = "hvb08";
                bottomLight.setVisibility(View.GONE);

            } else if (code.equals("imoogoo-hvb12")) {
                carType = "hvb12";
                bottomLight.setVisibility(View.GONE);

            } else if (code.equals("imoogoo-hvb14")) {
                carType = "hvb14";
                bottomLight.setVisibility(View.GONE);

            } else if ("imoogoo-hvb13".equals(code)) {
                Log.i("code_ok001===", "hahahah");
                carType = "hvb13";
                bottomLight.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBroadcast, and the unbind with onResume's bind.
        unregisterReceiver(mReceiver);
        if (lfBluetootService != null) {
            unbindService(serviceConnectionBle);
        }
        if (imageList != null) {
            imageList.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last toast shows the toast again and restarts the
        // window. A press within 2000 ms closes the service, unbinds it and calls
        // MyApplication.exit. Example: presses at 10000 and 11500 exit the app; presses at 10000
        // and 12500 only show the toast twice.
        if (System.currentTimeMillis() - exittime > 2000) {
            Toast.makeText(this, R.string.toast_exit,Toast.LENGTH_SHORT).show();
            exittime = System.currentTimeMillis();
        } else {
            // 如果2s内点击多次返回键，直接退出
            if (lfBluetootService != null) {
                lfBluetootService.close();
                unbindService(serviceConnectionBle);
            }
            MyApplication.exit();
        }
    }
}
