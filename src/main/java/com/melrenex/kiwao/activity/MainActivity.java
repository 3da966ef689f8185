/*
 * Shows a live dashboard for a Bluetooth board. A receiver registered in onCreate turns GATT
 * connection broadcasts and 6-byte data frames into speed, battery, trip and total-distance
 * readings. changeView and OffchangeView switch the whole screen between its lit and greyed
 * states, and the receiver and the switch click keep isConnected and isStart in step with them.
 * When the stored flag says disconnected, onResume spins an indicator and arms a 20 s timer; its
 * task posts to the main-thread handler to show the failure icon. A text reply naming a model sets
 * carType, which decides which field each of the two distance frames fills.
 */
package com.melrenex.kiwao.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.bluetoothcore.BytesUtils;
import com.melrenex.kiwao.bluetoothcore.LFBluetootService;
import com.melrenex.kiwao.core.ApplicationDelegate;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * home information
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private static final boolean D = true;
	/**
	 * isStart true means the device is treated as switched on: frames 0xf1, 0xf2 and 0xf3 update
	 * views only while it is true, and the mode and track buttons open screens only then.
	 */
	private boolean isStart = true, isOpen = true, flag = true, toasted = true;
	private static final int SET_NOTIFICATION_TIME_INTERVAL = 100;
	private static String TAG = "MainActivity";

	/**
	 * Model taken from text replies, hvb08 until a reply names another; hvb12 and hvb14 swap which
	 * view the 0xf2 and 0xf3 frames write to.
	 */
	private String carType = "hvb08";

	@ViewInject(R.id.failer_mode)
	RelativeLayout failer_mode;
	@ViewInject(R.id.failer_track)
	RelativeLayout failer_track;

	@ViewInject(R.id.failure_bg)
	ImageView failure_bg;
	@ViewInject(R.id.failure_failure)
	ImageView failure_failure;
	@ViewInject(R.id.failure_electricity)
	ImageView failure_electricity;
	@ViewInject(R.id.failure_yuan)
	ImageView failure_yuan;
	@ViewInject(R.id.top_set)
	ImageView top_set;
	@ViewInject(R.id.failer_switch)
	ImageView failer_switch;

	@ViewInject(R.id.failer_dst_km)
	TextView failer_dst_km;
	@ViewInject(R.id.failer_dst)
	TextView failer_dst;

	@ViewInject(R.id.failer_odo_km)
	TextView failer_odo_km;
	@ViewInject(R.id.failer_odo)
	TextView failer_odo;

	@ViewInject(R.id.failer_speed)
	TextView failer_speed;

	@ViewInject(R.id.failer_speed_type)
	TextView failer_speed_type;

	@ViewInject(R.id.failer_text_mode)
	TextView failer_text_mode;

	@ViewInject(R.id.failer_text_track)
	TextView failer_text_track;

	@ViewInject(R.id.failer_km1)
	TextView failer_km1;

	@ViewInject(R.id.failer_km2)
	TextView failer_km2;

	@ViewInject(R.id.LinearLayout)
	LinearLayout linearLayout;

	@ViewInject(R.id.failer_text)
	TextView failer_text;

	private boolean firstShow = true;

	private boolean isLight;
	private boolean isAirLight;
	private boolean onceShow;
	private GestureDetector mGestureDetector;
	private boolean isFlag = true;

	private int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;

	private boolean on = false;

	String pwdid;
	String password;
	boolean setpwd = true;
	private boolean changePwd;

	SharedPreferences pwdpreferences;
	SharedPreferences.Editor editor;

	private boolean offchangview = true;

	private boolean isClick;
	private boolean sendRC;
	private String value_psw;
	private int count_i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		// Injection must follow setContentView so the @ViewInject fields resolve to views in
		// fragment_home and the @OnClick ids route to SetClick.
		ViewUtils.inject(this);
		ApplicationDelegate.getInstance().initialize(this);
		ApplicationDelegate.getInstance().setMainActivity(this);
		// onResume reads this without a null check, so it has to be set here before the first
		// resume.
		preferences = MyApplication.preferences;

		final IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		filter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
		filter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
		filter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
		filter.addAction("HoverBoardI.ACTION_BLE_CODE_OK");
		
		// Not exported, so broadcasts sent by other apps are not delivered to mReceiver; onDestroy
		// unregisters it.
		ContextCompat.registerReceiver(this, mReceiver, filter,
				ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	private SharedPreferences preferences;
	private boolean isConnected;
	private boolean connected;
	private SharedPreferences.Editor preferencesEditor;

	@Override
	protected void onResume() {
		super.onResume();

		imoogoo = true;
		// A missing "isConnect" key counts as disconnected, which starts the spinner and a
		// one-shot check 20000 ms (20 s) later. That check shows the failure state only if isStart
		// is still true and no connection came meanwhile. A TimerTask can be scheduled only once,
		// so only the first such resume schedules it.
		isConnected = preferences.getBoolean("isConnect", false);
		if (!isConnected) {
			Roundrotat();
			if (mTimerHandler == null) {
				timer.schedule(task, 20000);
				mTimerHandler = new Handler();
			}
		}
	}

	/**
	 * Starts the R.anim.tip animation on the spinner at constant speed; changeView and the failure
	 * message are the two places that stop and hide it.
	 */
	private void Roundrotat() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();// 设置动画匀速运动
		animation.setInterpolator(lin);
		failure_yuan.startAnimation(animation);
	}

	/**
	 * Switch控制
	 *
	 */
	@OnClick({ 2131230731, R.id.failure_failure, R.id.failer_mode, R.id.failer_track,
			R.id.top_set, R.id.top_back, R.id.failer_switch })
	public void SetClick(View view) {
		// Clicks on the views listed in @OnClick reach this method through the injection done in
		// onCreate.
		switch (view.getId()) {
		case R.id.failure_failure:
			startActivity(new Intent(this, Faliuer.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.failer_switch:
			// A click that Utils.isFastClick reports as too soon after the previous one is
			// dropped, so a quick double tap cannot send both toggle commands.
			if (Utils.isFastClick()) {
				return;
			} else {
				if (isConnected) {
					// Toggles on isStart: when true it sends the first command and greys the
					// screen, otherwise it sends the second and relights it; while disconnected
					// nothing is sent and nothing changes.
					if (isStart) {
						LFBluetootService.getInstent()
								.sendHexString("AA0F000CBB");
						OffchangeView();
						isStart = false;
					} else {
						LFBluetootService.getInstent()
								.sendHexString("AA0F010BBB");
						changeView();
						isStart = true;
					}
				}
			}

			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.top_set:
			startActivity(new Intent(this, SettingActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;

		case R.id.failer_mode:
			// The mode and track screens open only when connected and switched on; in any other
			// state the tap does nothing.
			if (isConnected) {
				if (isStart) {
					startActivity(new Intent(this, ModelActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			}
			break;

		case R.id.failer_track:

			if (isConnected) {
				if (isStart) {
					startActivity(new Intent(this, GPSActivity.class));
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		isCurrent = true;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
			ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Cancelling the Timer also drops a pending 20 s
		// check, and a cancelled Timer cannot schedule again.
		this.unregisterReceiver(mReceiver);
		timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			// Bond changes are only logged; a missing extra gives -1 and falls to default.
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, -1);
				switch (state) {
				case BluetoothDevice.BOND_BONDED:
					Log.e(TAG, "BluetoothDevice bonded");
					break;
				case BluetoothDevice.BOND_BONDING:
					Log.e(TAG, "BluetoothDevice bonding");
					break;
				case BluetoothDevice.BOND_NONE:
					Log.e(TAG, "BluetoothDevice not bonded");
					break;
				default:
					break;
				}
			}

			else if ("HoverBoardI.ACTION_BLE_CODE_OK".equals(action)) {
				Log.w("readMessage_hvb12==", "ACTION_BLE_CODE_OK" + " " + carType);

			} else if ("HoverBoardI.ACTION_GATT_CONNECTED".equals(action)) {
				Log.d(TAG, "HoverBoardI.ACTION_GATT_CONNECTED");
				// A connection relights the screen at once but leaves isStart unchanged.
				isConnected = true;
				changeView();
			} else if ("HoverBoardI.ACTION_GATT_DISCONNECTED".equals(action)) {
				Log.d(TAG, "HoverBoardI.ACTION_GATT_DISCONNECTED");
				// A disconnection greys the screen and leaves isStart as it was, so the switch
				// keeps its last state for the next connection.
				isConnected = false;
				OffchangeView();
			} else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.d(TAG, "HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
			} else if ("HoverBoardI.ACTION_DATA_AVAILABLE".equals(action)) {

				// Any incoming data counts as connected, which also keeps the pending 20 s check
				// from showing the failure state.
				isConnected = true;
				final byte[] data = intent
						.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
				Log.i("rawValue_MainActivity=", BytesUtils.BytesToString(data));
				String readMessage = null;
				String messageRTNGB = null;
				try {
					// The payload is also read as text: decoded, re-encoded as UTF-8 and read back
					// as GBK, then passed to checkCarType, which ignores any text without
					// "imoogoo".
					readMessage = new String(data);
					messageRTNGB = new String(readMessage.getBytes("utf-8"), "gbk");
					checkCarType(messageRTNGB);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Only 6-byte frames that start with 0xaa and end with 0xbb are parsed: byte 1
				// selects the kind and bytes 2 and 3 carry the value.
				if (data.length == 6 && (data[0] & 0xff) == 0xaa
						&& (data[5] & 0xff) == 0xbb) {
					on = true;
					int apn1 = data[1] & 0xff;
					int apn2 = data[2] & 0xff;
					int apn3 = data[3] & 0xff;
					byte[] aID = new byte[] { data[2], data[3] };

					String apnDate2 = Integer.toHexString(apn2);
					if (apnDate2.length() < 2) {
						apnDate2 = "0" + apnDate2;
					}
					String apnDate3 = Integer.toHexString(apn3);
					if (apnDate3.length() < 2) {
						apnDate3 = "0" + apnDate3;
					}

					CharSequence info = null;
					// Bytes 2 and 3 form a big-endian 16-bit value: 0x01, 0x2C gives 300, which
					// the distance frames show as "30.0" after dividing by 10.
					int mile = (aID[0] & 0xff) << 8 | (aID[1] & 0xff);

					// Every valid frame hides the failure icon, even one the timer showed earlier.
					failure_failure.setVisibility(View.GONE);

					switch (apn1) {
					case 0xf7:
						// Takes the low hex digit of byte 3: 0x12 becomes "12" and then "2", which
						// greys the screen; any other digit lights it and sets isStart.
						info = apnDate3.substring(1, 2);
						Log.i("kaiguanji01", "" + info);
						if (info.equals("2")) {//检测到设备关机
							isStart = false;
							OffchangeView();
						}else {
							changeView();
							isStart = true;
						}
						break;
					case 0xf2:
						if (isStart) {
							Log.w("readMessage_hvb12odo==", mile + " " + carType);
							// For hvb12 and hvb14 this frame fills the total-distance field and
							// other models put it in the trip field; frame 0xf3 below does the
							// reverse.
							if (carType.equals("hvb12") || carType.equals("hvb14")) {
								failer_odo_km.setText(String.format("%.1f", (float) mile/10));	
							}else {
								failer_dst_km.setText(String.format("%.1f", (float) mile/10));
							}
						}

						break;
					case 0xf3:
						if (isStart) {
							Log.w("readMessage_hvb12dst==", mile + " " + carType);
						if (carType.equals("hvb12") || carType.equals("hvb14")) {
							failer_dst_km.setText(String.format("%.1f", (float) mile/10));
						}else {
							failer_odo_km.setText(String.format("%.1f", (float) mile/10));
						}
						}

						break;
					case 0xf1:
						if (isStart) {

							int battyer = 0;

							// Byte 2 is clamped to 0..100; after the 0xff mask it cannot be
							// negative, so the first branch catches only 0, and 180 becomes 100.
							if (apn2 <= 0) {

								battyer = 0;

							} else if (apn2 > 100) {
								battyer = 100;

							} else {
								battyer = apn2;
							}

							// Picks one of eleven battery images by tens: 100 uses level 10, 57
							// uses level 5 and anything below 10 uses the base image.
							if (battyer == 100) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on10);
							} else if (battyer >= 90 && battyer < 100) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on9);
							} else if (battyer >= 80 && battyer < 90) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on8);
							} else if (battyer >= 70 && battyer < 80) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on7);
							} else if (battyer >= 60 && battyer < 70) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on6);
							} else if (battyer >= 50 && battyer < 60) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on5);
							} else if (battyer >= 40 && battyer < 50) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on4);
							} else if (battyer >= 30 && battyer < 40) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on3);
							} else if (battyer >= 20 && battyer < 30) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on2);
							} else if (battyer >= 10 && battyer < 20) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on1);
							} else if (battyer < 10) {
								failure_electricity
										.setBackgroundResource(R.drawable.failure_electricity_on);
							}

							// Byte 3 is the speed in tenths: 125 shows "12.5", while 0 shows "0"
							// with no decimal part.
							if (apn3 == 0) {

								failer_speed.setText("" + apn3);

							} else if (apn3 != 0) {

								float j = (float) apn3 / 10;
								failer_speed.setText("" + j);

							}

						}

						break;
					}
				}

			}
		}
	};

	/**
	 * Greys the labels and the switch and replaces values with "--". It leaves the spinner as it
	 * was.
	 */
	private void OffchangeView() {
		failer_dst.setTextColor(getResources().getColor(R.color.failure));
		failer_dst_km.setTextColor(getResources().getColor(R.color.failure));
		failer_dst_km.setText("--");
		failer_km1.setTextColor(getResources().getColor(R.color.failure));
		failer_km2.setTextColor(getResources().getColor(R.color.failure));
		failer_odo.setTextColor(getResources().getColor(R.color.failure));
		failer_odo_km.setTextColor(getResources().getColor(R.color.failure));
		failer_odo_km.setText("--");
		failer_text_mode.setTextColor(getResources().getColor(R.color.failure));
		failer_text_track
				.setTextColor(getResources().getColor(R.color.failure));
		failer_speed.setTextColor(getResources().getColor(R.color.failure));
		failer_speed_type.setTextColor(getResources().getColor(R.color.failure));
		failer_speed.setText("--");
		failer_mode.setBackgroundResource(R.drawable.failure_mode_off);
		failer_track.setBackgroundResource(R.drawable.failure_track_off);
		failure_electricity
				.setBackgroundResource(R.drawable.failure_electricity_off);
		failure_bg.setBackgroundResource(R.drawable.failure_triangle_off);
		failer_switch.setBackgroundResource(R.drawable.bg_switch_idle);
	}

	/**
	 * Lights labels and buttons, stops and hides the spinner and status text, and shows the speed
	 * in red. Displayed values stay as last written, including the "--" left by OffchangeView,
	 * until new frames arrive.
	 */
	private void changeView() {
		failer_dst.setTextColor(Color.WHITE);    // 里程
		failer_dst_km.setTextColor(Color.WHITE); // 里程
		failer_km1.setTextColor(Color.WHITE);    // 里程
		failer_km2.setTextColor(Color.WHITE);    // 里程
		failer_odo.setTextColor(Color.WHITE);    // 总里程
		failer_odo_km.setTextColor(Color.WHITE); // 总里程
		failer_text_mode.setTextColor(Color.WHITE);
		failer_text_track.setTextColor(getResources().getColor(R.color.white));
		failer_switch.setBackgroundResource(R.drawable.failure_switch_on);
		failer_mode.setBackgroundResource(R.drawable.failure_mode_on);
		failer_track.setBackgroundResource(R.drawable.failure_track_on);
		failure_bg.setBackgroundResource(R.drawable.failure_triangle_on);
		failure_yuan.clearAnimation();
		failure_yuan.setVisibility(View.GONE);
		failer_text.setVisibility(View.GONE);
		failer_speed.setVisibility(View.VISIBLE);
		failer_speed_type.setVisibility(View.VISIBLE);
		failer_speed.setTextColor(Color.RED);
		failer_speed_type.setTextColor(Color.RED);
		failure_failure.setVisibility(View.GONE);
	}

	private boolean imoogoo;
	
	/**
	 * Only exact model strings change carType: "imoogoo-hvb09" maps to hvb08, and any other text
	 * containing "imoogoo" keeps the current value.
	 */
	private void checkCarType(String messageRTN) {
		if (messageRTN.contains("imoogoo")) {
			Log.w("readMessage_hvb12==", messageRTN);
			if (messageRTN.equals("imoogoo-hvb08") || messageRTN.equals("imoogoo-hvb09")) {
				carType = "hvb08";
			} else if (messageRTN.equals("imoogoo-hvb12")) {
				carType = "hvb12";
			} else if (messageRTN.equals("imoogoo-hvb14")) {
				carType = "hvb14";
			}
		}
	}

	/**
	 * The overridden filter replaces LengthFilter's own truncation. Each character outside the
	 * one-byte range counts twice, so with MAX_LENGTH 10 five such characters fill the field; an
	 * insertion that would pass the limit is dropped whole and errMsg is toasted.
	 */
	public static void lengthFilter(final Context context, EditText edittext,
			final int MAX_LENGTH, final int errMsg) {
		// 创建一个过滤器
		InputFilter filter = new InputFilter.LengthFilter(MAX_LENGTH) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// 获得目前已经有的字数（中文算一个字符，英文算半个字符）

				int destCount = getCharacterNum(dest.toString());

				// 获得新添加进来的字数
				int sourceCount = getCharacterNum(source.toString());

				// 如果字数超过最大限制
				if (destCount + sourceCount > MAX_LENGTH) {
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
					// Returning an empty string rejects the whole inserted text instead of keeping
					// the part that fits.
					source = "";
				}

				return source;
			}
		};

		// 把过滤器添加到输入框
		edittext.setFilters(new InputFilter[] { filter });
	}

	/**
	 * Confirming ends the whole process through System.exit; touching outside only dismisses the
	 * dialog.
	 */
	private void showDisconnect_r() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setPositiveButton(getString(R.string.label_common_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
		builder.setTitle(getString(R.string.label_common_alert));
		builder.setMessage(R.string.toast_Disconnected_bc);

		final AlertDialog disconnectFlog_r = builder.create();
		disconnectFlog_r.setCanceledOnTouchOutside(true);
		disconnectFlog_r.show();
	}

	private boolean alreadyShow;

	/**
	 * alreadyShow is true from show until OK is tapped; dismissing by touching outside leaves it
	 * true.
	 */
	private void showDisconnect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setPositiveButton(getString(R.string.label_common_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alreadyShow = false;
					}
				});
		builder.setTitle(getString(R.string.label_common_alert));
		builder.setMessage(R.string.toast_Disconnected);

		final AlertDialog disconnectFlog = builder.create();
		disconnectFlog.setCanceledOnTouchOutside(true);
		disconnectFlog.show();
		alreadyShow = true;

	}

	public static int getChineseNum(String s) {
		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// Counts each char whose value changes when cast to byte and back: 0 to 127 and FF80
			// to FFFF come through unchanged, while 'é' (0xE9) or any CJK character is counted.
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}
		}

		return num;
	}

	/**
	 * 
	 * @param s
	 *            要统计的字符串
	 * @return 统计结果
	 */
	public static int getCharacterNum(String s) {
		// null and empty give 0; otherwise each char counts once and once more if getChineseNum
		// counts it, so "ab中" gives 3 + 1 = 4.
		if (null == s || "".equals(s)) {
			return 0;
		} else {
			return (s.length() + getChineseNum(s));
		}
	}

	private long exitTime;
	private AlertDialog mCurrentDlg;
	private boolean isCurrent;

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit through MyApplication.exit; a press outside that window
		// only toasts and records the time. exitTime starts at 0, so the first press always
		// toasts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.exit();
		}
	}

	/**
	 * Created with the activity on the main thread, so the timer thread reaches the views only by
	 * sending message 1 here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				failure_failure.setVisibility(View.VISIBLE);
				failer_text.setText("Failue");
				failure_yuan.clearAnimation();
				failure_yuan.setVisibility(View.GONE);
				failer_speed.setVisibility(View.GONE);
				failer_speed_type.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	Timer timer = new Timer();// 实例化Timer类
	/**
	 * Runs once on the Timer's own thread 20 s after onResume scheduled it, so it only posts a
	 * message and leaves the views to the handler.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (isStart && !isConnected) {
				android.os.Message message = new android.os.Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Serves only as a marker: it stays null until onResume schedules the task, which stops a
	 * second schedule of the same TimerTask.
	 */
	private Handler mTimerHandler;

	@Override
	public void onClick(View v) {

	}

}
