/*
 * Shows the settings menu: the stored Bluetooth name, a speed-unit toggle, and rows that open
 * other screens. State comes from the application-wide SharedPreferences, with the name and unit
 * read once in onCreate and the connection flag read on every resume. Every click except back
 * needs that flag to be true and otherwise shows a disconnected toast. Connected clicks either
 * start another activity or flip the unit and write it back.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

public class SettingActivity extends Activity {
    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    @BindView(R.id.bleName)
    TextView bleName;
    @BindView(R.id.switch_unit_btn)
    ImageView switchUnitBtn;

    SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean isKph;
    private boolean isConnected; // 当前连接状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(SettingActivity.this);
        initEvent();
    }

    private void initEvent() {
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(getString(R.string.app_name));

        // Shares the preferences object held by MyApplication; the editor made here is reused by
        // the unit toggle.
        preferences = MyApplication.preferences;
        editor = preferences.edit();

        String bleNameString = preferences.getString("BluetoothName", "");
        // An empty or absent name leaves the layout's own text in place.
        if (!bleNameString.isEmpty()) {
            bleName.setText(bleNameString);
        }
        // A missing SpeedUnit counts as true, so the toggle starts selected when nothing has been
        // saved.
        isKph = preferences.getBoolean("SpeedUnit", true);
        switchUnitBtn.setSelected(isKph);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a connection change made while another screen was on top is
        // picked up on return.
        isConnected = preferences.getBoolean("isConnect", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tb_iv_left, R.id.set_Rename, R.id.set_Device, R.id.set_auto_shut, R.id.self_check, R.id.switch_unit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                finish();
                break;
            case R.id.set_Rename:
                if (isConnected) {
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task the
                    // activities above it are finished rather than a second copy being stacked on
                    // top.
                    Intent intent = new Intent(SettingActivity.this, ResetPwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_Device:
                if (isConnected) {
                    Intent intent = new Intent(this, DeviceSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_auto_shut:
                if (isConnected) {
                    Intent intent = new Intent(this, AutoShutDownActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.self_check:

                if (isConnected) {
                    Intent intent = new Intent(this, SelfCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.switch_unit_btn:
                if (isConnected) {
                    // Flips the unit; the button's selected state always mirrors isKph.
                    if (isKph) {
                        isKph = false;
                        switchUnitBtn.setSelected(false);
                    } else {
                        isKph = true;
                        switchUnitBtn.setSelected(true);
                    }
                    // apply updates the shared in-memory values at once and writes them to storage
                    // asynchronously.
                    editor.putBoolean("SpeedUnit", isKph).apply();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
