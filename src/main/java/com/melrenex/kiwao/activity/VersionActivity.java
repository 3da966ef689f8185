/*
 * Reads the installed package's version name from the package manager and shows it after the
 * version label. The screen uses the same back-icon top bar as the other simple screens.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.SystemUtility;

/**
 * Shows the app's version name under a top bar whose left icon closes the screen.
 */
public class VersionActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        SystemUtility.changeStatusBarStyle(this);
        ImageView tbIvLeft = (ImageView) findViewById(R.id.tb_iv_left);
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbIvLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tb_tv_center)).setText(R.string.version_label);
        // Starts empty so that a failed lookup still shows the label, followed by a space and
        // nothing.
        String versionName = "";
        try {
            // Flag 0 asks only for the basic package info, whose versionName comes from the
            // manifest.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_name)).setText(getString(R.string.version_label) + " " + versionName);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tb_iv_left) {
            finish();
        }
    }
}
