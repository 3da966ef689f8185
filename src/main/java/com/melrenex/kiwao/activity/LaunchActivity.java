/*
 * Shows a splash image that fades in, then asks for a location permission and, once it is granted,
 * opens either the user guide or the main screen depending on a stored first-run flag. onCreate
 * first checks Bluetooth: without an adapter or without Bluetooth Low Energy support the activity
 * finishes, and finishing inside onCreate means onStart never runs. Otherwise onStart starts the
 * fade, the end of the fade triggers checkPermission, and the permission callback decides whether
 * to navigate, ask again or stay.
 */
package com.melrenex.kiwao.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

public class LaunchActivity extends Activity {

    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    /**
     * Set by navigation from preferences, where a missing key reads as true, so a device with no
     * stored flag is sent to the guide.
     */
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        SystemUtility.changeStatusBarStyle(this);
        IsBleUsable();
    }

    private void IsBleUsable(){
        final BluetoothAdapter mBluetoothAdapter =
                BluetoothAdapter.getDefaultAdapter();
        // A missing adapter means no Bluetooth at all and gets a toast; a missing LE feature
        // finishes with no message.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.no_bt_device, Toast.LENGTH_LONG).show();
            finish();
        }else{
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                finish();
            }
        }
    }

    private void navigation() {
        isFirstIn = MyApplication.preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            goHome();
        } else {
            goGuide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fades from 40% to full opacity over 2000 ms; because this runs in onStart, coming back
        // to the activity replays the fade and requests the permission again.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermission();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivLaunch.startAnimation(alphaAnimation);
    }

    /**
     * Both destinations call finish so the splash is not left on the back stack.
     */
    private void goHome() {
        startActivity(new Intent(LaunchActivity.this, NewMainActivity.class));
        finish();
    }

    private void goGuide() {
        startActivity(new Intent(LaunchActivity.this, UserGuideActivity.class));
        finish();
    }

    private void checkPermission() {
        // From API 23 (M) fine location is requested and below that coarse location; both use code
        // 123, which the result handler matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                // Only request 123 for either location permission leads on. A denial asks again
                // while the system still shows its dialog, so the splash stays until permission is
                // granted; an interrupted request gives empty arrays and changes nothing.
                if (permissions.length == 0) {
                    break;
                }
                // Each request asks for a single permission, so index 0 is the one that was
                // requested.
                switch (permissions[0]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        Log.w("requestCode0=", String.valueOf(requestCode));
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Log.w("requestCode1=", String.valueOf(requestCode));
                            navigation();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            Log.w("requestCode2=", String.valueOf(requestCode));
                            checkPermission();
                        }
                        break;
                }
                break;
            }
        }
    }
}
