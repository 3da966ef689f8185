/*
 * Tracks a ride on a Google map while reading battery, speed and odometer packets broadcast from a
 * Bluetooth board. A start click sets isStartLocation and starts a one-second timer. Each tick
 * posts message 10, which advances the elapsed-second counter and adds the board's current speed
 * into ss, the distance shown on screen. Location fixes reach mLocationListener, which adds points
 * to the JSON track and the red polyline while a ride runs and is not paused. Stop passes the
 * track and totals to ActivitiesToHistory, stores them through GPSInfoService and zeroes the
 * counters; pause cancels the timer and resume recreates it.
 */
package com.melrenex.kiwao.activity;

import android.Manifest;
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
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
import com.melrenex.kiwao.bluetoothcore.BytesUtils;
import com.melrenex.kiwao.core.ApplicationDelegate;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.sport.HistoryMemoryActivity;
import com.melrenex.kiwao.switchbutton.VolleySingleton;
import com.melrenex.kiwao.util.ChangeToHour;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSActivity extends FragmentActivity implements View.OnClickListener, LocationSource.OnLocationChangedListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationSource{

    private static final int SET_NOTIFICATION_TIME_INTERVAL = 100;
    private static String TAG = "GPSActivity";
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private    ConnectivityManager cm;
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager mLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    private boolean myConnected;
    private Button mButton_stop;
    private Button mButton_pause;
    private Marker marker;
    private AlertDialog mCurrentDlg;
    private TextView mTextView_start_ride;
    private LinearLayout mLin_ride;
    private LinearLayout mLin_date;
    /**
     * Latest fix as a LatLng, rebuilt on every listener callback.
     */
    private LatLng lalng;
    /**
     * Last recorded track point; the next point is recorded only when a fix lies more than 10 m
     * from it.
     */
    private LatLng startLat;
    private PolylineOptions rectOptions;
    private Polyline polyline;
    private boolean isClick = false;
    /**
     * Every recorded point of the current ride; the whole list is given to each new polyline, and
     * a start click replaces it.
     */
    private List<LatLng> pointList ;
    private int count_i = 0;
    private Handler mTimerHandler ;
    private boolean isCurrent;
    private TextView mTextView_sudu;
    private TextView mTextView_miles;
    private TextView mTextView_current_time;
    private TextView mTextView_dianliang;
    private String email,location;
    private long time;
    private long time1;
    private String in_gps_activity;
    private String music_type;
    private Bundle extras;
    private boolean isStart;
    private boolean onceShow;
    private long timeInterval_stop,timeInterval_start;
    private long timeInterval;
    private MarkerOptions markerOptions;
    /**
     * topSpeed is raised by both board speed packets and location fix speeds, whichever is higher,
     * and is zeroed after a stop.
     */
    private double distance,topSpeed,currentSpeed,avg_speed;



    // scale factor applied to received speed and distance values
    private double num = 1;
    private String value_psw;
    final private static LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private NetworkInfo networkInfo;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    // Map
    Map<String, String> map;
    String url;
    private Set<String> siteno;

    /**
     * Odometer bookkeeping from 0xF2 packets: v_start is the reading at ride start, v_resume the
     * last reading before the current pause, v_resume1 the distance covered during that pause, and
     * v_resume_sum the distance covered in all finished pauses.
     */
    double v_start = 0,v_resume = 0,v_resume1 = 0,v_resume_sum = 0,v_end = 0;
    /**
     * Metres covered in the current ride, grown once per timer tick from currentSpeed.
     */
    private double ss;
    private Double latitude = 0.0,longitude = 0.0,altitude = 0.0;
    private float mSpeed;
    private JSONObject mLocationObject;
    //location_info_json
    private JSONArray mLocationArray ;
    /**
     * Only message 10 does anything here. Each tick first shows current_time, then increments it,
     * and adds currentSpeed / 3.6 metres, because a km/h speed held for one second covers that
     * many metres. Example: 18 km/h adds 5 m per tick, so 200 ticks give ss = 1000 and the miles
     * view shows "1.00 km" with num at 1.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==10){
                mTextView_current_time.setText(ChangeToHour.changeTomin(current_time));
                current_time++;
                ss = ss+currentSpeed/3.6;
                Log.i("ss_sports==",String.valueOf(ss));
                mTextView_miles.setText(String.format("%.2f",ss/1000*num)+ " km");
            }
        }
    };

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every fix updates the stored position, even when no ride is running, so the later
            // track check and the stop marker use the newest point.
            if (location != null) {
                Log.d(TAG, "onLocationChanged2---latitude2=" + String.valueOf(latitude) + "longitude="
                        + String.valueOf(longitude));
                mLocation = location;
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                altitude = mLocation.getAltitude();
                lalng = new LatLng(latitude, longitude);
                Log.d(TAG, "onLocationChanged2---latitude3=" + String.valueOf(latitude) + "longitude="
                        + String.valueOf(longitude));
                // record a track point once the position moved far enough while riding: the ride's
                // first fix, then each fix more than 10 m from the last recorded point (startLat)
                if (isStartLocation && !isResume && (isFirstLocation || getDistance(startLat, lalng) > 10)) {
                    isFirstLocation = false;
                    startLat = lalng;
                    mLocationObject = changeDataToJson(altitude, longitude, latitude);
                    mLocationArray.put(mLocationObject);
                    // Location.getSpeed is in metres per second, and it is compared here with the
                    // same topSpeed that board packets fill in km/h.
                    if (topSpeed < mLocation.getSpeed()) {
                        topSpeed = mLocation.getSpeed();
                    }
                    // Each recorded point adds a new polyline that holds the whole pointList, so
                    // one line always spans the full track drawn so far.
                    rectOptions = new PolylineOptions();
                    rectOptions.add(lalng);
                    polyline = mMap.addPolyline(rectOptions);
                    polyline.setWidth(15);
                    polyline.setColor(Color.RED);
                    polyline.setGeodesic(true);
                    pointList.add(lalng);
                    polyline.setPoints(pointList);
                    Log.d(TAG, "speed=" + topSpeed);
                }
                // isStop is set by the stop click, so the first fix after a stop replaces the
                // marker with a red one; clearing the flag keeps this to one time.
                if (isStop) {
                    if (marker != null) {
                        marker.remove();
                    }
                    drawMarker(mLocation, R.drawable.location_red);
                    isStop = false;
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private boolean isConnect;
    private boolean isResume = false;
    private boolean alreadyShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before initEvent attaches listeners, and
        // initMyLocation must build mGoogleApiClient before connect is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);

        SystemUtility.changeStatusBarStyle(this);
        gpsinfoService = new GPSInfoService(this);
        initView();
        initEvent();
        initMyLocation();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mGoogleApiClient.connect();
        MyDatabaseHelper();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("HoverBoardI.ACTION_GATT_CONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("HoverBoardI.ACTION_DATA_AVAILABLE");
        // The receiver stays registered for the activity's life and is removed in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    // 定义接受Boardcast :ACTION_GATT_CONNECTED
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Only ACTION_DATA_AVAILABLE packets change state; the other actions are accepted and
        // ignored.
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            } else if ("HoverBoardI.ACTION_GATT_CONNECTED".equals(action)){
            } else if ("HoverBoardI.ACTION_GATT_DISCONNECTED".equals(action)) {
            } else if ("HoverBoardI.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            } else if ("HoverBoardI.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] rawValue=intent.getByteArrayExtra("HoverBoardI.EXTRA_DATA");
                Log.i("rawValue_GPSActivity=",BytesUtils.BytesToString(rawValue));
                // A valid packet is exactly six bytes, framed by 0xAA at index 0 and 0xBB at index
                // 5; anything else is dropped before it touches the display.
                if(rawValue.length!=6){
                    return;
                }
                if((rawValue[0]&0xff)!=0xAA||(rawValue[5]&0xff)!=0xBB){
                    return;
                }
                // Any well-framed packet marks the board as connected and turns the start button
                // green.
                isConnect = true;
                mTextView_start_ride.setBackground(getResources().getDrawable(R.drawable.main_start_ride_green));
                mTextView_start_ride.setTextColor(getResources().getColor(R.color.white));

                // Byte 1 carries the command, and bytes 2 and 3 carry the payload, read both as
                // separate unsigned bytes and as one 16-bit value.
                int cmd = rawValue[1]&0xff;

                int valueH = rawValue[2]&0xff;
                int valueL = rawValue[3]&0xff;

                byte[] byteSource = new byte[2];
                byteSource[0] = rawValue[2];
                byteSource[1] = rawValue[3];
                // Big-endian combination: bytes 0x01 and 0x2C give 256 + 44 = 300, which the 0xF2
                // case reads as 30.0 once divided by 10.
                int value = ((byteSource[0] & 0xFF) << 8) | (byteSource[1] & 0xFF);

                Log.d(TAG, "command="+cmd+"valueH="+valueH+"valueL="+valueL);
                String str_valueH = Integer.toHexString(valueH);
                int leng_valueH = str_valueH.length();
                String str_valueL = Integer.toHexString(valueL);
                int leng_valueL = str_valueL.length();
//Receiving data packets
                switch(cmd){
                    // Battery and speed packet: valueH is the battery percent, clamped to 0..100,
                    // and valueL is the speed in tenths of km/h, clamped to 0..200 (at most 20.0
                    // km/h).
                    case 0xF1:{
                        // battery Power
                        if (valueH<0){
                            valueH=0;
                        }else if (valueH>100){
                            valueH=100;
                        }
                        if (valueL<0){
                            valueL=0;
                        }else if (valueL>200){
                            valueL=200;
                        }
                        // Km / h
                        float num_ten = (float) (num*valueL/10.0);
                        // The displayed speed is unscaled, while topSpeed and currentSpeed are
                        // multiplied by num. Example: valueL 125 shows "12.5 km/h".
                        float sudu = valueL/10.0f;
                        int num_battery = valueH;

                        if (num*valueL/10.0>topSpeed){
                            topSpeed = num*valueL/10.0;
                        }
                        // The timer tick reads currentSpeed to grow ss, so the shown distance
                        // follows the most recent packet held for each second.
                        currentSpeed = valueL*num/10.0;

                        mTextView_dianliang.setText(num_battery + "%");
                        mTextView_sudu.setText(String.format("%.1f",sudu) +" km/h");
                        Log.d(TAG, "num_ten="+num_ten+"sudu="+String.format("%.1f",sudu)+"valueL="+valueL);
                    }
                    break;
                    // Odometer packet in tenths of km. Before a ride starts, every reading resets
                    // both the start point and the pause reference.
                    case 0xF2:{
                        if (!isStartLocation){
                            v_start = num*(value/10.0f);
                            v_resume = num*(value/10.0f);
                            Log.d(TAG, "value=start-----------"+v_start);
                        }else {
                            v_end = num*(value/10.0f);
                            Log.d(TAG, "value=end-----------"+v_end);
                            // While paused, v_resume1 tracks how far the board has moved since the
                            // pause began, so that distance can be left out later.
                            if (isResume){
                                v_resume1 = v_end - v_resume ;
                            }else {
                                // While running, the last pause's distance is folded into the sum,
                                // and the reference moves to the current reading. Example: start
                                // 100.0, pause at 105.0, reach 107.0 while paused (v_resume1 = 2),
                                // resume, then a packet at 108.0 gives totalDistance 108 - 100 - 2
                                // = 6.
                                v_resume_sum = v_resume_sum+v_resume1;
                                v_resume1 = 0;
                                v_resume = num*value/10;

                                totalDistance = v_end-v_start-v_resume_sum;
                                // avg_speed converts km per elapsed second into km/h by
                                // multiplying by 3600.
                                avg_speed = totalDistance / current_time* 3600;
                            }
                            Log.d(TAG, "avg_speed-----------"+avg_speed);
                            Log.d(TAG, "v_resume_sum-----------"+v_resume_sum);
                            Log.d(TAG, "totalDistance-----------"+totalDistance);

                        }
                    }
                    break;

                }

            }
        }
    };

    private void initView() {
        mTimerHandler = new Handler();
        // siteno defaults to a set holding "a" when no "device_saved" set is stored.
        preferences = ApplicationDelegate.getInstance().getPreferences();
        preferencesEditor = preferences.edit();
        siteno = new HashSet<String>();
        siteno.add("a");
        siteno = preferences.getStringSet("device_saved", siteno);
        mLin_date = (LinearLayout) findViewById(R.id.home_lin_date);
        mTextView_start_ride = (TextView) findViewById(R.id.home_start_ride);
        mLin_ride = (LinearLayout) findViewById(R.id.main_bottom_lin);
        mButton_stop = (Button) findViewById(R.id.home_btn_stop);
        mButton_pause = (Button) findViewById(R.id.home_btn_pause);
        mTextView_current_time = (TextView) findViewById(R.id.home_current_time);
        mTextView_sudu = (TextView) findViewById(R.id.main_sudu_tv);
        mTextView_miles = (TextView) findViewById(R.id.home_miles);
        mTextView_dianliang = (TextView) findViewById(R.id.main_dianliang_tv);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        pointList = new ArrayList<>();
        mLocationArray = new JSONArray();
        timer = new Timer();
        // The general timer posts message 8 every second from time zero, as long as cm was
        // obtained.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (cm != null){
                    mHandler.sendEmptyMessage(8);
                }
            }
        }, 0, 1000);
    }

    private void initEvent() {
        mTextView_start_ride.setOnClickListener(this);
        mLin_ride.setOnClickListener(this);
        mButton_stop.setOnClickListener(this);
        mButton_pause.setOnClickListener(this);
        findViewById(R.id.tracking_info).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // isCurrent is true between onStart and onPause.
        isCurrent = true;
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        isCurrent = false;
        timer.cancel();
    }
    @Override
    public void onDestroy() {
        // Releases what onCreate and getCurrentLocation registered; locationTime is null when no
        // ride was ever started.
        super.onDestroy();
        mGoogleApiClient.disconnect();
        unregisterReceiver(mReceiver);
        mLocationManager.removeUpdates(mLocationListener);
        if (locationTime != null) {
            locationTime.cancel();
        }
    }

    /**
     * Only builds the client; onCreate connects it, and the connection callbacks just toggle
     * myConnected.
     */
    private void initMyLocation() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            //申请ACCESS_FINE_LOCATION权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
            Log.d(TAG, "申请权限！--onClick");

        }else {
            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                // Enable MyLocation Layer of Google Map
                mMap.setMyLocationEnabled(true);

                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(true);
                mMap.moveCamera(CameraUpdateFactory.zoomTo(14));

                getCurrentLocation();
                LatLng lot_now = new LatLng(latitude, longitude);
                if (firstIn){
                    firstIn = false;
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(lot_now));
                }
            }
        }

    }


    /**
     * Registers mLocationListener with each enabled provider at 1 s / 1 m. The network last-known
     * position is read second, so it overrides the GPS one when both providers are enabled. The
     * green marker is drawn only when some last-known fix exists.
     */
    private void getCurrentLocation() {
        boolean gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps_enabled || network_enabled) {
            if (gps_enabled) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--gps--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
            if (network_enabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mLocationListener);

                checkPermission();
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--wifi--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }

        }
        if (mLocation != null) {
            drawMarker(mLocation, R.drawable.location_green);
        }
    }

    /**
     * Sends the finished ride as form fields through Volley's queue. A "status" of "0" closes the
     * activity, and any other status shows the response's "error" text. getParams returns the map
     * field as it is when the request is sent.
     */
    private void post() {


        url = "http://203.0.113.10/app/saveActivity.php";
        map = new HashMap<>();
        map.put("email",email);
        map.put("location",location);
        map.put("timeInterval",String.valueOf(timeInterval_start));
        map.put("distance",String.valueOf(distance));
        map.put("time",String.valueOf(time));
        map.put("topSpeed",String.valueOf(topSpeed));
        Log.d(TAG, "timeInterval--" + map.get("timeInterval").toString());
        Log.d(TAG, "distance--" + map.get("distance").toString());
        Log.d(TAG, "time--" + map.get("time").toString());
        Log.d(TAG, "topspeed--" + map.get("topSpeed").toString());


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "s====" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("0")) {
                               finish();

                            } else {
                                Toast.makeText(GPSActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("volleyerror", "erro2");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return map;
            }
        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(stringRequest);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's callback; the map uses this activity as a location source only if it is
        // set as one.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mLocationListener = null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        myConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        myConnected = false;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (mLocation == null) {
            return false;
        } else {
            LatLng myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 13));
            return true;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    private void drawMarker(Location location, int resource) {

        if (mMap != null) {
            // Clearing the map also removes every polyline and the previous marker, so a marker
            // draw erases any drawn track.
            mMap.clear();
            LatLng gps = new LatLng(location.getLatitude(), location.getLongitude());
            markerOptions = new MarkerOptions().position(gps).icon(BitmapDescriptorFactory.fromResource(resource)).title("Current Position");
            marker = mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gps, 13));
        }
    }
    /**
     * Builds one track point. A JSONException is only printed, so the returned object may lack
     * later keys.
     */
    public JSONObject changeDataToJson(double altitude, double longitude, double latitude){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("altitude",altitude);
            jsonObject.put("longitude",longitude);
            jsonObject.put("latitude",latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each start discards the previous track. The ride starts whether the board is
            // connected or not; only the warning toast differs.
            case R.id.home_start_ride:
                isFirstLocation = true;
                mLocationArray = new JSONArray();
                pointList = new ArrayList<>();
                networkInfo = cm.getActiveNetworkInfo();

                if (isConnect){
                    startRide();
                }else {
                    startRide();
                    Toast.makeText(this, "Please connect your HoverboardI.", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.home_btn_stop://停止gps
                // Both timers are cancelled before the totals are read, so current_time stops
                // growing when the stop is pressed.
                isStop = true;
                if (locationTime != null) {
                    locationTime.cancel();
                }
                if (locationTask != null) {
                    locationTask.cancel();
                }

                isStartLocation = false;
                mTextView_start_ride.setVisibility(View.VISIBLE);
                mLin_ride.setVisibility(View.GONE);
                if (mMap != null) {
                    mMap.clear();
                }
                checkPermission();
                turnToTrackHistory();

                break;
            case R.id.home_btn_pause:
                // A cancelled java.util.Timer cannot take new tasks, so resuming builds a fresh
                // Timer and task. Pausing just cancels, which also keeps paused seconds out of
                // current_time and ss.
                if (isResume) {
                    isResume = false;
                    locationTime = new Timer();
                    locationTask = new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(10);
                        }
                    };
                    locationTime.schedule(locationTask, 0, 1000);
                    mButton_pause.setText(R.string.homefragment_pause);
                    mButton_pause.setBackground(getResources().getDrawable(R.drawable.main_bottom_pause));
                } else {

                    mButton_pause.setText(R.string.homefragment_resume);
                    mButton_pause.setBackground(getResources().getDrawable(R.drawable.main_bottom_resume));
                    locationTime.cancel();
                    isResume = true;
                }
                break;

            case R.id.tracking_info:
                Intent intents = new Intent(this,HistoryMemoryActivity.class) ;
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                startActivity(intents);
                break;
            case R.id.back:
                // Leaving is refused while a ride is running; the user must stop first.
                if (isStartLocation) {
                    Toast.makeText(this, getText(R.string.is_location), Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }



        }

    }

    /**
     * Stores the ride with distance in km (ss / 1000) and average speed in km/h ((ss /
     * current_time) * 3.6). Example: 6000 m over 1200 s gives 5 m/s, which is 18.0 km/h. With
     * current_time at 0 the double division gives NaN or Infinity instead of throwing.
     */
    public void save(){

        gpsinfoService = new GPSInfoService(getApplicationContext());
        String save_location;
        String current_start;
        String current_distance;
        String current_ntime;
        String current_topSpeed;
        String current_avgSpeed;

        save_location = changeJsonToData(mLocationArray);
        current_start = String.valueOf(timeInterval);
        current_distance = String.valueOf(ss/1000);
        current_ntime = String.valueOf(time);
        current_topSpeed = String.valueOf(topSpeed);
        current_avgSpeed = String.valueOf((ss/current_time)*3.6);
        GPSInfo gpsInfo = new GPSInfo(save_location,current_start,current_distance,current_ntime,current_topSpeed,current_avgSpeed);
        gpsinfoService.insert(gpsInfo);
        Log.d(TAG, "save_location--"+save_location);
        Log.d(TAG, "current_start--"+current_start);
        Log.d(TAG, "current_distance--"+current_distance);
        Log.d(TAG, "current_ntime--"+current_ntime);
        Log.d(TAG, "current_topSpeed--"+current_topSpeed);
        Log.d(TAG, "current_avgSpeed--"+current_avgSpeed);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode=" + requestCode);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mMap != null) {
                        checkPermission();
                        // Enable MyLocation Layer of Google Map
                        mMap.setMyLocationEnabled(true);

                        mMap.getUiSettings().setMyLocationButtonEnabled(true);

                        mMap.getUiSettings().setAllGesturesEnabled(true);
                        getCurrentLocation();
                    }

                } else {
                    Log.d(TAG, "权限被拒绝--onRequestPermissionsResult");
                }
            }
        }

    }

    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * The order matters: the bundle and save() read ss, topSpeed and current_time, so they must
     * run before those are zeroed. The start time is sent in epoch seconds, and the elapsed time
     * in seconds.
     */
    private void turnToTrackHistory() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(1500);
            }
        };


        // location and time are kept in fields for post to send later.
        location= changeJsonToData(mLocationArray);
        time = current_time;
        timeInterval_stop = System.currentTimeMillis();
        timeInterval_start = timeInterval;

        Intent it = new Intent();
        it.setClass(this, ActivitiesToHistory.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("JsonArray", changeJsonToData(mLocationArray));
        bundle.putString("distance", ""+ss/1000);
        bundle.putString("topSpeed", ""+topSpeed);
        bundle.putString("avg_speed", ""+(ss/current_time)*3.6);
        bundle.putString("timeInterval", ""+timeInterval);
        bundle.putString("time", ""+current_time);

        it.putExtras(bundle);
        startActivity(it);
        save();
        current_time = 0;
        topSpeed = 0;
        totalDistance = 0;
        ss = 0;
        mTextView_miles.setText(0.0+ " km");
        mTextView_sudu.setText(0.0 +" km/h");
    }

    /**
     * Without fine location this only requests it and returns, leaving the ride unstarted until
     * the user presses start again.
     */
    private void startRide() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            //申请ACCESS_FINE_LOCATION权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
            Log.d(TAG, "申请权限！--onClick");
            return;

        }else {
            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                // Enable MyLocation Layer of Google Map
                mMap.setMyLocationEnabled(true);

                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                mMap.getUiSettings().setAllGesturesEnabled(true);


            }
        }
        isStartLocation = true;
        // A ride stopped while paused leaves the pause behind; each ride starts running.
        isResume = false;
        mButton_pause.setText(R.string.homefragment_pause);
        mButton_pause.setBackground(getResources().getDrawable(R.drawable.main_bottom_pause));
        mTextView_start_ride.setVisibility(View.GONE);
        mLin_ride.setVisibility(View.VISIBLE);
        mLin_date.setVisibility(View.VISIBLE);
        // The start time is kept in whole seconds since the epoch.
        timeInterval = System.currentTimeMillis();// current time
        timeInterval = timeInterval / 1000;
        //Start time
        locationTime = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(10);
            }
        };
        // A zero delay makes the first tick run at once, which shows 0 and then counts from there.
        locationTime.schedule(locationTask, 0, 1000);
    }
    /**
     * Rebuilds the points as JSON array text, with a comma after every entry but the last. The
     * stored strings are inserted unquoted, so numbers stay JSON numbers. An empty array gives
     * "[]".
     */
    public String changeJsonToData(JSONArray jsonArray){

        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) jsonArray.get(i);
                String altitude = jsonObject.getString("altitude");
                String longitude  = jsonObject.getString("longitude");
                String latitude  = jsonObject.getString("latitude");
                if (i == jsonArray.length()-1){
                    sb.append("{"+"\"altitude\":"+altitude+",\"longitude\":"+longitude + ",\"latitude\":"+latitude+"}");
                    LatLng lat = new LatLng(Double.valueOf(jsonObject.getString("latitude")), Double.valueOf(jsonObject.getString("longitude")));
                }else {
                    sb.append("{"+"\"altitude\":"+altitude+",\"longitude\":"+longitude + ",\"latitude\":"+latitude+"},");

                }
                if (i==0){
                    LatLng lat = new LatLng(Double.valueOf(jsonObject.getString("latitude")), Double.valueOf(jsonObject.getString("longitude")));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sb.append("]");
        return sb.toString();
    }

    // distance between two points in meters
    public double getDistance(LatLng xys, LatLng xys1) {
        double EARTH_RADIUS = 6371;
        double radLat1 = xys.latitude * 0.017453292519943295;
        double radLat2 = xys1.latitude * 0.017453292519943295;
        double radLon1 = xys.longitude * 0.017453292519943295;
        double radLon2 = xys1.longitude * 0.017453292519943295;
        // For identical points, rounding can push the acos argument just above 1, which yields
        // NaN; since NaN > 10 is false, the listener records no point.
        double d = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1)) * EARTH_RADIUS;
        return d * 1000;
    }

    private void showDisconnect_r()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.label_common_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setTitle(this.getString(R.string.label_common_alert));
        builder.setMessage(R.string.toast_Disconnected);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private void showDisconnect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.label_common_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alreadyShow = false;
            }
        });
        builder.setTitle(this.getString(R.string.label_common_alert));
        builder.setMessage(R.string.toast_Disconnected);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        alreadyShow = true;
    }
    @Override
    public void onBackPressed() {
        if (isStartLocation) {
            Toast.makeText(this, getText(R.string.is_location), Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }

    }

    /**
     * Per-ride tick timer, created by startRide and by resume, and cancelled by pause, stop and
     * onDestroy.
     */
    private Timer locationTime ;
    private TimerTask locationTask;
    private  GPSInfoService gpsinfoService;

    private void MyDatabaseHelper() {
    }
    /**
     * Elapsed ride seconds, counted by ticks, so paused time is excluded; zeroed after a stop.
     */
    private int current_time = 0;
    private Timer timer;
    private boolean isStop;
    /**
     * isStartLocation marks a running ride, and isFirstLocation forces the ride's first fix into
     * the track whatever its distance.
     */
    private boolean isStartLocation,toasted,isFirstLocation;
    /**
     * Distance from the board's odometer readings; it is logged and zeroed, but the saved distance
     * comes from ss.
     */
    private double totalDistance=0;
    /**
     * Lets onMapReady centre the camera on the last known position only once.
     */
    private boolean firstIn = true;
}
