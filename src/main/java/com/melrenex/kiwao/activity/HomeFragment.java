/*
 * Drives the home dashboard for a Bluetooth-connected board. It listens for GATT broadcasts and
 * decodes six-byte frames that start with 0xAA and end with 0xBB. From them it shows battery
 * level, speed, total distance and trip distance in km or miles. Until data arrives it shows a
 * spinning locating icon; if a 20-second timer fires first, a main-thread handler swaps in a
 * failure message. The receiver and the click handler share the isConnected and isStart flags, and
 * every change to isStart repaints the view through OffchangeView or changeView.
 */
package com.melrenex.kiwao.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.DiscoverActivity;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.sport.SportActivity;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    /**
     * These views are bound in onCreateView and released in onDestroyView, so no code may touch
     * them outside that window.
     */
    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.layout_topbar)
    RelativeLayout layoutTopbar;
    @BindView(R.id.failer_switch)
    ImageView failerSwitch;
    @BindView(R.id.failer_dst)
    TextView failerDst;
    @BindView(R.id.failer_dst_km)
    TextView failerDstKm;
    @BindView(R.id.failer_speed)
    TextView failerSpeed;
    @BindView(R.id.failer_speed_type)
    TextView failerSpeedType;
    @BindView(R.id.failer_km1)
    TextView failerKm1;
    @BindView(R.id.failer_km2)
    TextView failerKm2;
    @BindView(R.id.failer_odo)
    TextView failerOdo;
    @BindView(R.id.failer_odo_km)
    TextView failerOdoKm;
    @BindView(R.id.failer_mode)
    RelativeLayout failerMode;
    @BindView(R.id.failer_track)
    RelativeLayout failerTrack;
    @BindView(R.id.failer_text_mode)
    TextView failerTextMode;
    @BindView(R.id.failer_text_track)
    TextView failerTextTrack;
    @BindView(R.id.failer_text)
    TextView failerText;
    @BindView(R.id.failure_failure)
    ImageView failureFailure;
    @BindView(R.id.failure_yuan)
    ImageView failureYuan;
    @BindView(R.id.failure_electricity)
    ImageView failureElectricity;
    @BindView(R.id.failure_bg)
    ImageView failureBg;
    @BindView(R.id.failure_linear)
    LinearLayout failureLinear;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.LinearLayout)
    LinearLayout LinearLayout;
    /**
     * App-wide preferences: the speed unit is read from here, and the connection flag is written
     * through editor under "isConnect".
     */
    private SharedPreferences preferences;
    /**
     * Distance factor set by changeByUnit: 1.0 for km, 0.62 for miles.
     */
    private double radioNum;
    Unbinder unbinder;
    /**
     * False until the first DATA_AVAILABLE broadcast and false again on disconnect; the power
     * switch and the mode and track buttons do nothing while it is false.
     */
    private boolean isConnected;
    /**
     * True means the board is treated as powered on. It starts true so the timeout task can still
     * report failure, and it gates the mode and track buttons and the 0xF1, 0xF2 and 0xF3 frames.
     */
    private boolean isStart = true;
    /**
     * Reloaded from preferences on each resume; picks the unit for both labels and numbers.
     */
    private boolean isKph;
    private SharedPreferences.Editor editor;
    /**
     * Created at most once, in onResume, while not connected; it stays non-null afterwards, so
     * later resumes never schedule it again.
     */
    private Timer timer;

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves the views to
     * the handler. If the user has switched the board off, no failure is shown.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (isStart) {
                myHandler.sendEmptyMessage(1);
            }

        }
    };
    /**
     * Built without a Looper argument, so it runs on the thread that created the fragment, the
     * main thread, and handleMessage may change views. Message 1 means locating timed out.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                failureFailure.setVisibility(View.VISIBLE);
                failerText.setText(getString(R.string.text_failue));
                failureYuan.clearAnimation();
                failureYuan.setVisibility(View.GONE);
                failerSpeed.setVisibility(View.GONE);
                // Once the failure is shown the timer has nothing left to do, so it is cancelled
                // here.
                dealTimer();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Only tested for zero. This class never resets it, so the first valid frame repaints the view
     * as powered on once per fragment instance.
     */
    private double connectCount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before registerBroadcast, because the receiver writes through editor, which
        // initEvent sets.
        initEvent();
        registerBroadcast();

    }

    private void initEvent() {
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_ble));
        tbTvCenter.setText(getString(R.string.app_name));
        tbIvRight.setVisibility(View.VISIBLE);
        preferences = MyApplication.preferences;
        editor = preferences.edit();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        // Registered on the application context, so onDestroyView must unregister it from the same
        // context, or it would keep updating views that are gone.
        getContext().getApplicationContext().registerReceiver(mReceiver, filter);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a unit changed in settings applies on return.
        isKph = preferences.getBoolean("SpeedUnit", true);
        changeByUnit(isKph);
        if (!isConnected) {
            // The spinner restarts on every resume while disconnected, but the timeout is only
            // armed the first time.
            Roundrotat();
            if (timer == null) {
                timer = new Timer();
                // Single run after 20 * 1000 ms, that is 20 seconds.
                timer.schedule(task,20*1000 );
            }
        }
    }


    private void Roundrotat() {
        failerSpeed.setVisibility(View.GONE);
        failureFailure.setVisibility(View.GONE);
        failerText.setVisibility(View.VISIBLE);
        failerText.setText(R.string.locating);
        failureYuan.setVisibility(View.VISIBLE);

        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());   //动画匀速变化
        failureYuan.startAnimation(operatingAnim);

    }

    /**
     * Only labels and the factor change here; numbers already on screen keep their old unit until
     * the next frame rewrites them.
     */
    private void changeByUnit(boolean isKph) {
        if (isKph) {
            radioNum = 1.0;
            failerKm1.setText(R.string.text_unit_km);
            failerKm2.setText(R.string.text_unit_km);
            failerSpeedType.setText(R.string.text_unit_kph);
        } else {
            radioNum = 0.62;
            failerKm1.setText(R.string.text_unit_mile);
            failerKm2.setText(R.string.text_unit_mile);
            failerSpeedType.setText(R.string.text_unit_mph);
        }
    }

    /**
     * Called for every DATA_AVAILABLE broadcast, including frames that are rejected afterwards, so
     * any data counts as a connection.
     */
    private void dealAfterConnect() {
        failureYuan.clearAnimation();
        failureYuan.setVisibility(View.GONE);
        failerText.setVisibility(View.GONE);
        failureFailure.setVisibility(View.GONE);
        failerSpeed.setVisibility(View.VISIBLE);
        dealTimer();
    }
    /**
     * Cancels both the Timer thread and the task. A cancelled TimerTask cannot be scheduled again.
     */
    private void dealTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        getContext().getApplicationContext().unregisterReceiver(mReceiver);
        // Drops a queued timeout message so it cannot reach views that were just unbound.
        myHandler.removeCallbacksAndMessages(null);

        dealTimer();

    }
    @OnClick({R.id.tb_iv_left, R.id.tb_iv_right, R.id.failer_switch, R.id.failer_mode, R.id.failer_track})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                startActivity(new Intent(getContext(), DiscoverActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.tb_iv_right:
                startActivity(new Intent(getContext(), SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.failer_mode:
                // Mode and track screens open only while connected and powered on; otherwise the
                // tap is ignored.
                if (isConnected && isStart) {
                    startActivity(new Intent(getContext().getApplicationContext(), ModelActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
            case R.id.failer_track:
                if (isConnected && isStart) {
                    startActivity(new Intent(getContext().getApplicationContext(), SportActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                }
                break;
            case R.id.failer_switch:

                // Rapid repeat taps are dropped, so one tap sends one command.
                if (Utils.isFastClick()) {
                    return;
                }
                // Commands go only to a connected board; the local state is not toggled otherwise.
                if (!isConnected) {
                    return;
                }
                if (isStart) {
                    // The command is sent first, then the view is greyed and isStart cleared. The
                    // else branch mirrors this to power on.
                    LFBluetootService.getInstent().sendHexString("AA0F000CBB");
                    OffchangeView();
                    isStart = false;
                } else {
                    LFBluetootService.getInstent().sendHexString("AA0F010BBB");
                    changeView();
                    isStart = true;
                }

                break;
        }
    }


    /*
     *关机的时候
     */
    private void OffchangeView() {
        // Every text is tinted with R.color.failure, and trip, odometer and speed show "--". Icons
        // switch to their off drawables. The disconnect broadcast also uses this.
        failerDst.setTextColor(getResources().getColor(R.color.failure));
        failerDstKm.setTextColor(getResources().getColor(R.color.failure));
        failerDstKm.setText("--");
        failerKm1.setTextColor(getResources().getColor(R.color.failure));
        failerKm2.setTextColor(getResources().getColor(R.color.failure));
        failerOdo.setTextColor(getResources().getColor(R.color.failure));
        failerOdoKm.setTextColor(getResources().getColor(R.color.failure));
        failerOdoKm.setText("--");
        failerTextMode.setTextColor(getResources().getColor(R.color.failure));
        failerTextTrack.setTextColor(getResources().getColor(R.color.failure));
        failerSpeed.setTextColor(getResources().getColor(R.color.failure));
        failerSpeedType.setTextColor(getResources().getColor(R.color.failure));
        failerSpeed.setText("--");
        failerMode.setBackgroundResource(R.drawable.failure_mode_off);
        failerTrack.setBackgroundResource(R.drawable.failure_track_off);
        failureElectricity.setBackgroundResource(R.drawable.failure_electricity_off);
        failureBg.setBackgroundResource(R.drawable.failure_triangle_off);
        failerSwitch.setBackgroundResource(R.drawable.bg_switch_idle);
    }

    /*
     * 启动的时候
     * */
    private void changeView() {
        // The "--" placeholders are not cleared here; they stay until the next 0xF1, 0xF2 or 0xF3
        // frame writes real values.
        failerDst.setTextColor(Color.WHITE);
        failerDstKm.setTextColor(Color.WHITE);
        failerKm1.setTextColor(Color.WHITE);
        failerKm2.setTextColor(Color.WHITE);
        failerOdo.setTextColor(Color.WHITE);
        failerOdoKm.setTextColor(Color.WHITE);
        failerTextMode.setTextColor(Color.WHITE);
        failerTextTrack.setTextColor(getResources().getColor(R.color.white));
        failerSwitch.setBackgroundResource(R.drawable.failure_switch_on);
        failerMode.setBackgroundResource(R.drawable.failure_mode_on);
        failerTrack.setBackgroundResource(R.drawable.failure_track_on);
        failureBg.setBackgroundResource(R.drawable.failure_triangle_on);

        // Also stops the locating spinner and hides the status text, in case power-on comes before
        // any failure or connect handling.
        failureYuan.clearAnimation();
        failureYuan.setVisibility(View.GONE);
        failerText.setVisibility(View.GONE);
        failerSpeed.setVisibility(View.VISIBLE);
        failerSpeedType.setVisibility(View.VISIBLE);
        // Speed and its unit are drawn in red, apart from the white used elsewhere.
        failerSpeed.setTextColor(Color.RED);
        failerSpeedType.setTextColor(Color.RED);

        failureFailure.setVisibility(View.GONE);

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("HoverBoardI.ACTION_GATT_CONNECTED") || action.equals("HoverBoardI.ACTION_BLE_CODE_OK")) {
                //广播 GATT receiver
            } else if (action.equals("HoverBoardI.ACTION_GATT_DISCONNECTED")) {
                // Both flags drop, and the stored flag is updated so other screens see the
                // disconnect.
                isConnected = false;
                editor.putBoolean("isConnect", isConnected).apply();
                OffchangeView();
                isStart = false;
            } else if (action.equals("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED")) {
                //此时已经发现蓝牙服务

            } else if (action.equals("HoverBoardI.ACTION_DATA_AVAILABLE")) {
                // 此处有返回值通知
                isConnected = true;
                // Connection state is saved before the frame is checked, so even a malformed frame
                // marks the board as connected.
                editor.putBoolean("isConnect", isConnected).apply();
                dealAfterConnect();
                byte[] data = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                // Frame layout as read below: byte 0 is 0xAA, byte 1 the frame type, bytes 2 and 3
                // the payload, byte 5 0xBB; byte 4 is not read.
                if (data.length != 6) {//去除无效蓝牙数据
                    return;
                }
                // The non-short-circuit | still gives the right result: the frame is rejected if
                // either end marker is wrong.
                if ((data[0] & 0xFF) != 0xAA | (data[5] & 0xFF) != 0xBB) {
                    return;
                }
                // The first valid frame repaints the view as powered on and sets isStart, even if
                // the user switched off before data arrived.
                if (connectCount == 0) {
                    changeView();
                    isStart = true;
                    connectCount++;
                }
                // Masking with 0xFF turns each signed byte into an unsigned value from 0 to 255.
                int Statesys = data[1] & 0xFF;//第二字节
                int battery = data[2] & 0xFF;//第三字节
                int speed = data[3] & 0xFF;//第四字节
                byte[] byteSpeed = new byte[2];
                byteSpeed[0] = data[2];
                byteSpeed[1] = data[3];

                String batteryHex = Integer.toHexString(battery);
                String speedHex = Integer.toHexString(speed);

                // Bytes 2 and 3 form a big-endian 16-bit count in tenths. For example, 0x01 and
                // 0x2C give 256 + 44 = 300, shown as "30.0" km or 300 * 0.62 / 10 = "18.6" miles.
                int more = (byteSpeed[0] & 0xFF) << 8;
                int odometer = more | (byteSpeed[1] & 0xFF);
                // Pads to two hex digits, so 5 becomes "05". This keeps substring(1, 2) in the
                // 0xF7 case within range.
                if (batteryHex.length() < 2) {
                    batteryHex = "0" + batteryHex;
                }
                if (speedHex.length() < 2) {
                    speedHex = "0" + speedHex;
                }
                switch (Statesys) {
                    case 0xF1://电量
                        if (!isStart) {
                            return;
                        }
                        // The value is already masked to 0..255, so only the upper clamp can
                        // apply; 150 becomes 100.
                        if (battery < 0) {
                            battery = 0;
                        } else if (battery > 100) {
                            battery = 100;
                        }

                        // One icon per ten percent: 100 gives on10, 95 gives on9, 47 gives on4,
                        // and 0 to 9 give on.
                        if (battery == 100) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on10);
                        } else if (battery >= 90 && battery < 100) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on9);
                        } else if (battery >= 80 && battery < 90) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on8);
                        } else if (battery >= 70 && battery < 80) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on7);
                        } else if (battery >= 60 && battery < 70) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on6);
                        } else if (battery >= 50 && battery < 60) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on5);
                        } else if (battery >= 40 && battery < 50) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on4);
                        } else if (battery >= 30 && battery < 40) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on3);
                        } else if (battery >= 20 && battery < 30) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on2);
                        } else if (battery >= 10 && battery < 20) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on1);
                        } else if (battery >= 0 && battery < 10) {
                            failureElectricity.setBackgroundResource(R.drawable.failure_electricity_on);
                        }
                        // Speed is in tenths and capped at 200 (20.0). For example, 125 shows
                        // "12.5" km/h, or 125 * 0.62 / 10 = 7.75, shown to one decimal as "7.8" mph.
                        if (speed > 200) {
                            speed = 200;
                        }
                        if (speed < 0) {
                            speed = 0;
                        }

                        if (isKph) {
                            failerSpeed.setText(speed / 10.0 + "");
                        } else {
                            // String.format with no Locale uses the default locale, so the decimal
                            // separator may be a comma.
                            failerSpeed.setText(String.format("%.1f", speed * 0.62 / 10.0));
                        }

                        break;
                    case 0xF2://总里程
                        if (!isStart) {
                            return;
                        }
                        if (isKph) {
                            // The float division keeps one decimal; 300 becomes "30.0".
                            failerOdoKm.setText(String.format("%.1f", odometer / 10.0f)); //保留一位小数
                        } else {
                            failerOdoKm.setText(String.format("%.1f", odometer * 0.62 / 10.0));
                        }
                        break;
                    case 0xF3://单次里程
                        if (!isStart) {
                            return;
                        }
                        if (isKph) {
                            // Trip distance is decoded exactly like the odometer, from the same
                            // two payload bytes.
                            failerDstKm.setText(String.format("%.1f", odometer / 10.0f));
                        } else {
                            failerDstKm.setText(String.format("%.1f", odometer * 0.62 / 10.0));
                        }

                        break;
                    case 0xF7://电机状态
                        // Takes the second hex digit of byte 3, its low nibble. For example, 0x12
                        // gives "12", then "2", which means off; 0x01 gives "1", which means on;
                        // any other digit changes nothing. This case skips the isStart check, so
                        // the board itself can turn the view back on.
                        String switchState = speedHex.substring(1, 2);
                        Log.i("Switchstate", switchState);
                        if (switchState.equals("2")) {
                            isStart = false;
                            OffchangeView();
                        } else if (switchState.equals("1")) {
                            changeView();
                            isStart = true;
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

}
