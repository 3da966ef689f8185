/*
 * Controls a light over Bluetooth by turning colour-wheel picks, preset colour circles, a
 * brightness slider and mode buttons into "+PRGB=" text commands sent through LFBluetootService.
 * Colour, brightness, wheel position and a first-visit flag live in the app-wide
 * SharedPreferences, so onColorChange, the slider and the preset circles write values that
 * sendColorValue, sendModeCommand and onResume read back. A broadcast receiver tracks connection
 * state and the light's on/off reply, and clicks check those flags before acting, showing a
 * warning dialog otherwise. Switch, mode, preset and status-query commands go out only when
 * NewMainActivity.carType equals "hvb13". onViewCreated must run before onResume because it
 * creates the handler, editor, service reference and button list that later calls use.
 */
package com.melrenex.kiwao.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.customView.ColorPickerView;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Registers itself as colour, position and seek-bar listener in initEvent, so the wheel and slider
 * callbacks below land directly in this fragment.
 */
public class LightFragment extends Fragment implements ColorPickerView.OnColorChangedListener, ColorPickerView.OnPositionChangeListener, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.light_switch)
    ImageButton lightSwitch;
    @BindView(R.id.solidBtn)
    Button solidBtn;
    @BindView(R.id.randomBtn)
    Button randomBtn;
    @BindView(R.id.stealthBtn)
    Button stealthBtn;
    @BindView(R.id.color_picker_view)
    ColorPickerView colorPickerView;
    @BindView(R.id.light_circle05)
    ImageButton lightCircle05;
    @BindView(R.id.light_seekbar)
    SeekBar lightSeekbar;
    @BindView(R.id.layout_light_title)
    RelativeLayout layoutLightTitle;
    @BindView(R.id.light_circleR)
    ImageButton light_circleR;
    @BindView(R.id.light_circleY)
    ImageButton light_circleY;
    @BindView(R.id.light_circleG)
    ImageButton light_circleG;
    @BindView(R.id.light_circleB)
    ImageButton light_circleB;
    @BindView(R.id.layout_mode)
    LinearLayout layoutMode;
    @BindView(R.id.layout_linear)
    View layoutLinear;
    /**
     * Created in initEvent during onViewCreated, so delayed commands posted through it run on the
     * main thread's looper.
     */
    private Handler mHandler;
    /**
     * Mode buttons in the fixed order 0 Solid, 1 Random, 2 Stealth; showModeView depends on this
     * order, and onDestroyView empties the list so the next view gets a fresh one.
     */
    private ArrayList<Button> BtnArray;
    private LFBluetootService bluetootService;
    private SharedPreferences preferences;
    /**
     * brightlevel mirrors the slider and is raised to at least 2 whenever it is loaded or set from
     * the slider; red, green and blue hold the last unscaled wheel colour and stay 0 until
     * onColorChange runs in this instance.
     */
    private int brightlevel, red, green, blue;
    Unbinder unbinder;
    /**
     * Starts false and is changed only by the receiver: true whenever a data broadcast arrives,
     * false on disconnect, so clicks show the connect dialog until the device has sent something.
     */
    private boolean isConnected;
    private boolean isLightOn;
    /**
     * Selects the command prefix in sendColorValue and onColorChange; it is kept only in this
     * instance, not in preferences, so a new fragment starts at Solid.
     */
    private String beamMode = "Solid";
    private SharedPreferences.Editor mEditor;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Bond-state broadcasts are registered too but match no branch; the connected and
            // services-discovered branches change nothing.
            if (action.equals("HoverBoardI.ACTION_GATT_CONNECTED")) {
                //成功连接
            } else if (action.equals("HoverBoardI.ACTION_GATT_DISCONNECTED")) {
                //断开连接
                isConnected = false;
            } else if (action.equals("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED")) {
                //发现服务

            } else if (action.equals("HoverBoardI.ACTION_DATA_AVAILABLE")) {
                //有新数据
                isConnected = true;
                // Decodes with the platform charset, then re-encodes the text as UTF-8 and decodes
                // those bytes as GBK; if a charset name is unsupported the first decoding is kept.
                byte[] bytes = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                String recdata = new String(bytes);
                try {
                    recdata = new String(recdata.getBytes("utf-8"), "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Status replies are parsed only for the "hvb13" type.
                if ("hvb13".equals(NewMainActivity.carType)){
                    // The length check keeps substring(6,8) in range; when the reply begins with
                    // "+PRGB=", indices 6 and 7 are the two characters after the equals sign, so
                    // "+PRGB=AE05..." yields "AE" and marks the light off, while any other pair
                    // marks it on.
                    if (recdata.contains("+PRGB") && recdata.length()>=8) {
                        String recdataStr = recdata.substring(6,8);
                        if (recdataStr.equals("AE")){
                            isLightOn = false;
                        }else {
                            isLightOn = true;
                        }
                        lightSwitch.setSelected(isLightOn);
                    }
                }


            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentview = inflater.inflate(R.layout.layout_fragment_light, container, false);
        // Binds the annotated fields and the click handler to this layout; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentview);
        //设置状态栏样式
        SystemUtility.changeStatusBarStyle(getActivity());
        return contentview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initEvent must come first because it creates the state that the receiver, onResume and
        // the click handlers use; the receiver goes on the application context and is removed in
        // onDestroyView.
        initEvent();
        registerBroadcast();
    }

    private void initEvent() {
        mHandler = new Handler();
        preferences = MyApplication.preferences;
        mEditor = preferences.edit();
        // Every send in this class goes through this one service reference.
        bluetootService = LFBluetootService.getInstent();
        BtnArray = new ArrayList<>();
        addBtnView();
        // Highlights Solid to match the default beamMode before any saved state is applied.
        showModeView(0);//默认选中Solid
        colorPickerView.setOnColorChangedListener(this);
        colorPickerView.setOnPositionChangeListener(this);
        lightSeekbar.setOnSeekBarChangeListener(this);
    }

    private void addBtnView() {
        BtnArray.add(solidBtn);
        BtnArray.add(randomBtn);
        BtnArray.add(stealthBtn);
    }

    @Override
    public void onResume() {
        super.onResume();

        //获取灯光开关状态
        isLightOn = preferences.getBoolean("LightState", false);
        lightSwitch.setSelected(isLightOn);
        if ("hvb13".equals(NewMainActivity.carType)){
            bluetootService.sendString("+PRGB=?");
        }

        // Mode highlighting is refreshed only while the light is on; otherwise the buttons keep
        // their current selection.
        if (isLightOn) {
            //显示模式选择与当前emode
            if ("Solid".equals(beamMode)) {
                showModeView(0);
            } else if ("Random".equals(beamMode)) {
                showModeView(1);
            } else if ("Stealth".equals(beamMode)) {
                showModeView(2);
            }
        }

        //非第一次进入，恢复色环上次位置
        if (!preferences.getBoolean("FirstInLight", true)) {
            int lastPointX = preferences.getInt("LocationX", 200);//从缓存中读取上次操作的位置
            int lastPointY = preferences.getInt("LocationY", 200);
            Point point = new Point(lastPointX, lastPointY);
            colorPickerView.setPosition(point);
        }

        //获取亮度
        brightlevel = preferences.getInt("Bright_level", 255);
        if (brightlevel < 2) {
            brightlevel = 2;
        }
        // Setting progress sends nothing, because onProgressChanged is empty.
        lightSeekbar.setProgress(brightlevel);
    }

    //注册广播
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        getContext().getApplicationContext().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Commands are sent only when the thumb is released, not while it is dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends first with the clamped level, then stores it; sendColorValue reads the stored colour
     * but takes brightness from its parameter.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.light_seekbar) {
            brightlevel = seekBar.getProgress();
            //亮度低于2后默认为2
            if (brightlevel < 2) {
                brightlevel = 2;
            }
            sendColorValue(brightlevel);
            mEditor.putInt("Bright_level", brightlevel).apply();
        }
    }

    /**
     * Scales each stored channel (default 255) by brightlevel/255 with integer division and sends
     * it under the current mode's prefix, as two hex digits each in green, red, blue order.
     * Example: red 255, green 128, blue 0 at brightness 128 gives 128, 64, 0, so Solid sends
     * "+PRGB=A400408000".
     */
    private void sendColorValue(int brightlevel) {

        int Color_red = preferences.getInt("Color_red", 255);
        int Color_green = preferences.getInt("Color_green", 255);
        int Color_blue = preferences.getInt("Color_blue", 255);
        int Color_r = Color_red * brightlevel / 255;
        int Color_g = Color_green * brightlevel / 255;
        int Color_b = Color_blue * brightlevel / 255;
        // Integer.toHexString gives lowercase digits without padding, so the checks below add a
        // leading zero to values under 16; values below 256 then always take exactly two digits.
        String Color_rs = Integer.toHexString(Color_r);
        String Color_gs = Integer.toHexString(Color_g);
        String Color_bs = Integer.toHexString(Color_b);
        //确保数据为2位16进制数
        if (Color_rs.length() < 2) {
            Color_rs = "0" + Color_rs;
        }
        if (Color_gs.length() < 2) {
            Color_gs = "0" + Color_gs;
        }
        if (Color_bs.length() < 2) {
            Color_bs = "0" + Color_bs;
        }
        // If beamMode matches none of the three names, nothing is sent.
        if ("Solid".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A400" + Color_gs + Color_rs + Color_bs);
        } else if ("Random".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A205" + Color_gs + Color_rs + Color_bs);
        } else if ("Stealth".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A300" + Color_gs + Color_rs + Color_bs);
        }

    }

    /**
     * Every branch checks isConnected first and, except the switch, isLightOn next, falling back
     * to the matching warning dialog.
     */
    @OnClick({R.id.light_switch, R.id.solidBtn, R.id.randomBtn, R.id.stealthBtn, R.id.light_circleR, R.id.light_circleY, R.id.light_circleG, R.id.light_circleB})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_switch:
                // The switch state and its highlight flip immediately; the device command follows
                // only for "hvb13".
                if (isConnected) {
                    //开关灯光
                    if (isLightOn) {
                        //false表关灯
                        isLightOn = false;
                        lightSwitch.setSelected(false);
                        if ("hvb13".equals(NewMainActivity.carType)){
                            // Carries the last wheel colour unscaled, as lowercase two-digit hex
                            // in green, red, blue order; red 255, green 0, blue 0 gives
                            // "+PRGB=AE0500ff00". It is sent 200 ms later through the handler.
                            final String command ="+PRGB=AE05"+String.format("%02x%02x%02x", green, red, blue);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bluetootService.sendString(command);
                                }
                            },200);
                        }

                    } else {
                        //开灯
                        isLightOn = true;
                        lightSwitch.setSelected(true);
                        if ("hvb13".equals(NewMainActivity.carType)){
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bluetootService.sendString("+PRGB=AF00000000");
                                }
                            },200);
                        }
                    }
                } else {
                    showConnectDialog();

                }
                break;
            case R.id.solidBtn:
                if (isConnected) {
                    // beamMode changes only after the mode command is sent and only for "hvb13";
                    // for other types this click does nothing.
                    if (isLightOn) {

                        if ("hvb13".equals(NewMainActivity.carType)) {
                            sendModeCommand("Solid", "+PRGB=A400");
                            beamMode = "Solid";
                        }

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }

                break;
            case R.id.randomBtn:
                if (isConnected) {
                    if (isLightOn) {

                        if ("hvb13".equals(NewMainActivity.carType)) {
                            sendModeCommand("Random", "+PRGB=A205");
                            beamMode = "Random";
                        }

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }

                break;
            case R.id.stealthBtn:
                if (isConnected) {
                    if (isLightOn) {

                        if ("hvb13".equals(NewMainActivity.carType)) {
                            sendModeCommand("Stealth", "+PRGB=A300");
                            beamMode = "Stealth";
                        }


                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }
                break;
            case R.id.light_circleR:
                if (isConnected) {
                    if (isLightOn) {
                        // Angle-based coordinates handed to the wheel: at 0 degrees cos is 1 and
                        // sin 0, giving (2, 1).
                        double sita = Math.toRadians(0);
                        double x = Math.cos(sita) + 1;
                        double y = 1 - Math.sin(sita);
                        colorPickerView.setSpecialPosition(x, y);
                        showModeView(0);//设置默认solid选中
                        beamMode = "Solid";
                        // The runnable reads brightlevel when it fires 800 ms later; 255 *
                        // brightlevel / 255 is just brightlevel, so brightness 128 sends
                        // "+PRGB=A400008000", with the level in the red slot.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("hvb13".equals(NewMainActivity.carType)) {
                                    int Color_r = 255* brightlevel  / 255;
                                    String Color_rs = Integer.toHexString(Color_r);
                                    if (Color_rs.length() < 2) {
                                        Color_rs = "0" + Color_rs;
                                    }
                                    bluetootService.sendString("+PRGB=A40000"+Color_rs+"00");
                                    // Stores the unscaled preset colour so that later mode or
                                    // brightness commands rebuild it from preferences.
                                    mEditor.putInt("Color_red", 255).apply();
                                    mEditor.putInt("Color_green", 0).apply();
                                    mEditor.putInt("Color_blue", 0).apply();
                                }
                            }
                        },800);

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }
                break;
            case R.id.light_circleY:
                if (isConnected) {
                    if (isLightOn) {
                        // At 60 degrees cos is 0.5 and sin about 0.866, giving about (1.5, 0.134).
                        double sita = Math.toRadians(60);
                        double x = Math.cos(sita) + 1;
                        double y = 1 - Math.sin(sita);
                        colorPickerView.setSpecialPosition(x, y);
                        showModeView(0);//设置默认solid选中
                        beamMode = "Solid";
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("hvb13".equals(NewMainActivity.carType)) {
                                    int Color_r = 255* brightlevel  / 255;
                                    String Color_rs = Integer.toHexString(Color_r);
                                    if (Color_rs.length() < 2) {
                                        Color_rs = "0" + Color_rs;
                                    }
                                    // The level fills both the green and red slots with blue at
                                    // 00; brightness 200 gives "c8" and "+PRGB=A400c8c800", sent
                                    // after 600 ms.
                                    bluetootService.sendString("+PRGB=A400"+Color_rs+Color_rs+"00");
                                    mEditor.putInt("Color_red", 255).apply();
                                    mEditor.putInt("Color_green", 255).apply();
                                    mEditor.putInt("Color_blue", 0).apply();
                                }
                            }
                        },600);

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }

                break;
            case R.id.light_circleG:

                if (isConnected) {
                    if (isLightOn) {
                        // At 30 degrees sin is 0.5 and cos about 0.866, giving about (0.5, 0.134).
                        double sita = Math.toRadians(30);
                        double x = 1 - Math.sin(sita);
                        double y = 1 - Math.cos(sita);
                        colorPickerView.setSpecialPosition(x, y);
                        showModeView(0);//设置默认solid选中
                        beamMode = "Solid";
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("hvb13".equals(NewMainActivity.carType)) {
                                    int Color_r = 255* brightlevel  / 255;
                                    String Color_rs = Integer.toHexString(Color_r);
                                    if (Color_rs.length() < 2) {
                                        Color_rs = "0" + Color_rs;
                                    }
                                    // The first slot is green in the green, red, blue order, so
                                    // the level appears there with red and blue at 00; this preset
                                    // fires after 200 ms.
                                    bluetootService.sendString("+PRGB=A400"+Color_rs+"0000");
                                    mEditor.putInt("Color_red", 0).apply();
                                    mEditor.putInt("Color_green", 255).apply();
                                    mEditor.putInt("Color_blue", 0).apply();
                                }
                            }
                        },200);

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }

                break;
            case R.id.light_circleB:
                if (isConnected) {
                    if (isLightOn) {
                        // At 60 degrees this pattern gives about (0.5, 1.866).
                        double sita = Math.toRadians(60);
                        double x = 1 - Math.cos(sita);
                        double y = 1 + Math.sin(sita);
                        colorPickerView.setSpecialPosition(x, y);
                        showModeView(0);//设置默认solid选中
                        beamMode = "Solid";
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ("hvb13".equals(NewMainActivity.carType)) {
                                    int Color_r = 255* brightlevel  / 255;
                                    String Color_rs = Integer.toHexString(Color_r);
                                    if (Color_rs.length() < 2) {
                                        Color_rs = "0" + Color_rs;
                                    }
                                    // Blue is the last slot, so the level follows two zero pairs;
                                    // this preset fires after 400 ms.
                                    bluetootService.sendString("+PRGB=A4000000"+Color_rs);
                                    mEditor.putInt("Color_red", 0).apply();
                                    mEditor.putInt("Color_green", 0).apply();
                                    mEditor.putInt("Color_blue", 255).apply();
                                }
                            }
                        },400);

                    } else {
                        showLightOnDialog();
                    }
                } else {
                    showConnectDialog();
                }
                break;
        }
    }

    /**
     * Builds a new warning dialog on each call; both its OK view and a touch outside dismiss it.
     */
    private void showConnectDialog() {

        final Dialog dialog = new Dialog(getContext(), R.style.dialog_warn);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_setting_dialog, null);
        dialog.setContentView(view);
        View tvOk = view.findViewById(R.id.device_setting_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);//点击外侧dialog消失
        dialog.show();

    }

    /**
     * Same pattern as showConnectDialog, using the light-on layout and its OK view.
     */
    private void showLightOnDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.dialog_warn);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_lighton_dialog, null);
        dialog.setContentView(view);
        View tvOk = view.findViewById(R.id.lighton_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);//点击外侧dialog消失
        dialog.show();
    }


    /**
     * Highlights the chosen mode button, then sends the prefix followed by the stored colour
     * scaled by the stored brightness, which is read from preferences with the floor of 2 rather
     * than taken from the brightlevel field. An unknown mode name leaves the highlighting
     * unchanged but still sends.
     */
    private void sendModeCommand(String mode, String command) {

        if ("hvb13".equals(NewMainActivity.carType)){
            if (mode.equals("Solid")) {
                showModeView(0);
            } else if (mode.equals("Random")) {
                showModeView(1);
            } else if (mode.equals("Stealth")) {
                showModeView(2);
            }

            int Color_red = preferences.getInt("Color_red", 255);
            int Color_green = preferences.getInt("Color_green", 255);
            int Color_blue = preferences.getInt("Color_blue", 255);
            int seekbarvalue = preferences.getInt("Bright_level", 255);
            if (seekbarvalue < 2) {
                seekbarvalue = 2;
            }
            //将存储的rgb按亮度换算后发送
            int Color_r = Color_red * seekbarvalue / 255;
            int Color_g = Color_green * seekbarvalue / 255;
            int Color_b = Color_blue * seekbarvalue / 255;

            String Color_rs = Integer.toHexString(Color_r);
            String Color_gs = Integer.toHexString(Color_g);
            String Color_bs = Integer.toHexString(Color_b);

            if (Color_rs.length() < 2) {
                Color_rs = "0" + Color_rs;
            }

            if (Color_gs.length() < 2) {
                Color_gs = "0" + Color_gs;
            }

            if (Color_bs.length() < 2) {
                Color_bs = "0" + Color_bs;
            }

            // Callers have already checked isLightOn; this repeat check keeps the command from
            // going out if the flag is off.
            if (isLightOn) {
                bluetootService.sendString(command + Color_gs + Color_rs + Color_bs);
            }
        }

    }


    /**
     * Marks only index i as selected; an index outside 0..2 deselects every button.
     */
    private void showModeView(int i) {
        for (int m = 0; m < BtnArray.size(); m++) {
            if (i == m) {
                BtnArray.get(m).setSelected(true);
            } else {
                BtnArray.get(m).setSelected(false);
            }
        }
    }

    @Override
    public void onColorChange(float[] hsb) {
        lightCircle05.setBackgroundColor(Color.HSVToColor(hsb));
        Log.i("Color.HSVToColor(hsb)", "hahah" + Color.HSVToColor(hsb));
        // HSVToColor builds an ARGB int, and Color.red, green and blue each extract a 0..255
        // channel from it.
        red = Color.red(Color.HSVToColor(hsb));
        green = Color.green(Color.HSVToColor(hsb));
        blue = Color.blue(Color.HSVToColor(hsb));
        mEditor.putInt("Color_red", red).apply();
        mEditor.putInt("Color_green", green).apply();
        mEditor.putInt("Color_blue", blue).apply();
        mEditor.putBoolean("FirstInLight", false).apply();

        //将rgb按当前亮度换算
        int Color_r = red * brightlevel / 255;
        int Color_g = green * brightlevel / 255;
        int Color_b = blue * brightlevel / 255;

        String Color_rs = Integer.toHexString(Color_r);
        String Color_gs = Integer.toHexString(Color_g);
        String Color_bs = Integer.toHexString(Color_b);
        //确保数据为2位16进制数
        if (Color_rs.length() < 2) {
            Color_rs = "0" + Color_rs;
        }
        if (Color_gs.length() < 2) {
            Color_gs = "0" + Color_gs;
        }
        if (Color_bs.length() < 2) {
            Color_bs = "0" + Color_bs;
        }

        if ("Solid".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A400" + Color_gs + Color_rs + Color_bs);
        } else if ("Random".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A205" + Color_gs + Color_rs + Color_bs);
        } else if ("Stealth".equals(beamMode)) {
            bluetootService.sendString("+PRGB=A300" + Color_gs + Color_rs + Color_bs);
        }
    }

    @Override
    public void onPostionChange(int x, int y) {
        //记录当前坐标位置，第二次进此页面，坐标保持不变
        mEditor.putInt("LocationX", x).apply();
        mEditor.putInt("LocationY", y).apply();

    }

    /**
     * Releases the bindings and the receiver registered on the application context, whose handler
     * writes to lightSwitch and would otherwise keep running after the views are gone; the list is
     * cleared because initEvent refills it when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        getContext().getApplicationContext().unregisterReceiver(mReceiver);
        if (BtnArray!=null){
            BtnArray.clear();
        }

    }
}
