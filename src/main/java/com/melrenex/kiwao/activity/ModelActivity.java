/*
 * Lets the user pick one of three riding modes, sends the matching settings to the connected
 * device, and shows the modes the device reports back. Tapping a mode button records ModelType and
 * swaps the background image. The OK button then sends three hex commands through the Bluetooth
 * service, each taken from an array at that mode's index. A broadcast receiver parses six-byte
 * status frames, works out a mode from the reported values, and passes it to myHandler, which
 * swaps the background. Both paths share the isClick flag: while a choice is pending, device
 * reports leave the background alone.
 */
package com.melrenex.kiwao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.util.MyApplication;

public class ModelActivity extends Activity {
    private static String TAG = "ModelActivity";
    private static final boolean D = false;
    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.model_bg)
    RelativeLayout modelBg;
    /**
     * Used as the index into the three command arrays below, so it must stay 0, 1 or 2; the mode
     * buttons set it, and it starts at 0, the value the beginner button sets.
     */
    private int ModelType = 0;/*mode 0:1:2*/
    /**
     * Set true by a mode tap and cleared when OK sends the commands or when myHandler gets message
     * 3; OK does nothing while it is false.
     */
    private boolean isClick = false;
    // max speed command per mode
    final String[] ArrMaxSpeed = new String[]{"AA6F0608BB", "AA6F0A08BB", "AA6F0F06BB"};
    // force command per mode
    final String[] Arrforce = new String[]{"AA5F0109BB", "AA5F0409BB", "AA5F0608BB"};
    // sensitivity command per mode
    final String[] ArrSensitivity = new String[]{"AA7F0307BB", "AA7F0307BB", "AA7F0A07BB"};
    private SharedPreferences preferences;
    SharedPreferences.Editor edit;
    private LFBluetootService bluetootService;
    /**
     * Runs the delayed command sends from the OK button; onDestroy drops any that are still
     * pending.
     */
    private Handler mTimerHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gear_activity);
        // Binding must come before initView, which dereferences the bound top bar views.
        ButterKnife.bind(this);
        initView();
        initEvent();
        registerBroadcast();
    }

    /**
     * Listens for the system bond-state action plus four custom GATT actions, but only the
     * data-available action does real work in mReceiver; onDestroy undoes this registration.
     */
    private void registerBroadcast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        registerReceiver(mReceiver, filter);
    }

    private void initEvent() {
        bluetootService = LFBluetootService.getInstent();
        preferences = MyApplication.preferences;
        edit = preferences.edit();
        mTimerHandler = new Handler();
    }

    /**
     * The left back arrow finishes the activity and the right icon opens settings, both through
     * onViewClicked.
     */
    private void initView() {
        //topBar
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setVisibility(View.VISIBLE);
        tbTvCenter.setText(R.string.app_name);
        tbIvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the receiver is removed, both handlers are cleared so that delayed command sends
        // and queued background changes do not run once the activity is gone.
        unregisterReceiver(mReceiver);
        mTimerHandler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Mode buttons only record the choice and show its image; nothing is sent until OK. Example:
     * tapping advanced then OK sends Arrforce[2] at once, then ArrMaxSpeed[2] and
     * ArrSensitivity[2].
     */
    @OnClick({R.id.model_advanced, R.id.model_beginner, R.id.model_normal, R.id.model_ok, R.id.tb_iv_left, R.id.tb_iv_right})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.model_advanced:
                isClick = true;
                ModelType = 2;
                modelBg.setBackgroundResource(R.drawable.model_advanverd);
                break;
            case R.id.model_beginner:
                isClick = true;
                modelBg.setBackgroundResource(R.drawable.model_beginner);
                ModelType = 0;
                break;
            case R.id.model_normal:
                isClick = true;
                ModelType = 1;
                modelBg.setBackgroundResource(R.drawable.model_normal);
                break;
            case R.id.model_ok:
                if (isClick) {
                    //power
                    bluetootService.sendHexString(Arrforce[ModelType]);
                    // The three commands go out at 0, 150 and 300 ms, all for the mode confirmed
                    // here, even if another mode is tapped within those 300 ms.
                    final int confirmed = ModelType;
                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetootService.sendHexString(ArrMaxSpeed[confirmed]);
                        }
                    }, 150);

                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetootService.sendHexString(ArrSensitivity[confirmed]);
                        }
                    }, 300);

                    // Clearing the flag means a second OK needs another mode tap, and it lets
                    // device reports change the background again.
                    isClick = false;
                }
                break;
            case R.id.tb_iv_left:
                finish();
                break;
            case R.id.tb_iv_right:
                //topBar
                Intent intent = new Intent(ModelActivity.this, SettingActivity.class);
                // With CLEAR_TOP, if SettingActivity is already in the task, the activities above
                // it are closed and that instance is brought forward.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }

    /**
     * Turns message codes into UI changes on the looper of the thread that built the activity: 0,
     * 1 and 2 show the beginner, normal and advanced backgrounds, 3 ends a pending choice, and
     * other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) /*mode0:1:2*/ {
                case 0:
                    modelBg.setBackgroundResource(R.drawable.model_beginner);
                    break;
                case 1:
                    modelBg.setBackgroundResource(R.drawable.model_normal);
                    break;
                case 2:
                    modelBg.setBackgroundResource(R.drawable.model_advanverd);
                    break;
                case 3:
                    isClick = false;
                    break;

            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            } else if ("HoverBoardI.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("HoverBoardI.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if ("HoverBoardI.ACTION_DATA_AVAILABLE".equals(action)) {
                // The payload is read from the HoverBoardI.EXTRA_DATA extra; frames of any length
                // other than six bytes are ignored.
                final byte[] data = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                if (data.length == 6) { //6byte
                    // frame starts with 0xAA and ends with 0xBB
                    if ((data[0] & 0xff) == 170 && (data[5] & 0xff) == 187) {
                        // Masking with 0xff turns each signed byte into 0 to 255, so the
                        // comparisons and hex strings see unsigned values.
                        int CommandCode = data[1] & 0xff;
                        int data2 = data[2] & 0xff;
                        int data3 = data[3] & 0xff;

                        // Each byte is padded to exactly two lowercase hex digits so the
                        // substrings below can pick single nibbles; for example 0x5a gives "5a"
                        // and 0x03 gives "03".
                        String strL = Integer.toHexString(data2);
                        if (strL.length() < 2) strL = "0" + strL;
                        String strR = Integer.toHexString(data3);
                        if (strR.length() < 2) strR = "0" + strR;

                        switch (CommandCode) {
                            case 0xf6://mode, force and sensitivity report
                                // Mode is the low nibble of byte 2, force is the high nibble of
                                // byte 3, and sensitivity is its low nibble; with bytes 0x03 and
                                // 0x5a that gives mode 3, force 5, sensitivity 10.
                                String mode = strL.substring(1, 2);
                                String force = strR.substring(0, 1);
                                String senseness = strR.substring(1, 2);

                                int modeInt = Integer.parseInt(mode, 16);
                                int forceInt = Integer.parseInt(force, 16);
                                int sensenessInt = Integer.parseInt(senseness, 16);

                                // Force is held to the range 1 to 10: a nibble of 0 becomes 1, and
                                // 11 to 15 become 10.
                                if (forceInt > 10) {
                                    forceInt = 10;
                                } else if (forceInt < 1) {
                                    forceInt = 1;
                                }

                                // While the user has an unconfirmed choice, the report does not
                                // change the background; instead message 3 clears isClick three
                                // seconds later, and each such report schedules another one.
                                if (isClick) {
                                   myHandler.sendEmptyMessageDelayed(3,3000);
                                } else {
                                    // Mode up to 2 with force up to 3 and sensitivity up to 10
                                    // counts as beginner; otherwise mode up to 4 with force up to
                                    // 6 counts as normal, and anything else as advanced. Example:
                                    // mode 3, force 5, sensitivity 10 fails the inner test on
                                    // mode, so message 1 (normal) is sent.
                                    if (modeInt <= 4 && forceInt <= 6) {
                                        if (modeInt <= 2 && sensenessInt <= 10 && forceInt <= 3) {
                                            myHandler.sendEmptyMessage(0);
                                        } else {
                                            myHandler.sendEmptyMessage(1);
                                        }
                                    } else {
                                        myHandler.sendEmptyMessage(2);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

}
