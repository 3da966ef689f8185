/*
 * Runs a ride-tracking screen. Speed frames carried in broadcast extras set the current speed, and
 * a one-second timer posts tick messages to a main-thread handler that adds elapsed time and
 * distance. Platform location fixes draw the route on a Google map and collect it as JSON points.
 * The start, pause, continue and finish buttons drive the flags isStart, isPause and isStop, which
 * the receiver, the location listener, the back key and the timer all read. Finishing opens a
 * bottom dialog that either discards the ride or snapshots its totals, stores them through
 * GPSInfoService on a worker thread and opens MotionRecordActivity with them as string extras.
 */
package com.melrenex.kiwao.sport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.util.ChangeToHour;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback, Play services connection callback and location source. The
 * ride data itself arrives through mLocationListener, mReceiver and mHandler.
 */
public class SportActivity extends FragmentActivity implements LocationSource.OnLocationChangedListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationSource {

    @BindView(R.id.layout_topbar)
    RelativeLayout layoutTopbar;

    /**
     * Last marker placed by drawMarker. It is removed before the end marker is drawn after a
     * finish.
     */
    private Marker marker;
    /**
     * Position before the newest fix. It is set at the top of onLocationChanged from latitude and
     * longitude, so getDistance measures the step between consecutive fixes.
     */
    private LatLng startLat;
    private GoogleMap mMap;

    private Location mLocation;
    /**
     * True while the map overlay is meant to be open. When it is set, the back key closes the map
     * instead of leaving the screen.
     */
    private boolean isShowMap;
    /**
     * Re-read from preferences in every onResume. The handler uses it to choose kilometre figures
     * or figures scaled by 0.62.
     */
    private boolean isKph;
    /**
     * True only while a ride runs unpaused. It gates top-speed capture and track recording, and it
     * makes the back key show a hint.
     */
    private boolean isStart;
    private boolean isPause;
    /**
     * Set by both finish options. The next location fix draws the end marker once and then clears
     * it.
     */
    private boolean isStop;
    /**
     * Elapsed ride seconds, one per timer tick. Pausing cancels the timer, so paused time is not
     * counted.
     */
    private int current_time;
    /**
     * Latest board speed in km/h, the frame's tenths divided by 10, so it stays between 0.0 and
     * 20.0. The handler integrates it into currentDis once per second.
     */
    private double currnetSpeed;
    /**
     * Ride distance in kilometres, accumulated from speed rather than from GPS positions.
     */
    private double currentDis;
    private SharedPreferences preferences;
    private OnLocationChangedListener mListener;
    private LatLng lalng;
    /**
     * Metres between the previous fix and the newest one, from getDistance.
     */
    private Double distance;
    /**
     * Route points in fix order. The whole list is handed to each new polyline.
     */
    private List<LatLng> pointList;
    private PolylineOptions rectOptions;
    private Polyline polyline;
    private LocationManager mLocationManager;
    private MarkerOptions markerOptions;
    private boolean isStartLocation;
    /**
     * Recorded fixes, each an object with altitude, longitude and latitude. changeJsonToData turns
     * it into text for storage and for MotionRecordActivity.
     */
    private JSONArray mLocationArray;
    private JSONObject mLocationObject;
    private SharedPreferences.Editor mEditor;
    /**
     * Taken from currentDis in turnToTrackHistory just before the save thread starts, so save
     * writes the distance as it stood at finish.
     */
    private double saveDistance;
    private double saveAvgSpeed;
    /**
     * Running average per hour in the chosen unit, recomputed on each tick from currentDis and
     * current_time.
     */
    private double avg_speed;
    /**
     * Timer whose task posts message 10 each second. Pause cancels and nulls it, and continue
     * builds a new one.
     */
    private Timer locationTime;
    private TimerTask locationTask;
    /**
     * Ride start in whole Unix seconds, taken in startRide. It is stored and passed on as the
     * ride's start.
     */
    private long timeInterval;
    /**
     * Coordinates of the last fix. They stay 0.0 until getCurrentLocation or the listener fills
     * them.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Double altitude = 0.0;

    private long time;
    private boolean myConnected;
    private GPSInfoService gpsinfoService = null;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Highest board speed of the current ride in tenths. resetParam zeroes it.
     */
    private double saveTopSpeed = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport2);
        // Binding has to come first because initView and every click handler use the bound views.
        ButterKnife.bind(this);

        SystemUtility.changeStatusBarStyle(this);

        initView();
        // initEvent sets preferences here, which onResume reads right after onCreate. Moving it
        // later would leave that field null there.
        initEvent();

        registerBroadcast();
        initMyLocation();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // connect is called after initMyLocation has built the client. The callbacks only set or
        // clear myConnected.
        mGoogleApiClient.connect();

    }

    /**
     * Builds the client with the location services API and this activity as both connection
     * listeners. The LocationManager built here serves the actual fixes.
     */
    private void initMyLocation() {
        mLocationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void initEvent() {
        // Keeps one editor for the activity's lifetime. turnToTrackHistory commits through it.
        preferences = MyApplication.preferences;
        mEditor = preferences.edit();

        pointList = new ArrayList<LatLng>();
        mLocationArray = new JSONArray();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // SpeedUnit defaults to true, meaning kph, when it was never saved. Reading it on every
        // resume applies a change made on another screen when the user returns.
        isKph = preferences.getBoolean("SpeedUnit", true);
        if (isKph) {
            speedUnit.setText(R.string.text_unit_kph02);
            sportUnit.setText(R.string.text_sport_kph);
            mapDisUnit.setText(R.string.text_sport_kph);

        } else {

            speedUnit.setText(R.string.text_unit_mph02);
            sportUnit.setText(R.string.text_sport_mph);
            mapDisUnit.setText(R.string.text_sport_mph);

        }

    }

    /**
     * Besides the bond-state action, the filter uses custom action strings. Only the data action
     * is acted on in mReceiver.
     */
    private void registerBroadcast() {
        IntentFilter mHoverboardIFilter = new IntentFilter();
        mHoverboardIFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mHoverboardIFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        mHoverboardIFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        mHoverboardIFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        mHoverboardIFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        registerReceiver(mReceiver, mHoverboardIFilter);
    }

    /**
     * Runs on the main thread. It writes currnetSpeed and saveTopSpeed, which the tick handler
     * reads on that same thread.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

            } else if (action.equals("HoverBoardI.ACTION_GATT_DISCONNECTED")) {

            } else if (action.equals("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED")) {

            } else if (action.equals("HoverBoardI.ACTION_GATT_CONNECTED")) {

            } else if (action.equals("HoverBoardI.ACTION_DATA_AVAILABLE")) {

                // A frame is accepted only if it is exactly 6 bytes with the header and trailer in
                // place. Anything else is ignored.
                byte[] data = intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                // Frame: 6 bytes, header 0xAA, trailer 0xBB
                if ((data.length == 6) && ((0xFF & data[0]) == 170) && ((0xFF & data[5]) == 187)) {
                    // Bytes are masked with 0xFF so that they read as 0 to 255 instead of signed
                    // Java bytes.
                    int frameType = 0xFF & data[1];
                    int rawSpeed = 0xFF & data[3];
                    // Only frame type 241 carries speed. Other types fall through without effect.
                    switch (frameType) {
                        case 241:

                            int speedTenths = 0;
                            if (rawSpeed >= 0) {
                                // Clamps to 200 tenths. A raw 230 becomes 200, which is 20.0, and
                                // a raw 125 passes as 125, which is 12.5 km/h.
                                if (rawSpeed > 200) speedTenths = 200;
                                else speedTenths = rawSpeed;
                            }

                            // The float division keeps the tenth: 125 / 10 gives 12.5, not 12.
                            currnetSpeed = (float) speedTenths / 10;
                            // The ride's top speed is kept in the board's tenths, which the
                            // record screen divides by 10.
                            if (isStart && speedTenths > saveTopSpeed) {
                                saveTopSpeed = speedTenths;
                            }

                            break;
                    }
                }
            }
        }
    };

    /**
     * Sets the top bar to a back arrow on the left, the title, and a visible record icon on the
     * right that opens the history.
     */
    private void initView() {
        tbIvLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
        tbTvCenter.setText(getString(R.string.text_sport_tittle));
        tbIvRight.setVisibility(View.VISIBLE);
        tbIvRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_sport_record));

    }

    /**
     * One handler for all bound buttons. Each case switches which of start, pause, continue and
     * finish are visible, so only the next valid action is offered.
     */
    @OnClick({R.id.sport_start, R.id.sport_pause, R.id.sport_continue, R.id.sport_finish, R.id.fragment_map, R.id.map_return, R.id.tb_iv_left, R.id.tb_iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sport_start:

                isStart = true;
                // The history icon is disabled for the whole ride. The finish case enables it
                // again.
                tbIvRight.setClickable(false);
                tbIvLeft.setVisibility(View.GONE);
                sportStart.setVisibility(View.GONE);
                sportPause.setVisibility(View.VISIBLE);
                startRide();
                break;
            // Pausing cancels the timer and nulls it, so no tick runs and current_time and
            // currentDis freeze. isStart goes false, so fixes and top speeds are not recorded.
            case R.id.sport_pause:
                sportPause.setVisibility(View.GONE);
                sportContinue.setVisibility(View.VISIBLE);
                sportFinish.setVisibility(View.VISIBLE);
                isStart = false;
                isPause = true;
                if (locationTime != null) {
                    locationTime.cancel();
                    locationTime.purge();
                    locationTime = null;
                }
                if (locationTask != null) {
                    locationTask.cancel();
                    locationTask = null;
                }
                break;
            // Continuing does not reset anything. A new timer resumes counting from the frozen
            // current_time and currentDis, and the first tick fires at once.
            case R.id.sport_continue:
                sportContinue.setVisibility(View.GONE);
                sportFinish.setVisibility(View.GONE);
                sportPause.setVisibility(View.VISIBLE);
                isStart = true;
                isPause = false;
                locationTime = new Timer();
                locationTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(10);

                    }
                };
                locationTime.schedule(locationTask, 0, 1000);

                break;
            case R.id.tb_iv_right:
                startActivity(new Intent(this, HistoryMemoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            // Only opens the dialog. The ride is stopped inside whichever dialog option is chosen.
            case R.id.sport_finish:

                isShowMap = false;

                tbIvRight.setClickable(true);
                showReturnSaveDialog();

                break;
            // Opening and closing the overlay both leave isShowMap true.
            case R.id.fragment_map:
                isShowMap = true;
                mapShow.setVisibility(View.VISIBLE);

                break;
            case R.id.map_return:
                isShowMap = true;
                mapShow.setVisibility(View.GONE);

                break;
            case R.id.tb_iv_left:
                finish();
                break;


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a ride or a pause, back only shows a hint. With the map open, it closes the map
        // first. Otherwise it leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (isStart) {
                Toast.makeText(SportActivity.this, R.string.sports_pause_navigation, Toast.LENGTH_SHORT).show();
            } else if (isPause) {
                Toast.makeText(SportActivity.this, R.string.sports_stop_navigation, Toast.LENGTH_SHORT).show();
            } else if (isShowMap) {
                isShowMap = false;
                mapShow.setVisibility(View.GONE);
            } else {
                finish();

            }
            // Returning true consumes the back press, so the default back handling does not also
            // run.
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starts a new ride from zeroed counters, sets the start time and begins one-second ticks. It
     * is also called again after the permission grant when isStart is set.
     */
    private void startRide() {
        // Runs before the permission check. Even when the method returns early for the request,
        // the counters are already zero.
        resetParam();
        // Without fine location, permission is requested with code 1, and the method returns
        // before the timer is created. The result is handled under case 1 in
        // onRequestPermissionsResult, which starts the ride again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        } else {
            if (mMap != null) {
                checkAppPermission();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);
            }
        }
        isStartLocation = true;
        // Converts milliseconds to whole seconds. For example, 1700000000123 ms becomes
        // 1700000000.
        timeInterval = (long) (System.currentTimeMillis() / 1000.0);
        locationTime = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(10);

            }
        };
        // A delay of 0 makes the first tick run immediately. After that, ticks come every 1000 ms
        // on the timer's thread and are passed to mHandler.
        locationTime.schedule(locationTask, 0, 1000);

    }

    public void checkAppPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

    }


    /**
     * dialog
     */
    private void showReturnSaveDialog() {
        // Built on each finish press from the finish_dialog layout, with one option to discard and
        // one to save.
        final Dialog dialog = new Dialog(this, R.style.myStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.finish_dialog, null);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        // Stretches to the screen width and sits at the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);


        // The discard option ends the ride without saving. It zeroes the counters, stops the timer
        // and clears the map.
        dialog.findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause = false;
                isStart = false;
                isStop = true;
                tbIvLeft.setVisibility(View.VISIBLE);
                sportContinue.setVisibility(View.GONE);
                sportFinish.setVisibility(View.GONE);
                sportStart.setVisibility(View.VISIBLE);
                resetParam();
                // One tick message redraws the time and distance text after the counters were
                // cleared.
                mHandler.sendEmptyMessage(10);

                if (locationTime != null) {
                    locationTime.cancel();

                }
                if (locationTask != null) {
                    locationTask.cancel();

                }
                isStartLocation = false;

                if (mMap != null) {
                    mMap.clear();
                }

                dialog.dismiss();
            }
        });
        // The save option stops the ride the same way as discard, but keeps the counters and
        // passes them on to turnToTrackHistory.
        dialog.findViewById(R.id.tv_end_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause = false;
                isStart = false;
                isStop = true;
                tbIvLeft.setVisibility(View.VISIBLE);
                sportContinue.setVisibility(View.GONE);
                sportFinish.setVisibility(View.GONE);
                sportStart.setVisibility(View.VISIBLE);
                mapShow.setVisibility(View.GONE);


                if (locationTime != null) {
                    locationTime.cancel();

                }
                if (locationTask != null) {
                    locationTask.cancel();

                }
                isStartLocation = false;

                if (mMap != null) {
                    mMap.clear();
                }
                checkAppPermission();

                // Snapshots, saves and opens the record screen. It runs after the timer is
                // cancelled, so no further tick changes the totals while they are copied.
                turnToTrackHistory();

                dialog.dismiss();

            }
        });

        // Tapping outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * This clears the counters and starts an empty track in mLocationArray and pointList.
     */
    private void resetParam() {
        // Fresh lists are created rather than cleared. The array serialised for the previous ride
        // stays as it was.
        pointList = new ArrayList<LatLng>();
        mLocationArray = new JSONArray();

        currentDis = 0;
        saveDistance = 0;
        saveAvgSpeed = 0;
        avg_speed = 0;
        saveTopSpeed = 0;
        current_time = 0;
        currnetSpeed = 0;


    }


    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }


    }

    /**
     * Copies the ride totals into the save fields, starts a worker thread that stores them and
     * opens MotionRecordActivity with the same values as string extras.
     */
    private void turnToTrackHistory() {

        new Thread() {
            @Override
            public void run() {
                super.run();

                SystemClock.sleep(1500);
            }
        };
        // This queued tick is handled only after the click handler returns, so the snapshot below
        // still reads the counters as they were.
        mHandler.sendEmptyMessage(10);

        changeJsonToData(mLocationArray);
        // save runs on another thread and reads time, saveDistance and saveAvgSpeed. They are
        // assigned here, before that thread starts.
        time = current_time;
        saveDistance = currentDis;
        saveAvgSpeed = avg_speed;
        //讲数据保存到本地数据库

        new Thread(new Runnable() {
            @Override
            public void run() {

                save();
            }
        }).start();

        Intent intent = new Intent();
        intent.setClass(this, MotionRecordActivity.class);
        Bundle bundle = new Bundle();
        // Every value travels as a string. The location extra is the JSON text from
        // changeJsonToData, for example "[]" for a ride without fixes.
        bundle.putString("location", changeJsonToData(mLocationArray));
        bundle.putString("distance", saveDistance + "");
        // This is in the board's tenths, such as "125.0" for 12.5.
        bundle.putString("topSpeed", saveTopSpeed + "");
        bundle.putString("timeInterval", timeInterval + "");
        bundle.putString("time", current_time + "");
        bundle.putString("avg_speed", "" + saveAvgSpeed);
        intent.putExtras(bundle);
        startActivity(intent);
        mapDistance.setText("00.00");


        // commit writes the flag synchronously on the main thread.
        mEditor.putBoolean("inSports", true).commit();

    }

    @BindView(R.id.speedValue)
    TextView speedValue;
    @BindView(R.id.speed_image)
    TextView speedImage;
    @BindView(R.id.speedUnit)
    TextView speedUnit;
    @BindView(R.id.sport_distance)
    TextView sportDistance;
    @BindView(R.id.sport_unit)
    TextView sportUnit;
    @BindView(R.id.sportTime)
    TextView sportTime;
    @BindView(R.id.sport_start)
    Button sportStart;
    @BindView(R.id.sport_pause)
    Button sportPause;
    @BindView(R.id.sport_continue)
    Button sportContinue;
    @BindView(R.id.sport_finish)
    Button sportFinish;

    @BindView(R.id.map_distance)
    TextView mapDistance;
    @BindView(R.id.map_dis_unit)
    TextView mapDisUnit;
    @BindView(R.id.map_time)
    TextView mapTime;
    @BindView(R.id.map_return)
    ImageView mapReturn;
    @BindView(R.id.fragment_map)
    ImageButton fragmentMap;
    @BindView(R.id.map_show)
    FrameLayout mapShow;
    @BindView(R.id.tb_iv_left)
    ImageView tbIvLeft;
    @BindView(R.id.tb_tv_center)
    TextView tbTvCenter;
    @BindView(R.id.tb_iv_right)
    ImageView tbIvRight;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here, matching registerBroadcast in onCreate. Pending tick
        // messages are then dropped so none runs against the destroyed views.
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        if (locationTime != null) {
            locationTime.cancel();
            locationTime.purge();
            locationTime = null;
        }
        if (locationTask != null) {
            locationTask.cancel();
            locationTask = null;
        }
        // Locating stops with the screen.
        mLocationManager.removeUpdates(mLocationListener);
        mGoogleApiClient.disconnect();
    }


    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false when there is no fix yet lets the map run its default my-location
        // behaviour. Returning true after moving the camera consumes the click.
        if (mLocation == null) {
            return false;
        }
        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 13));
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            return;
        } else {
            if (mMap != null) {
                checkPermission();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);

                // Runs only when permission is held and the map exists, which starts the location
                // updates.
                getCurrentLocation();

            }
        }


    }

    /**
     * Registers mLocationListener with the GPS provider and the network provider, each only if
     * enabled. Updates come at most every 1000 ms and after at least 1 m of movement. If neither
     * provider is on, nothing is registered and only an existing mLocation is drawn.
     */
    private void getCurrentLocation() {

        boolean isGPSProvider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSProvider || isNetworkProvider) {
            if (isGPSProvider) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
                if ((mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)) != null) {
                    Log.d("googleTest", mLocation.getLatitude() + "--gps--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
            if (isNetworkProvider) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mLocationListener);
                checkPermission();
                // When both providers have a last fix, the network one replaces the GPS one in
                // mLocation and the coordinates.
                if ((mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) != null) {
                    Log.d("googleTest", mLocation.getLatitude() + "--wifi--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
        }
        if (mLocation != null) {
            // Marks the start position with the start icon if any last known fix was found.
            drawMarker(mLocation, R.drawable.icon_track_start);
        }

    }

    /**
     * clear removes every marker and polyline before adding the new marker. The camera then
     * animates to zoom 13 on the position.
     */
    private void drawMarker(Location location, int iconRes) {
        if (mMap != null) {
            mMap.clear();
            LatLng gps = new LatLng(location.getLatitude(), location.getLongitude());
            markerOptions = new MarkerOptions().position(gps).icon(BitmapDescriptorFactory.fromResource(iconRes)).title("Current Position");
            marker = mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gps, 13));
        }
    }


    /**
     * Receives fixes from both providers. It keeps the previous and current coordinates so that
     * each step can be measured.
     */
    private LocationListener mLocationListener = new LocationListener() {


        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                // Built from the old coordinates before they are overwritten below. The very first
                // fix is measured from 0.0, 0.0 unless getCurrentLocation filled them.
                startLat = new LatLng(latitude, longitude);
                Log.d("googleTest", "onLocationChanged2---latitude2=" + String.valueOf(latitude) + "longitude=" + String.valueOf(longitude));
                mLocation = location;
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                altitude = mLocation.getAltitude();
                lalng = new LatLng(latitude, longitude);
                Log.d("googleTest", "onLocationChanged2---latitude3=" + String.valueOf(latitude) + "longitude=" + String.valueOf(longitude));
                distance = getDistance(startLat, lalng);
                Log.d("googleTest", "distance=" + String.valueOf(distance));
                // While a ride runs (started, not paused), each fix extends the drawn track and is
                // stored once in mLocationArray.
                if (isStart) {
                    // The fix is appended with altitude, longitude and latitude.
                    mLocationObject = changeDataToJson(altitude, longitude, latitude);
                    mLocationArray.put(mLocationObject);
                    rectOptions = new PolylineOptions();
                    rectOptions.add(lalng);
                    // Each fix adds a red geodesic polyline, 15 px wide, whose points are set to
                    // the whole pointList.
                    polyline = mMap.addPolyline(rectOptions);
                    polyline.setWidth(15);
                    polyline.setColor(Color.RED);
                    polyline.setGeodesic(true);
                    pointList.add(lalng);
                    polyline.setPoints(pointList);
                }
                // The first fix after a finish swaps the marker for the end icon. Clearing isStop
                // keeps this to one time per finish.
                if (isStop) {
                    if (marker != null) {
                        marker.remove();
                    }
                    drawMarker(mLocation, R.drawable.icon_track_end);
                    isStop = false;
                }

            }


        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Builds an object with the three keys. If put throws, for example on a NaN value, the stack
     * trace is printed and the object is returned with only the keys added before that.
     */
    public JSONObject changeDataToJson(double altitude, double longitude, double latitude) {

        JSONObject mlatLng = new JSONObject();
        try {
            mlatLng.put("altitude", altitude);
            mlatLng.put("longitude", longitude);
            mlatLng.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mlatLng;

    }


    /**
     * Created on the main thread as a field initialiser, so the ticks posted from the timer thread
     * are handled there and can touch views.
     */
    @SuppressLint("Handlerleak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // The time text is set before the increment, so the first tick of a ride shows 0
                // seconds.
                mapTime.setText(ChangeToHour.changeTomin(current_time));
                sportTime.setText(ChangeToHour.changeTomin(current_time));
                current_time++;
                // One second at the current speed: 18.0 km/h / 3.6 gives 5 m/s, and times 0.001
                // gives 0.005 km added per tick.
                currentDis += currnetSpeed / 3.6 * 1 * 0.001;

                if (isKph) {
                    sportDistance.setText(String.format(Locale.CHINA, "%.2f", currentDis));
                    mapDistance.setText(String.format(Locale.CHINA, "%.2f", currentDis));
                    speedValue.setText(String.format("%.1f", currnetSpeed));
                    // current_time was already incremented, so there is no division by zero. For
                    // example, 0.5 km after 300 s gives 0.5 / 300 * 3600 = 6.0.
                    avg_speed = currentDis / current_time * 3600;

                } else {
                    // The mph branch scales kilometres by 0.62 for display and for the average.
                    // currentDis itself stays in kilometres.
                    sportDistance.setText(String.format(Locale.CHINA, "%.2f", currentDis * 0.62));
                    mapDistance.setText(String.format(Locale.CHINA, "%.2f", currentDis * 0.62));
                    speedValue.setText(String.format("%.1f", currnetSpeed * 0.62));
                    avg_speed = currentDis * 0.62 / current_time * 3600;
                }
            }
        }
    };

    /**
     * Runs on the worker thread started by turnToTrackHistory. It reads only the fields that were
     * snapshot before that thread started.
     */
    public void save() {

        gpsinfoService = new GPSInfoService(this);
        String save_location = changeJsonToData(mLocationArray);
        String current_start = String.valueOf(timeInterval);
        String current_distance = String.valueOf(saveDistance);
        String current_ntime = String.valueOf(time);
        String current_topSpeed = String.valueOf(saveTopSpeed);
        String current_avgSpeed = String.valueOf(saveAvgSpeed);


        GPSInfo gpsInfo = new GPSInfo(save_location, current_start, current_distance, current_ntime, current_topSpeed, current_avgSpeed);

        // A ride with no recorded fixes serialises to "[]" and is not inserted, although it is
        // still logged.
        if (!save_location.equals("[]")) {
            gpsinfoService.insert(gpsInfo);
        }


        Log.w("googleTest", "save_location--" + save_location + " current_start--" + current_start + " current_distance--" + current_distance + " current_ntime--" + current_ntime + " current_topSpeed--" + current_topSpeed + " current_avgSpeed--" + current_avgSpeed);
    }


    /**
     * Writes the array as JSON text by hand, with a comma after every object but the last. An
     * empty array gives "[]", and an entry that fails to parse is skipped after its stack trace is
     * printed.
     */
    public String changeJsonToData(JSONArray mLocationArray) {

        StringBuilder sb = new StringBuilder();
        LatLng startLat = null;
        LatLng endLat = null;
        sb.append("[");

        for (int i = 0; i < mLocationArray.length(); i++) {

            try {
                JSONObject jsonLatLng = (JSONObject) mLocationArray.get(i);
                String altitude = jsonLatLng.getString("altitude");
                String longitude = jsonLatLng.getString("longitude");
                String latitude = jsonLatLng.getString("latitude");
                // Only the last object gets no trailing comma. Three fixes give
                // "[{...},{...},{...}]".
                if (i == mLocationArray.length() - 1) {

                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}");
                    endLat = new LatLng(Double.valueOf(jsonLatLng.getString("latitude")), Double.valueOf(jsonLatLng.getString("longitude")));
                } else {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "},");
                }
                if (i == 0) {
                    startLat = new LatLng(Double.valueOf(jsonLatLng.getString("latitude")), Double.valueOf(jsonLatLng.getString("longitude")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        sb.append("]");
        return sb.toString();
    }

    // Great-circle distance in metres (spherical law of cosines)
    public double getDistance(LatLng p1, LatLng p2) {
        double Lat1 = p1.latitude * (Math.PI / 180.0);
        double Lat2 = p2.latitude * (Math.PI / 180.0);
        double Long1 = p1.longitude * (Math.PI / 180.0);
        double Long2 = p2.longitude * (Math.PI / 180.0);
        double R = 6371;
        return Math.acos(Math.sin(Lat1) * Math.sin(Lat2) + Math.cos(Lat1) * Math.cos(Lat2)
                * Math.cos(Long2 - Long1))
                * R * 1000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("googleTest", "requestCode=" + requestCode);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (mMap != null) {
                            checkPermission();
                            mMap.setMyLocationEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            mMap.getUiSettings().setAllGesturesEnabled(true);
                            getCurrentLocation();
                        }
                        // A ride started while the permission was asked for runs from here.
                        if (isStart) {
                            startRide();
                        }
                    } else {
                        Log.d("googleTest", "权限被拒绝--onRequestPermissionsResult");
                    }
                }

                break;
            default:
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Records the Play services connection state.
        myConnected = true;

    }

    @Override
    public void onConnectionSuspended(int i) {
        myConnected = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the listener the map passes when this activity serves as its location source.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mLocationListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
