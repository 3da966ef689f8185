/*
 * Shows the guide layout. When its start control is tapped, it records that the first run is done
 * and replaces itself with NewMainActivity.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

/**
 * First-run guide. Going on stores isFirstIn=false, so LaunchActivity goes straight home next time.
 */
public class UserGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        SystemUtility.changeStatusBarStyle(this);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.guide_start) {
            // commit writes synchronously, so the flag is stored before the next screen opens.
            // Without it the guide would show again on the next launch.
            MyApplication.preferences.edit().putBoolean("isFirstIn", false).commit();
            startActivity(new Intent(UserGuideActivity.this, NewMainActivity.class));
            // Finishing removes the guide from the back stack, so Back from the main screen does
            // not return here.
            finish();
        }
    }
}
