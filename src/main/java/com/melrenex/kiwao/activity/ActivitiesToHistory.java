/*
 * Shows one stored ride: summary numbers and a map track come from string extras on the launching
 * intent, and a menu lets the user delete the stored record. onCreate runs initView, which copies
 * the extras into fields, before initEvent, which parses those fields into the text views, so that
 * order must hold. Each resume asks the map fragment for its GoogleMap. onMapReady then parses the
 * JSON track, places start and end markers, and feeds each point to drawTrack through the shared
 * latitude and longitude fields. Granting the location permission runs the track loop again from
 * onRequestPermissionsResult.
 */
package com.melrenex.kiwao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.sport.HistoryMemoryActivity;
import com.melrenex.kiwao.util.ChangeToHour;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesToHistory extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private ImageView mButton_activities;
    private TextView mText_detail_date;
    private TextView mText_time;
    private String share_text;
    private TextView mText_title;
    SupportMapFragment mapFragment;
    private TextView mButton_delete;
    /**
     * The my* strings hold the extras unparsed, and each is null when the intent lacks its key.
     */
    private String myTime;
    /**
     * This is also the key the delete uses to find the stored record. It is read as seconds and
     * multiplied by 1000 for the date helpers.
     */
    private String myTimeInter;
    private TextView mTop_Speed;
    private TextView mAvg_Speed;
    private TextView mDistance;
    private String myTopSpeed;
    private String myDistance;
    private String myAvgSpeed;
    private ImageView activities_do_view;
    private LinearLayout activity_history_do;
    private GPSInfoService gpsinfoService;
    private SharedPreferences preferences;
    private LinearLayout ll_dialog;
    private GoogleMap mMap;
    /**
     * These are the points already in the drawn line. Each onMapReady clears the list, and
     * drawTrack adds one point per call.
     */
    private List<LatLng> pointList;
    private PolylineOptions rectOptions;
    private JSONArray jsonArray;
    /**
     * The track loops set these just before each drawTrack call, because drawTrack reads them
     * instead of taking arguments.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;
    Intent intent;
    private LatLng lalng;
    private Polyline polyline;
    /**
     * This stays true until drawTrack first runs in this activity instance, so the camera is
     * centred on a track point only once, not on later redraws.
     */
    private boolean firstIn = true;
    private boolean locationAsked;
    private static final String TAG = "ActivitiesToHistory";
    /**
     * This is the JSON array text of the track, where each element is an object with string fields
     * longitude and latitude. An empty string or "[]" means there is no track.
     */
    private String myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_to_history);
        //常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtility.changeStatusBarStyle(this);
        // initView must run first because initEvent reads the fields it fills.
        initView();
        initEvent();
    }

    private void initEvent() {
        mButton_delete.setOnClickListener(this);
        mButton_activities.setOnClickListener(this);
        findViewById(R.id.activities_do_view).setOnClickListener(this);
        findViewById(R.id.activities_to_history_cancel).setOnClickListener(this);
        findViewById(R.id.activities_to_history_delete).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_ok).setOnClickListener(this);


        // The timeInterval extra is in seconds, and multiplying by 1000 gives milliseconds for the
        // ChangeToHour helpers; for example, "90" becomes 90000. A zero or negative value leaves
        // the title and date views as laid out.
        if (Long.valueOf(myTimeInter) > 0) {
            mText_title.setText(ChangeToHour.changeTimeToWeek(Long.valueOf(myTimeInter)
                    * 1000));
            if (ChangeToHour.getTime_12_24(this)) {
                mText_detail_date.setText(ChangeToHour
                        .changeTimeToDetailDate2(Long.valueOf(myTimeInter) * 1000));
            } else {
                mText_detail_date
                        .setText(ChangeToHour
                                .changeTimeToDetailDate(Long.valueOf(myTimeInter) * 1000));
            }
        }

        if (myDistance != null) {

            // The string is parsed as a double, narrowed to float and formatted with two decimals
            // in the default locale; for example, "3.14159" shows as 3.14 km.
            float distance = (float) (Double.valueOf(myDistance) * 1.0);
            mDistance.setText(String.format("%.2f", distance) + " km");
        } else {
            mDistance.setText("0.0 km");
        }
        if (myTopSpeed != null) {
            // Speeds use one decimal, so "12.34" shows as 12.3 km/h.
            float topSpeed = (float) (Double.valueOf(myTopSpeed) * 1.0);
            mTop_Speed.setText(String.format("%.1f", topSpeed) + " km/h");
        }else {
            mTop_Speed.setText("0.0 km/h");
        }
        if (myAvgSpeed != null) {
            float avgSpeed = (float) (Double.valueOf(myAvgSpeed) * 1.0);
            mAvg_Speed.setText(String.format("%.1f", avgSpeed) + " km/h");
        }else {
            mAvg_Speed.setText("0.0 km/h");
        }
        // The time extra must be present and parse as an int before changeTomin formats it.
        mText_time.setText(ChangeToHour.changeTomin(Integer.valueOf(myTime)));
    }

    private void initView() {
        mButton_activities = (ImageView) findViewById(R.id.activities_to_history_back);
        mButton_delete = (TextView) findViewById(R.id.activities_to_history_delete);
        mText_detail_date = (TextView) findViewById(R.id.activities_to_history_detail_date);
        mText_time = (TextView) findViewById(R.id.activities_to_history_time);
        mText_title = (TextView) findViewById(R.id.activities_to_history_date);
        mTop_Speed = (TextView) findViewById(R.id.activity_top_speed);
        mAvg_Speed = (TextView) findViewById(R.id.activity_avg_speed);
        mDistance = (TextView) findViewById(R.id.activities_distance);
        activity_history_do = (LinearLayout) findViewById(R.id.activity_history_do);
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        // The preferences object is taken from the application class, not opened here.
        preferences = MyApplication.preferences;
        pointList = new ArrayList<>();
        // This local shadows the intent field, which onClick sets instead.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Each extra is read as a string, so a key sent with another type or not sent at
                // all leaves the field null.
                myTimeInter = extras.getString("timeInterval");
                myDistance = extras.getString("distance");
                myTopSpeed = extras.getString("topSpeed");
                myAvgSpeed = extras.getString("avg_speed");
                myTime = extras.getString("time");
                myLocation = extras.getString("JsonArray");
                Log.d(TAG, "myTimeInter==" + myTimeInter);
                Log.d(TAG, "myTime==" + myTime);
                Log.d(TAG, "myAvgSpeed==" + myAvgSpeed);
                Log.d(TAG, "myLocation==" + myLocation);
                Log.d(TAG, myTimeInter + "--" + myDistance + "--" + myTime + "--" + myLocation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            // 返回
            case R.id.activities_to_history_back:
                finish();
                break;
            // 历史测试数据详情
            case R.id.activities_do_view:
                // activity_history_do is the overlay menu that holds the delete entry, and
                // activities_to_history_cancel hides it again.
                activity_history_do.setVisibility(View.VISIBLE);
                break;
            // 点击其他位置 历史测试数据详情消失
            case R.id.activities_to_history_cancel:
                activity_history_do.setVisibility(View.INVISIBLE);
                break;
            // 历史测试数据详情消失，显示删除dialog
            case R.id.activities_to_history_delete:
                // Deleting takes two steps: the menu entry only opens ll_dialog, and nothing is
                // removed until dialog_ok is tapped.
                activity_history_do.setVisibility(View.INVISIBLE);
                ll_dialog.setVisibility(View.VISIBLE);
                break;
            // 删除dialog消失
            case R.id.dialog_cancel:
                ll_dialog.setVisibility(View.INVISIBLE);
                break;
            // 确定删除 测试数据
            case R.id.dialog_ok:
                ll_dialog.setVisibility(View.INVISIBLE);

                // deletea matches the record by its timeInterval, the ride's start it was saved under.
                gpsinfoService = new GPSInfoService(this.getApplicationContext());
                GPSInfo gpsInfo = new GPSInfo();
                gpsInfo.setTimeInterval(myTimeInter);
                gpsinfoService.deletea(gpsInfo);

                // CLEAR_TOP returns to an existing HistoryMemoryActivity instead of stacking a new
                // one on this screen.
                startActivity(new Intent(ActivitiesToHistory.this, HistoryMemoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取用于显示地图的SupportMapFragment，异步获取GoogleMap对象，就绪后回调onMapReady()
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    //地图就绪后由Google Play服务回调，传入可用的GoogleMap对象
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without the location permission it is asked for once per screen, since each resume
        // runs this again; the stored track is drawn either way.
        boolean located = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if(!located){
            // Runtime requests exist only from API 23 on, and request code 1 is the one
            // onRequestPermissionsResult checks.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !locationAsked){
                locationAsked = true;
                //请求定位权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
            }
            Log.d(TAG, "申请权限！--onClick" );
        }
        if (mMap!=null){
            // setMyLocationEnabled needs the location permission, so it waits for it.
            if (located) {
                Log.d(TAG, "有权限--onClick" );
                checkPermission();
                mMap.setMyLocationEnabled(true);
            }
            //打开定位按钮
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            //启用所有手势
             mMap.getUiSettings().setAllGesturesEnabled(true);
            //打开缩放控件
            UiSettings uiSettings = mMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            // Zoom 14 is applied on every run, while the camera position is changed only by
            // drawTrack on its first call.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(14));

            // A rerun draws the track anew, not over the one drawn before.
            mMap.clear();
            pointList.clear();
            // myLocation must be non-null here. An empty string or "[]" skips parsing and leaves
            // the map with no track and no markers.
            if(myLocation.length()>0 && !myLocation.equals("[]")){
                try {
                    jsonArray = new JSONArray(myLocation);
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject json = jsonArray.getJSONObject(i);
                        longitude = Double.valueOf(json.getString("longitude"));
                        latitude = Double.valueOf(json.getString("latitude"));
                        // Index 0 gets the green marker and the last index gets the red one. With
                        // a single point only the green marker is placed, because the first branch
                        // wins. With three points, green goes at 0, nothing at 1 and red at 2.
                        if (i == 0){
                            LatLng latLng = new LatLng(latitude,longitude);
                            mMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_green))
                            );
                        }else if(i ==jsonArray.length()-1){
                            LatLng latLng = new LatLng(latitude,longitude);
                            mMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_red))
                            );
                        }

                        // Every point, including the marked ones, is added to the track.
                        drawTrack();
                    }
                } catch (JSONException e) {
                    // A JSONException ends the loop, and the points drawn before it stay on the
                    // map.
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawTrack() {
        // This uses the latitude and longitude fields as the caller's loop last set them.
        lalng = new LatLng(latitude,longitude);
        if (firstIn){
            firstIn = false;
            //首次绘制时将摄像机移动到起点
            mMap.moveCamera(CameraUpdateFactory.newLatLng(lalng));

        }
        //定义地图得轨迹
        rectOptions = new PolylineOptions();
        //添加位置添加线对象
        rectOptions.add(lalng);
        //添加折线到地图
        polyline =mMap.addPolyline(rectOptions);
        // Each call adds a new Polyline and points the polyline field at it. Earlier lines stay on
        // the map until mMap.clear runs.
        polyline.setWidth(15);
        polyline.setColor(Color.RED);
        //按测地线绘制
        polyline.setGeodesic(true);
        // pointList accumulates across calls until onMapReady draws the track again, so the line
        // passes through every point added so far.
        pointList.add(lalng);
        polyline.setPoints(pointList);
    }
    //检查位置权限
    public void checkPermission(){
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }
    //权限申请结果：授予后显示轨迹
    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode=" + requestCode);
        // Request code 1 is the one onMapReady uses. Only the first result is read because that
        // request names a single permission.
        if(requestCode == 1 && grantResults.length>0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (mMap!=null){
                    checkPermission();
                    // Now that the permission is held, the my-location layer is turned on here
                    // instead of waiting for the next onMapReady.
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    try {
                        // This path redraws the track without the start and end markers; the
                        // resume that follows the permission dialog draws it whole again.
                        jsonArray = new JSONArray(myLocation);
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.getJSONObject(i);
                            longitude = Double.valueOf(json.getString("longitude"));
                            latitude = Double.valueOf(json.getString("latitude"));
                            drawTrack();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // On denial the map keeps the track that onMapReady drew, without the my-location
                // layer.
                Log.d(TAG, "权限被拒绝--onRequestPermissionsResult" );
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivitiesToHistory.this.finish();
    }
}
