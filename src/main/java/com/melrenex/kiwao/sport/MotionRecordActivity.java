/*
 * Shows one recorded ride: its distance, duration, average and top speed, start date and route on
 * a Google map. The ride arrives as string extras in the launching intent. initView reads them and
 * picks the distance unit from preferences, then initEvent scales and formats them. Each resume
 * requests the map again, and onMapReady parses the location extra, a JSON array of objects
 * holding longitude and latitude strings. It feeds each point to drawTrack through the shared
 * latitude and longitude fields and pointList. The back and delete buttons finish the screen,
 * first opening SportActivity when the inSports preference is set.
 */
package com.melrenex.kiwao.sport;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.util.ChangeToHour;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a single stored ride and acts as its own click listener and map-ready callback.
 */
public class MotionRecordActivity extends AppCompatActivity implements
		View.OnClickListener, OnMapReadyCallback {
	private TextView distance02;
	/**
	 * Absolute path of the share picture that initImagePath writes on a background thread, or null
	 * if writing it failed; being static, it is shared by every instance.
	 */
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/share_pic.jpg";
	private String image;
	private Double longitude = 0.0;
	private Double latitude = 0.0;
	private String location;
	private GoogleMap mMap;
	private LatLng lalng;
	private String tag = "MotionRecordActivity";
	private PolylineOptions rectOptions;
	private TextView mText_distance;
	private TextView mText_distance_unit;
	private TextView mText_detail_date;
	private TextView mText_time;
	private TextView mText_avgSpeed;
	private TextView history_topspeed;
	private String myTime;
	private String topSpeed;
	private long timeInterval_stop;
	private long timeInterval_start;
	private String avgSpeed;
	private String myTimeInter;
	private String myDistance;
	private String myLocation;
	private String distance;
	private Bitmap bitmapSave;
	private Bundle extras;
	private SupportMapFragment mapFragment;
	private JSONArray jsonArray;
	private int time;
	public static int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;
	private boolean isKph;
	/**
	 * Multiplier applied to the distance and both speeds: 1 for kilometres, 0.6 for miles. For
	 * example, a distance extra of "10" shows as 6.0 in miles.
	 */
	private double num = 1;
	/**
	 * Read on each resume with a default of true; it decides whether leaving this screen starts
	 * SportActivity.
	 */
	private boolean inSports;
	private SharedPreferences preferences;
	private Polyline polyline;
	/**
	 * Every route point added so far; drawTrack hands the whole list to each new polyline.
	 */
	private List<LatLng> pointList;
	/**
	 * Ensures the fine-location dialog is requested at most once per activity instance, even
	 * though onMapReady runs on every resume.
	 */
	private boolean locationAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_info);
		SystemUtility.changeStatusBarStyle(this);
		initView();
		initEvent();
	}

	private void initView() {
		((ImageView) findViewById(R.id.tb_iv_left)).setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
		((TextView) findViewById(R.id.tb_tv_center)).setText(getText(R.string.motion_record_title));
		((ImageView) findViewById(R.id.tb_iv_right)).setImageResource(R.drawable.trip_delect);
		findViewById(R.id.tb_iv_right).setOnClickListener(this);
		findViewById(R.id.tb_iv_right).setVisibility(View.GONE);
		distance02 = (TextView) findViewById(R.id.activities_to_history_distance02);
		history_topspeed = (TextView) findViewById(R.id.activities_to_history_topspeed);
		mText_detail_date = (TextView) findViewById(R.id.activities_to_history_detail_date);
		mText_distance = (TextView) findViewById(R.id.activities_to_history_distance);
		mText_distance_unit = (TextView) findViewById(R.id.activities_to_history_distance_unit);
		mText_time = (TextView) findViewById(R.id.activities_to_history_time);
		mText_avgSpeed = (TextView) findViewById(R.id.activities_to_history_avgspeed);

		preferences = MyApplication.preferences;
		// A missing SpeedUnit key counts as kilometres.
		isKph = preferences.getBoolean("SpeedUnit", true);
		if (!isKph){
			num = 0.6;
			mText_distance_unit.setText("(Miles)");
		}else{
			num = 1;
			mText_distance_unit.setText("(km)");
		}
		pointList = new ArrayList<LatLng>();
		Intent intent = getIntent();
		Log.i("extras_intent==", intent + "");
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// All extras are strings. Any key that is absent stays null, and initEvent handles
				// the null cases, except timeInterval.
				myTimeInter = extras.getString("timeInterval");
				myDistance = extras.getString("distance");
				myTime = extras.getString("time");
				topSpeed = extras.getString("topSpeed");
				avgSpeed = extras.getString("avg_speed");
				myLocation = extras.getString("location");

				Log.i("extras==", "myTime==" + myTime + " myTimeInter=="
						+ myTimeInter + "\nmyDistance==" + myDistance
						+ " topSpeed==" + topSpeed + " avgSpeed==" + avgSpeed);
				Log.d("MotionRecordActivity", myTimeInter + "--" + myDistance
						+ "--" + myTime + "--" + myLocation + "---" + avgSpeed);
			}
		}
	}

	private void initEvent() {
		findViewById(R.id.tb_iv_left).setOnClickListener(this);
		// The date shown is the ride's start, which the "timeInterval" extra gives in seconds.
		timeInterval_start = Long.valueOf(myTimeInter) * 1000;
		Log.i(tag, timeInterval_stop + "----" + timeInterval_start);

		if (myDistance == null) {
			mText_distance.setText("0.0");
			distance02.setText("0.0");
		} else {
			// The distance is scaled and then rounded to one decimal. For example, "12.34" at num
			// 1 shows 12.3.
			float shownDistance = (float) (Double.valueOf(myDistance)*num);
			mText_distance.setText(String.format("%.1f", shownDistance));
			distance02.setText(String.format("%.1f", shownDistance));
		}
		if (myTime != null) {
			time = Integer.parseInt(myTime);
			Log.d(tag, "time==time--" + myTime);
			mText_time.setText(ChangeToHour.changeTomin(time));
		}
		if (avgSpeed == null) {
			mText_avgSpeed.setText("0.0");
		} else {
			double parseDouble = Double.valueOf(avgSpeed);
			double distance = Double.valueOf(myDistance);
			double duration = Double.valueOf(myTime);
			// The average shown is recomputed from the distance and time extras, with time in
			// seconds, rather than taken from avg_speed. Both extras must therefore be present
			// whenever avg_speed is. For example, distance 5 over 1800 s gives 5 / 0.5 = 10.00. A
			// time of 0 yields Infinity.
			double avg = distance / (duration/3600);
			// Locale.CHINA fixes the decimal separator as a dot, whatever the device locale is.
			mText_avgSpeed.setText(String.format(Locale.CHINA, "%.2f", avg*num));
		}
		if (topSpeed == null) {
			history_topspeed.setText("0.0");
		} else {
			float scaledTopSpeed = (float) (Double.valueOf(topSpeed)*num);
			// The stored top speed is in tenths. For example, "250" at num 1 shows 25.00, and at
			// num 0.6 it shows 15.00.
			history_topspeed.setText(String.format(Locale.CHINA, "%.2f", scaledTopSpeed/10));
		}
		// The ChangeToHour flag picks which of its two detail-date formatters renders the start
		// time.
		if (ChangeToHour.getTime_12_24(this)) {
			mText_detail_date.setText(ChangeToHour.changeTimeToDetailDate2(timeInterval_start));
		} else {
			mText_detail_date.setText(ChangeToHour.changeTimeToDetailDate(timeInterval_start));
		}

		// Creating the share file is disk I/O, so it runs off the UI thread and nothing waits for
		// it.
		new Thread() {
			public void run() {
				initImagePath();
			}
		}.start();
		// 检查权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// This uses request code 123, which onRequestPermissionsResult does not match, so its
			// result only gets logged.
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.BLUETOOTH)) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map calls onMapReady once it is ready. That happens on every resume, so the route is
		// redrawn each time the screen returns.
		mapFragment.getMapAsync(this);

		inSports = preferences.getBoolean("inSports", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_iv_left:
			// CLEAR_TOP closes any activities stacked above an existing SportActivity and brings
			// that SportActivity forward, instead of stacking a second copy.
			if (inSports){
				Intent intent = new Intent(this, SportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.tb_iv_right:
			//拿到模型
			GPSInfoService service=new GPSInfoService(this);
			GPSInfo gpsInfo=new GPSInfo();
			//设置唯一ID	
			gpsInfo.setTimeInterval(myTimeInter);
			Log.i("myTime01==",myTimeInter);
			//调用方法
			service.deletea(gpsInfo);
			if (inSports){
				Intent intent = new Intent(this, SportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// 检查权限: asked once per screen, since each resume runs this again; the route is drawn
		// either way.
		boolean located = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!located) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !locationAsked) {
				locationAsked = true;
				requestPermissions(
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						1);
			}
			// 申请
			Log.d(tag, "申请权限！--onClick");
		}
		if (mMap != null) {
			// 已有权限: the location layer needs the permission.
			if (located) {
				Log.d(tag, "有权限--onClick");
				checkPermission();
				mMap.setMyLocationEnabled(true);
			}
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.getUiSettings().setAllGesturesEnabled(true);
			// A rerun draws the route anew, not over the one drawn before.
			mMap.clear();
			pointList.clear();
			// Without a location extra, the map still appears, but it has no route, markers or
			// camera move.
			if (myLocation != null) {
				try {
					jsonArray = new JSONArray(myLocation);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						longitude = Double.valueOf(object
								.getString("longitude"));
						latitude = Double.valueOf(object
								.getString("latitude"));
						// The first point centres the camera at zoom 13 and gets the start icon,
						// while the last point gets the end icon. In a one-point array the i==0
						// branch wins, so only the start marker is shown.
						if (i==0){
							LatLng latLng = new LatLng(latitude, longitude);
							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,13));
							mMap.addMarker(new MarkerOptions()
									.position(latLng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_start)));
						}else if (i==jsonArray.length()-1){
							LatLng latLng = new LatLng(latitude, longitude);
							mMap.addMarker(new MarkerOptions()
									.position(latLng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_end)));
						}
						// This runs once per point. pointList keeps growing until the next
						// rerun, so each call adds another red polyline holding every point
						// read so far.
						drawTrack();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 绘制轨迹
	 */
	private void drawTrack() {
		// Reads the latitude and longitude fields that the caller has just set. The new polyline
		// starts with that one point, and setPoints then replaces its points with the whole of
		// pointList.
		lalng= new LatLng(latitude, longitude);
		rectOptions = new PolylineOptions();
		rectOptions.add(lalng);

		polyline = mMap.addPolyline(rectOptions);
		// The width is in screen pixels, and geodesic drawing makes each segment follow the
		// earth's curve.
		polyline.setWidth(15);
		polyline.setColor(Color.RED);
		polyline.setGeodesic(true);

		pointList.add(lalng);
		polyline.setPoints(pointList);
	}

	public void checkPermission() {
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		} else
			return;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(tag, "requestCode=" + requestCode);
		// Request code 1 matches the fine-location request made in onMapReady. This path draws the
		// line only, with no start or end marker and no camera move; the resume that follows the
		// permission dialog draws the route whole again.
		if (requestCode == 1 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (mMap != null) {
					checkPermission();
					mMap.setMyLocationEnabled(true);
					mMap.getUiSettings().setMyLocationButtonEnabled(true);
					mMap.getUiSettings().setAllGesturesEnabled(true);
					if (myLocation != null) {
						try {
							jsonArray = new JSONArray(myLocation);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								longitude = Double.valueOf(object
										.getString("longitude"));
								latitude = Double.valueOf(object
										.getString("latitude"));
								drawTrack();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Log.d(tag, "权限被拒绝--onRequestPermissionsResult");
			}
		}

	}

	private void initImagePath() {
		try {
			// The file goes to the primary external storage when it is mounted, and otherwise to
			// the app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The file is written only when it does not yet exist, so an existing file at that
			// path is reused whatever it contains.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG quality, applied to the decoded app icon.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// A failure at any step leaves TEST_IMAGE null, which marks that no share picture is
			// available.
			TEST_IMAGE = null;
		}
	}

	private String strFileName;

	String url = "https://play.google.com/store/apps/details?id=com.tomoloocar.tomoloo";

	private void showShare() {
	}
}
