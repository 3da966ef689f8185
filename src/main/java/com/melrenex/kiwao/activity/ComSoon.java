/*
 * Shows a placeholder screen with a back icon and a centred title in its top bar, and tapping the
 * icon finishes the activity.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.util.SystemUtility;

/**
 * Coming-soon screen opened from MelrenexActivity; the top bar's left icon closes it.
 */
public class ComSoon extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_soon);
        // Styles the status bar after the content view is set, the same way the guide and version
        // screens do.
        SystemUtility.changeStatusBarStyle(this);
        ImageView tbIvLeft = (ImageView) findViewById(R.id.tb_iv_left);
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbIvLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tb_tv_center)).setText(R.string.coming_soon);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so this id check is the only route
        // to finish.
        if (view.getId() == R.id.tb_iv_left) {
            finish();
        }
    }
}
