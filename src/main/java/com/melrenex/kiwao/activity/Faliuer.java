/*
 * Shows a failure screen: Continue and the back button just close it, while the settings button
 * opens SettingActivity, clearing any activities above an existing instance, and then closes this
 * screen.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrenex.kiwao.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Faliuer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faliure);
		// Wires the @OnClick handler below to the three buttons; without this call SetClick is
		// never reached.
		ViewUtils.inject(this);
	}

	@OnClick({R.id.Continue,R.id.top_back,R.id.top_set})
	public void SetClick(View view){
		switch(view.getId()){
			case R.id.Continue:
				finish();
				break;
			case R.id.top_back:
				Faliuer.this.finish();
				break;
			case R.id.top_set:
				startActivity(new Intent(this,SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
				break;
		}
	}

}
