/*
 * Runs a device self-check screen: pressing start plays a roughly two-second progress animation,
 * then the first matching data frame broadcast over Bluetooth is turned into eleven pass or error
 * icons and a percentage of passing items. The click handler, the Handler loop and the broadcast
 * receiver share is_start, is_recive, progress and normalNum, and all three run on the main
 * thread. is_recive is the gate: the end of the animation opens it and the parsed frame closes it.
 * A fixed hex command goes to the Bluetooth service on each resume and another on each pause.
 */
package com.melrenex.kiwao.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.BytesUtils;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.customView.CircularProgressView;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;

public class SelfCheckActivity extends AppCompatActivity {

    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.btn_check_start)
    Button btnCheckStart;
    @BindView(R.id.iv_check01)
    ImageView ivCheck01;
    @BindView(R.id.iv_check02)
    ImageView ivCheck02;
    @BindView(R.id.iv_check03)
    ImageView ivCheck03;
    @BindView(R.id.iv_check04)
    ImageView ivCheck04;
    @BindView(R.id.iv_check05)
    ImageView ivCheck05;
    @BindView(R.id.iv_check06)
    ImageView ivCheck06;
    @BindView(R.id.iv_check07)
    ImageView ivCheck07;
    @BindView(R.id.iv_check08)
    ImageView ivCheck08;
    @BindView(R.id.iv_check09)
    ImageView ivCheck09;
    @BindView(R.id.iv_check10)
    ImageView ivCheck10;
    @BindView(R.id.iv_check11)
    ImageView ivCheck11;
    @BindView(R.id.self_circle)
    CircularProgressView selfCircle;
    @BindView(R.id.progress_percent)
    TextView progressPercent;
    /**
     * The eleven status icons in check order; icon i is painted from the i-th status character of
     * a frame, so the order set in addImageView must match the frame's item order.
     */
    private ArrayList<ImageView> viewArray;
    /**
     * True while the progress animation runs; start clicks are ignored then, and the Handler
     * clears it when progress reaches 100.
     */
    private boolean is_start = false;
    /**
     * Opened by the Handler when the animation ends and closed after one accepted frame, so each
     * check parses at most one frame and frames arriving before or after are dropped.
     */
    private boolean is_recive = false;
    private int progress;
    private LFBluetootService bluetootService;
    /**
     * Count of items reported normal in the current check; it is a float so normalNum / 11 divides
     * without truncation. Reset to 0 on each start.
     */
    private float normalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_check);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(SelfCheckActivity.this);
        // initEvent must run before addImageView, because it creates the list that addImageView
        // fills.
        initEvent();
        addImageView();
        registerBroadcast();
    }

    private void addImageView() {
        viewArray.add(ivCheck01);
        viewArray.add(ivCheck02);
        viewArray.add(ivCheck03);
        viewArray.add(ivCheck04);
        viewArray.add(ivCheck05);
        viewArray.add(ivCheck06);
        viewArray.add(ivCheck07);
        viewArray.add(ivCheck08);
        viewArray.add(ivCheck09);
        viewArray.add(ivCheck10);
        viewArray.add(ivCheck11);
    }

    private void initEvent() {
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(getString(R.string.self_check_title));
        viewArray = new ArrayList();
        bluetootService = LFBluetootService.getInstent();
        selfCircle.setProgress(0);
    }

    private LFBluetootService bleService;

    private void registerBroadcast() {
        bleService = LFBluetootService.getInstent();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        // Registered without a Handler, so onReceive runs on the main thread alongside the click
        // handler and mHandler; it is unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    private String TAG = "self_check";
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if ("HoverBoardI.ACTION_GATT_CONNECTED"
                    .equals(action) || "HoverBoardI.ACTION_BLE_CODE_OK".equals(action)) {
            } else if ("HoverBoardI.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_GATT_DISCONNECTED");
            } else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
            } else if ("HoverBoardI.ACTION_DATA_AVAILABLE"
                    .equals(action)) {
                Log.d(TAG, "HoverBoardI.ACTION_DATA_AVAILABLE");
                byte[] btValue = intent
                        .getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                // Only a 17-byte frame whose first byte is 0xAB and last byte is 0xBB is treated
                // as a self-check result; & 0xFF turns the signed byte into 0..255 so it can equal
                // 0xAB or 0xBB.
                if (btValue.length == 17 && (btValue[0] & 0xFF) == 0xAB && (btValue[16] & 0xFF) == 0xBB) {

                    byte dl = btValue[1];
                    // Frames that pass the shape check but arrive while no check is waiting for a
                    // result are discarded.
                    if (!is_recive) {
                        return;
                    }
                    String dd = BytesUtils.BytesToString(btValue);
                    Log.i("shuju0002", "shuju1==" + dd);
                    String desb = "";

                    // Collect one status digit per checked item
                    for (int z = 3; z < dd.length(); z = z + 2) {
                        // Takes the characters at indices 3, 5, 7 and so on; the first eleven of
                        // them, indices 3 through 23, feed the eleven icons below.
                        desb = desb + dd.substring(z, z + 1);
                    }
                    for (int i = 0; i < viewArray.size(); i++) {
                        // A "0" marks item i as normal and counts it; any other character marks it
                        // as an error.
                        if (desb.substring(i, i + 1).equals("0")) {
                            normalNum = normalNum + 1;
                            viewArray.get(i).setImageResource(R.drawable.iocn_check_normal);
                        } else {
                            viewArray.get(i).setImageResource(R.drawable.iocn_check_error);
                        }
                    }

                    // Share of normal items as a whole percent, shown on both the ring and the
                    // label; for example 9 normal items give 9 / 11 * 100 = 81.8, rounded to 82.
                    selfCircle.setProgress(Math.round((normalNum / 11) * 100));
                    progressPercent.setText(Math.round((normalNum / 11) * 100) + "%");
                    // Closes the gate so later frames neither repaint the icons nor add to
                    // normalNum until the next start.
                    is_recive = false;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Sent every time the activity comes to the foreground, so it follows each stop that
        // onPause sends.
        bluetootService.sendHexString("AA8F010ABB");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends a different fixed command whenever the screen leaves the foreground, which also
        // happens before it is destroyed.
        bluetootService.sendHexString("AA8F000BBB");

    }

    @OnClick({R.id.tb_iv_left, R.id.btn_check_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                finish();
                break;
            case R.id.btn_check_start:
                // A second press during the animation would reset the counters mid-run and post a
                // second message chain, so it is ignored.
                if (is_start) {
                    return;
                }
                // Clears the previous result: counters go to zero, the gate is closed and every
                // icon is made transparent, so nothing from an earlier run is mixed in.
                normalNum = 0;
                progress = 0;
                is_start = true;
                is_recive = false;
                for (int i = 0; i < viewArray.size(); i++) {
                    viewArray.get(i).setImageResource(R.color.color_transparent);
                }
                progressPercent.setText("Checking");
                // Starts the animation loop in mHandler; results are accepted only after it
                // finishes.
                mHandler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Created on the activity's thread, so its messages are handled on the main thread where the
     * views may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each message draws the current value and reposts itself 20 ms later; values 0 to
                // 99 take about 2 seconds, and at 100 the loop stops without drawing 100, leaving
                // the ring to the parsed result.
                if (progress < 100) {
                    selfCircle.setProgress(progress);
                    progress++;
                    mHandler.sendEmptyMessageDelayed(1, 20);
                } else {
                    is_start = false;
                    // Only from this point may the receiver accept a frame.
                    is_recive = true;
                    mHandler.removeMessages(1);
                }
            }

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewArray != null) {
            viewArray.clear();
        }
        // Drops any pending animation message so the loop cannot touch views or set is_recive
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
    }
}
