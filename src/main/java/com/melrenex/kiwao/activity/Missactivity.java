/*
 * Shows the misscred layout, and each of its three wired buttons just closes the screen.
 */
package com.melrenex.kiwao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrenex.kiwao.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Missactivity extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misscred);
		ViewUtils.inject(this);
	}

	
	/**
	 * All three ids end in finish, so any of these clicks returns to the previous screen.
	 */
	@OnClick({R.id.account_back,R.id.account_dui,R.id.miss_ok})
	public void SetClick(View view) {
		switch (view.getId()){
		case R.id.account_back:
			finish();
			break;
		case R.id.account_dui:
			finish();
			break;
		case R.id.miss_ok:
			finish();
			break;
		default:
			break;
		}
	}

}
