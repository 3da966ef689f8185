/*
 * Lets the user choose one of five automatic shut-down delays and send it to the connected board
 * over Bluetooth. Tapping a layout row records its index, shows only the matching check image
 * through showSelect, and stores the hex command for that choice. The OK button sends the stored
 * command through the LFBluetootService instance, or shows a dialog when no data has arrived yet.
 * A broadcast receiver lives from onCreate to onDestroy; it parses six-byte frames from the
 * service and moves the check image to the value the board reports.
 */
package com.melrenex.kiwao.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;

public class AutoShutDownActivity extends AppCompatActivity {

    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.shut_down_ok)
    Button shutDownOk;
    @BindView(R.id.Countdown10)
    ImageView Countdown10;
    @BindView(R.id.Countdown120)
    ImageView Countdown120;
    @BindView(R.id.Countdown30)
    ImageView Countdown30;
    @BindView(R.id.Countdown60)
    ImageView Countdown60;
    @BindView(R.id.Countdown90)
    ImageView Countdown90;
    /**
     * This is the index into IvArray of the last tapped row, from 0 to 4.
     */
    private int showNum;
    /**
     * The check images, in row order, so index i belongs to layout row i + 1 and to the receiver's
     * values 10, 30, 60, 90 and 120 in turn.
     */
    private ArrayList<ImageView> IvArray;
    private LFBluetootService bluetootService;
    /**
     * This is the hex string for the last chosen row, and it stays null until a row is tapped.
     */
    private String command;
    /**
     * This becomes true only when a data frame arrives and false on disconnect, so after
     * connecting it stays false until the board sends data.
     */
    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_shut_down);
        // Binding must happen before initEvent, which uses the bound views.
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(this);
        initEvent();
        registerBroadcast();
    }

    private void initEvent() {
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(getString(R.string.shut_down_title));
        IvArray = new ArrayList<>();
        addImageView();
        bluetootService = LFBluetootService.getInstent();

    }

    /**
     * The order here decides which index each row and each received value maps to.
     */
    private void addImageView() {
        IvArray.add(Countdown10);
        IvArray.add(Countdown30);
        IvArray.add(Countdown60);
        IvArray.add(Countdown90);
        IvArray.add(Countdown120);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        // Registering in onCreate pairs with the unregister call in onDestroy, so the receiver
        // stays active for the whole activity.
        this.registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only DATA_AVAILABLE and DISCONNECTED change state, and the other actions are
            // received but ignored.
            if (action.equals("HoverBoardI.ACTION_GATT_CONNECTED")) {
            } else if (action.equals("HoverBoardI.ACTION_GATT_DISCONNECTED")) {
                isConnected = false;
            } else if (action.equals("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED")) {

            } else if (action.equals("HoverBoardI.ACTION_DATA_AVAILABLE")) {
                isConnected = true;
                final byte[] txValue = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                // 帧格式: AA 命令 数据 .. .. BB
                if (txValue.length == 6 && (0x00FF & txValue[0]) == 170 && (0x00FF & txValue[5]) == 187) {
                    int code = 0x00FF & txValue[1];
                    // The data byte is written as two hex digits and parsed back, so arg equals
                    // the unsigned byte value; for example, 0x05 gives "5", is padded to "05" and
                    // parses to 5.
                    String data_arg = Integer.toHexString(0x00FF & txValue[2]);
                    if (data_arg.length() < 2) {
                        data_arg = "0" + data_arg;
                    }
                    // Only command byte 250 updates the selection, and any value other than the
                    // five listed leaves num at 0, which selects the first row.
                    if (code == 250) {
                        int num = 0;
                        int arg = Integer.parseInt(data_arg, 16);
                        switch (arg) {
                            case 10:
                                num = 0;
                                break;
                            case 30:
                                num = 1;
                                break;
                            case 60:
                                num = 2;
                                break;
                            case 90:
                                num = 3;
                                break;
                            case 120:
                                num = 4;
                                break;
                        }
                        // This changes only the images, so showNum and command keep the user's
                        // last tap.
                        showSelect(num);
                    }
                }
            }
        }
    };

    @OnClick({R.id.tb_iv_left, R.id.shut_down_ok, R.id.layout01, R.id.layout02,R.id.layout03,R.id.layout04,R.id.layout05})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                finish();
                break;
            case R.id.shut_down_ok:
                if (isConnected) {
                    bluetootService.sendHexString(command);
                } else {
                    showDeviceDialog();
                }
                break;
            case R.id.layout01:
                // Each row sets the visible check and the command string together, and OK sends
                // whichever row was chosen last.
                showNum = 0;
                showSelect(showNum);
                command = "AABF0A07BB";
                break;
            case R.id.layout02:
                showNum = 1;
                showSelect(showNum);
                command = "AABF1E05BB";
                break;
            case R.id.layout03:
                showNum = 2;
                showSelect(showNum);
                command = "AABF3C05BB";
                break;
            case R.id.layout04:
                showNum = 3;
                showSelect(showNum);
                command = "AABF5A05BB";
                break;
            case R.id.layout05:
                showNum = 4;
                showSelect(showNum);
                command = "AABF7805BB";
                break;
        }
    }

    private void showDeviceDialog() {
        // Touching outside does not close this dialog, but its OK button dismisses it.
        final Dialog dialog = new Dialog(this, R.style.myStyle);
        dialog.setContentView(R.layout.device_setting_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.device_setting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showSelect(int showNum) {
        // This shows the image at showNum and hides the others with GONE. An index outside 0 to 4
        // hides all five.
        for (int i = 0; i < IvArray.size(); i++) {
            if (i == showNum) {
                IvArray.get(i).setVisibility(View.VISIBLE);
            } else {
                IvArray.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerBroadcast in onCreate.
        this.unregisterReceiver(mReceiver);
        if(IvArray!=null){
            IvArray.clear();
        }
    }
}
