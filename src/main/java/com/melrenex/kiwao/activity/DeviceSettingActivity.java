/*
 * Lets the user set a linked device's speed limit, force and sensitivity with four seek bars, and
 * shows the values the device reports back. When the user releases a bar, a fixed hex command is
 * picked by the bar's progress and, once the user confirms in a dialog, sent through the shared
 * LFBluetootService instance. If no link is known, a notice appears and the bar goes back to 0
 * instead. A receiver registered in onCreate and removed in onDestroy keeps the isConnected flag
 * current and moves the bars to match six-byte status frames. The SpeedUnit preference, read in
 * each onResume, chooses whether the KPH or the MPH speed bar is shown, unless car type hvb13
 * hides both.
 */
package com.melrenex.kiwao.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

/**
 * 设置速度等
 */
public class DeviceSettingActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.speed_seekbar) // limit speed
    SeekBar speedSeekbar;
    @BindView(R.id.force_seekbar)
    SeekBar forceSeekbar; //force set
    @BindView(R.id.sensitivity_seekbar)
    SeekBar sensitivitySeekbar; //sensitivityseekbar
    @BindView(R.id.layout_MPH)
    RelativeLayout layoutMPH;
    @BindView(R.id.layout_KPH)
    RelativeLayout layoutKPH;
    @BindView(R.id.speed_seekbar02) // speed kmh mode
    SeekBar speedSeekbar02;

    @BindView(R.id.speed_view)
    View speed_view;

    /**
     * Holds the SpeedUnit preference as of the last onResume; the receiver uses it to pick which
     * speed bar to move.
     */
    private boolean isKph;

    private SharedPreferences preferences;

    /**
     * Instance from LFBluetootService.getInstent(); here it is used only to send confirmed
     * commands.
     */
    private LFBluetootService lfBluetootService;
    /**
     * Entries are picked by seek bar progress, so this bar's max must stay below its 9 entries.
     */
    private String[] speedArrayPmh; //limit speed array
    /**
     * 15 entries, one per KPH label from 6 upward as showValueDialog prints them.
     */
    private String[] speedArrayKmh; //limit speed array
    /**
     * 7 entries, indexed directly by force bar progress.
     */
    private String[] forceArray; //force array
    /**
     * 10 entries, indexed by sensitivity bar progress.
     */
    private String[] sensivityArray; //sensivty array

    /**
     * Starts false and only a data broadcast sets it true, so every release before the first data
     * frame shows the not-connected dialog.
     */
    private boolean isConnected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(this);

        initEvent();

        // Registered here and unregistered in onDestroy, so updates keep arriving while the
        // activity is stopped but not destroyed.
        registerBroadcast();

    }

    private void initEvent() {
        // Car type hvb13 hides the whole speed section; setDefaultView repeats this check on each
        // resume so the unit choice cannot show it again.
        if(NewMainActivity.carType.equals("hvb13")){
            speed_view.setVisibility(View.GONE);
            layoutMPH.setVisibility(View.GONE);
            layoutKPH.setVisibility(View.GONE);
        }
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(R.string.action_settings);

        // Must be set here because onResume reads SpeedUnit from it right after onCreate.
        preferences= MyApplication.preferences;

        speedSeekbar.setOnSeekBarChangeListener(this);
        forceSeekbar.setOnSeekBarChangeListener(this);
        sensitivitySeekbar.setOnSeekBarChangeListener(this);
        speedSeekbar02.setOnSeekBarChangeListener(this);

        lfBluetootService = LFBluetootService.getInstent();



         // The index equals the bar's progress, and the dialog labels index 0 as 4 MPH.
         speedArrayPmh = new String[]{"AA6F0608BB", "AA6F0809BB", "AA6F0A08BB", "AA6F0B07BB", "AA6F0D07BB",
                 "AA6F0F06BB", "AA6F1009BB", "AA6F1208BB", "AA6F1408BB"}; //limit speed array //mph
        speedArrayKmh = new String[]{"AA6F0608BB", "AA6F0707BB", "AA6F0809BB", "AA6F0908BB", "AA6F0A08BB",
                "AA6F0B07BB", "AA6F0C08BB", "AA6F0D07BB", "AA6F0E07BB", "AA6F0F06BB", "AA6F1009BB",
                "AA6F1108BB", "AA6F1208BB", "AA6F1307BB", "AA6F1408BB"}; //limit speed array  stat 6  //kph
        forceArray = new String[]{"AA5F000ABB", "AA5F0109BB", "AA5F0209BB", "AA5F0308BB", "AA5F0409BB",
                "AA5F0508BB", "AA5F0608BB"}; //force array
        sensivityArray = new String[]{"AA7F0108BB", "AA7F0208BB", "AA7F0307BB", "AA7F0408BB",
                "AA7F0507BB", "AA7F0607BB", "AA7F0706BB", "AA7F0808BB", "AA7F0907BB", "AA7F0A07BB"}; //sensivty array


    }


    /**
     * The bond-state action is in the filter, but the receiver only acts on the four HoverBoardI
     * actions and ignores the rest.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to true, so the KPH bar is shown until the preference says otherwise.
        isKph =preferences.getBoolean("SpeedUnit", true);

        setDefaultView(isKph);
    }

    /**
     * 默认显示页面
     */
    private void setDefaultView(boolean isKph) {
        if(NewMainActivity.carType.equals("hvb13")){
            speed_view.setVisibility(View.GONE);
            layoutMPH.setVisibility(View.GONE);
            layoutKPH.setVisibility(View.GONE);
        }else {
            if (isKph) {  //展示kph seekbar
                layoutKPH.setVisibility(View.VISIBLE);
                layoutMPH.setVisibility(View.GONE);
            } else { //展示mph seekbar
                layoutKPH.setVisibility(View.GONE);
                layoutMPH.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.tb_iv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                finish();
                break;

        }
    }

    /**
     * Progress during a drag is ignored; commands are built only when the touch ends, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each case passes a type code to showValueDialog: 1 MPH speed, 2 KPH speed, 3 force, 4
        // sensitivity.
        switch (seekBar.getId()) {
            case R.id.speed_seekbar://mph limit speed
                if (isConnected) {
                    int progress=speedSeekbar.getProgress();
                    showValueDialog(1,speedArrayPmh[progress],progress);
                }else{
                    showDeviceDialog();
                    // Going back to 0 means the bar does not keep a value that was never sent.
                    speedSeekbar.setProgress(0);
                }
                break;
            case R.id.force_seekbar:
                if (isConnected) {
                    int progress=forceSeekbar.getProgress();
                    showValueDialog(3,forceArray[progress],progress);
                }else{
                    showDeviceDialog();
                    forceSeekbar.setProgress(0);
                }
                break;
            case R.id.sensitivity_seekbar:
                if (isConnected) {
                    int progress=sensitivitySeekbar.getProgress();
                    showValueDialog(4,sensivityArray[progress],progress);
                }else{
                    showDeviceDialog();
                    sensitivitySeekbar.setProgress(0);
                }
                break;
            case R.id.speed_seekbar02://speed kph

                if (isConnected) {
                    int progress=speedSeekbar02.getProgress();
                    showValueDialog(2,speedArrayKmh[progress],progress);
                }else{
                    showDeviceDialog();
                    speedSeekbar02.setProgress(0);
                }
                break;
        }
    }

    /**
     * The dialog text gives the value in user units, and msg is the hex command sent only on OK.
     * Cancel sends nothing and leaves the bar where the user dropped it.
     */
    private void showValueDialog(int type,final String msg,int value){
        final Dialog dialog = new Dialog(this, R.style.myStyle);
        dialog.setContentView(R.layout.layout_devicevalue_dialog);
        TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);

        if (type==1){
            // MPH labels start at 4: progress 3 shows 7 MPH.
            dialog_content.setText(getString(R.string.text_speed_content)+(value+4)+" MPH");
        } else if (type==2){
            // KPH labels start at 6: progress 0 shows 6 KPH and progress 14 shows 20 KPH.
            dialog_content.setText(getString(R.string.text_speed_content)+(value+6)+" KPH");

        }  else if (type==3){
            // Force is shown as the raw progress, so 0 through 6.
            dialog_content.setText(getString(R.string.text_force_content)+value);

        } else if (type==4){
            // Sensitivity is shown 1-based: progress 9 shows 10.
            dialog_content.setText(getString(R.string.text_sensitivity_content)+(value+1));

        }

        dialog.findViewById(R.id.device_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.device_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the command chosen at release time; msg was captured then, so later bar
                // moves do not change it.
                lfBluetootService.sendHexString(msg);
                dialog.dismiss();
            }
        });

        // Taps outside do not close the dialog, so it closes through its buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Tells the user no device is linked; its single OK button only closes it.
     */
    private void showDeviceDialog() {
        final Dialog dialog = new Dialog(this, R.style.myStyle);
        dialog.setContentView(R.layout.device_setting_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.device_setting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * Parses status frames from the device and keeps isConnected in step with disconnect and data
     * broadcasts.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The connected and services-discovered actions change nothing; only a data frame
            // marks the link as up.
            if (action.equals("HoverBoardI.ACTION_GATT_CONNECTED")) {
            } else if (action.equals("HoverBoardI.ACTION_GATT_DISCONNECTED")) {
                isConnected =false;
            } else if (action.equals("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED")) {
            } else if (action.equals("HoverBoardI.ACTION_DATA_AVAILABLE")) {
                isConnected =true;
                byte[] txValue = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                // Only six-byte frames that start with 0xAA and end with 0xBB are accepted; any
                // other frame is dropped silently.
                if (txValue.length==6){
                    if ((txValue[0] & 0xFF)==0xAA &&(txValue[5] & 0xFF)==0xBB){

                        int byte1=(txValue[1] & 0xFF);
                        int byte2=(txValue[2] & 0xFF);
                        int byte3=(txValue[3] & 0xFF);
                        // Padding to two digits keeps nibble positions fixed: byte 0x07 gives
                        // "07", so substring(0,1) yields the high nibble 0 and substring(1,2) the
                        // low nibble 7.
                        String byte2Hex = Integer.toHexString(byte2);
                        if(byte2Hex.length() < 2) {
                            byte2Hex = "0" + byte2Hex;
                        }
                        String byte3Hex = Integer.toHexString(byte3);
                        if(byte3Hex.length() < 2) {
                            byte3Hex = "0" + byte3Hex;
                        }

                        // 0xF6 marks a settings result. Force is the low nibble of byte 2,
                        // sensitivity the high nibble of byte 3, and speed its low nibble. For
                        // example, byte 3 of 0x5A gives sensitivity 5 and speed 10.
                        if (byte1==0xf6){ //设置返回设置结果
                            //强度
                            String force=byte2Hex.substring(1,2);
                            String sensitivity=byte3Hex.substring(0,1);
                            String speed=byte3Hex.substring(1,2);

                            int forceVlaue = Integer.parseInt(force,16);
                            int sensitivityVlaue = Integer.parseInt(sensitivity,16);
                            int speedVlaue = Integer.parseInt(speed,16);

                            // Force maps straight to progress, while sensitivity and KPH speed are
                            // 1-based and shift down by one. With the 0x5A example, the
                            // sensitivity bar goes to 4 and the KPH bar to 9.
                            forceSeekbar.setProgress(forceVlaue); //进度相同阴 不变直接设置
                            sensitivitySeekbar.setProgress(sensitivityVlaue-1);
							
							if (isKph) {  //展示kph seekbar
								speedSeekbar02.setProgress(speedVlaue-1);
							}else{ //展示mph seekbar
									// Speed steps 1 to 15 fold into the nine MPH positions, some
									// two to a position: speed 10 lands on position 5, which the
									// dialog labels 9 MPH. A value outside 1 to 15 leaves the bar
									// unchanged.
									switch (speedVlaue){
										case 1:
										case 2:
											speedSeekbar.setProgress(0);
											break;
										case 3:
											speedSeekbar.setProgress(1);
											break;
										case 4:
										case 5:
											speedSeekbar.setProgress(2);
											break;
										case 6:
										case 7:
											speedSeekbar.setProgress(3);
											break;
										case 8:
											speedSeekbar.setProgress(4);
											break;
										case 9:
										case 10:
											speedSeekbar.setProgress(5);
											break;
										case 11:
											speedSeekbar.setProgress(6);
											break;
										case 12:
										case 13:
											speedSeekbar.setProgress(7);
											break;
										case 14:
										case 15:
											speedSeekbar.setProgress(8);
											break;
									}
							}
                        }

                    }
                }
            }
        }
    };
}
