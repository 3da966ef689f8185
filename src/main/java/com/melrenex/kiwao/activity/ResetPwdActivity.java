/*
 * Lets the user change the password saved under the old_password preference key and sends the new
 * password over the shared Bluetooth service. initEvent gets the service singleton and the
 * app-wide preferences and editor, which changePwd uses later. The toolbar back icon finishes the
 * activity, and the change button runs changePwd. changePwd checks the three trimmed fields in a
 * fixed order and shows one toast for the first rule that fails.
 */
package com.melrenex.kiwao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

public class ResetPwdActivity extends AppCompatActivity {

    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;
    private LFBluetootService bleService;
    @BindView(R.id.ed_old_pwd)
    EditText edOldPwd;
    @BindView(R.id.ed_new_pwd)
    EditText edNewPwd;
    @BindView(R.id.ed_confirm_new_pwd)
    EditText edConfirmNewPwd;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(this);
        initEvent();
    }

    private void initEvent() {
        bleService = LFBluetootService.getInstent();
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(R.string.password);
        preferences = MyApplication.preferences;
        editor = preferences.edit();
    }

    @OnClick({R.id.tb_iv_left, R.id.btn_change_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_left:
                finish();
                break;
            case R.id.btn_change_pwd:
                changePwd();
                break;
        }
    }

    private void changePwd() {
        // The fixed default is used when nothing has been saved yet, so a first change must enter
        // that default as the old password.
        String savePwd = preferences.getString("old_password", "000000");
        String oldPwd = edOldPwd.getText().toString().trim();
        String newPwd = edNewPwd.getText().toString().trim();
        String confirmPwd = edConfirmNewPwd.getText().toString().trim();
        // Rules are checked in this order: all three fields filled, each at least 6 characters
        // after trimming, new differs from old, new matches confirm, and old matches the saved
        // value. Example: with 123456 saved and fields 123456, abcdef and abcdef, it sends
        // SC+abcdef, stores abcdef and finishes.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(ResetPwdActivity.this, R.string.blue_pwd_empty_toast, Toast.LENGTH_SHORT).show();
        } else {
            if (oldPwd.length() < 6 || newPwd.length() < 6 || confirmPwd.length() < 6) {
                Toast.makeText(this, R.string.pwd_no_less_than_six_text, Toast.LENGTH_SHORT).show();
            } else {
                if (oldPwd.equals(newPwd) || oldPwd.equals(confirmPwd)) {
                    Toast.makeText(this, R.string.old_new_pwd_same, Toast.LENGTH_SHORT).show();
                } else {
                    if (newPwd.equals(confirmPwd)) {
                        if (savePwd.equals(oldPwd)) {
                            // The command goes to the device before the preference is updated.
                            // apply() writes in the background, and the next change compares
                            // against the new value.
                            bleService.sendString("SC+" + newPwd);
                            editor.putString("old_password", newPwd).apply();
                            Toast.makeText(ResetPwdActivity.this, R.string.modity_success_hint, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, R.string.old_pwd_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.Inconsistent_password_text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
