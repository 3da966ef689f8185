/*
 * Lists saved activity records from GPSInfoService in a sticky-header list that supports pull to
 * refresh and load more. onCreate calls initView, initEvent and showView in that order, because
 * showView needs the list view, the service and mList that the first two set up. showView turns
 * each cursor row into an ActivitiesBean, with a list of points parsed from the row's JSON
 * location column. It then either shows a toast for an empty history or builds a new adapter.
 * Refresh and load more both clear mList and rerun showView after a delay, then stop the list's
 * indicators.
 */
package com.melrenex.kiwao.sport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.util.MyApplication;
import com.melrenex.kiwao.util.SystemUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMemoryActivity extends Activity implements View.OnClickListener,
        StickyListHeadersListView.IXListViewListener,AbsListView.OnScrollListener {
    private StickyListHeadersListView mListview;
    private List<ActivitiesInfo.ActivitiesBean> mList;
    private MyListViewAdapters myAdapter;
    private GPSInfoService gpsinfoService;
    /**
     * The cursor is replaced on each showView call and closed at its end.
     */
    private Cursor mCursor;
    private static final String TAG = "ActivitiesAcvitity";
    Intent intent;

    private int limit = 0;
    private int size = 10;
    /**
     * Created with the activity, so the delayed runnables run on the main thread and may touch the
     * views.
     */
    private Handler mHandler = new Handler();
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Reassigned for every JSON point, so after showView it holds only the last point parsed.
     */
    private ActivitiesInfo.ActivitiesBean.LocationBean locationBean;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_memory);
        SystemUtility.changeStatusBarStyle(this);
        initView();
        initEvent();
        showView();

    }

    private void initView(){
        TextView title= findViewById(R.id.tb_tv_center);
        title.setText(getText(R.string.history_memory_title));
        mListview=findViewById(R.id.history_listView);
        ImageView backet= findViewById(R.id.tb_iv_left);
        backet.setImageDrawable(getResources().getDrawable(R.drawable.icon_left_back));
    }
    private void initEvent(){
        findViewById(R.id.tb_iv_left).setOnClickListener(this);
        mListview.setMyScrollListener(this);
        mListview.setPullRefreshEnable(true);// 设置下拉刷新
        mListview.setPullLoadEnable(true);// 设置上拉刷新
        mListview.setXListViewListener(this);
        gpsinfoService =new GPSInfoService(this);
        // Relies on MyApplication having set its static preferences before this activity is
        // created; otherwise edit() below would throw.
        preferences = MyApplication.preferences;
        preferencesEditor = preferences.edit();
        mList=new ArrayList<>();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showView() {
        mCursor = gpsinfoService.select();
        // With no cursor, mList stays as it was and no adapter is built.
        if (mCursor == null) {
            return;
        }
        // The cursor starts before the first row, so moveToNext visits each row exactly once.
        while (mCursor.moveToNext()) {
            ActivitiesInfo.ActivitiesBean activities = new ActivitiesInfo.ActivitiesBean();
            List<ActivitiesInfo.ActivitiesBean.LocationBean> locationBeanList = new ArrayList<>();
            // Columns are looked up by name, so their order in the query does not matter.
            activities.setTimeInterval(mCursor.getString(mCursor.getColumnIndex("timeInterval")));
            activities.setDistance(mCursor.getString(mCursor.getColumnIndex("distance")));
            activities.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
            activities.setTopSpeed(mCursor.getString(mCursor.getColumnIndex("topspeed")));
            activities.setAvgSpeed(mCursor.getString(mCursor.getColumnIndex("avgspeed")));

            Log.d(TAG, "showView_distance--" + mCursor.getString(mCursor.getColumnIndex("distance")));
            try {
                // A null location column still adds the record, but with an empty point list.
                if (mCursor.getString(mCursor.getColumnIndex("location")) != null) {
                    String location1 = mCursor.getString(mCursor.getColumnIndex("location"));

                    Log.d(TAG, "ActivitiesAcvitity_location1--" + location1);
                    Log.d(TAG, "ActivitiesAcvitity_location1--" + location1);
                    // For example, [{"longitude":"116.3","latitude":"39.9","altitude":"50"}]
                    // yields one LocationBean. A point missing any of the three keys throws, and
                    // the JSONException is caught below.
                    JSONArray LocationArrays = new JSONArray(location1);
                    for (int i = 0; i < LocationArrays.length(); i++) {
                        JSONObject LocationObject = LocationArrays.getJSONObject(i);
                        String longitude = LocationObject.getString("longitude");
                        String latitude = LocationObject.getString("latitude");
                        String altitude = LocationObject.getString("altitude");
                        locationBean = new ActivitiesInfo.ActivitiesBean.LocationBean();
                        locationBean.setAltitude(altitude);
                        locationBean.setLatitude(latitude);
                        locationBean.setLongitude(longitude);
                        locationBeanList.add(locationBean);
                    }

                }
                // Not reached after a JSON error, so such a record keeps no location list.
                activities.setLocation(locationBeanList);

                Log.d(TAG, "activities--" + activities);
                Log.d(TAG, "mList--" + mList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The record is added even when its location JSON failed to parse.
            mList.add(activities);
            Log.d(TAG, "activities--" + activities);
            Log.d(TAG, "mList--" + mList);
        }
        mCursor.close();
        // An empty history shows a toast and builds no adapter, so myAdapter keeps any earlier
        // value or stays null.
        if (mList == null || mList.equals("null")||mList.isEmpty()) {
            Toast.makeText(HistoryMemoryActivity.this, R.string.history_no_activity, Toast.LENGTH_SHORT).show();
        } else {
            // A fresh adapter is built each time rows are found, wrapping the same mList object.
            myAdapter=new MyListViewAdapters(this,mList);
            myAdapter.notifyDataSetChanged();
            mListview.setAdapter(myAdapter);
        }
    }
    @Override
    public void onClick(View view) {
        // Only the left toolbar icon registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }







    /**
     * Stops both indicators, since either refresh or load more may have started the current
     * reload.
     */
    private void onLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("Just Now");
    }



    public void onRefresh() {
        // The reload runs after 2000 ms, so the refresh indicator stays visible for at least that
        // long.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                showView();
                // If the history was empty on every load so far, myAdapter is still null here.
                mListview.setAdapter(myAdapter);
                onLoad();
            }
        }, 2000);
    }

    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                limit += mList.size();
                // Load more rebuilds the whole list from showView instead of appending to it.
                mList.clear();
                showView();
                // No adapter exists while the history is empty
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing SportActivity instead
        // of stacking a new one on top of them.
        intent = new Intent();
        intent.setClass(this, SportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void checkPermission() {
        // Check whether neither the fine nor the coarse location permission has been granted
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
        }
    }




}
