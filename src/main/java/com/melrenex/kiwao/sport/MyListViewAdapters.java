/*
 * Backs a sticky-header list of recorded activities, grouping rows by the calendar day of each
 * entry's time interval. The constructor and restore first compute the row index where each day
 * starts, then the day labels from those indices. getSections, getPositionForSection and
 * getSectionForPosition answer from these two arrays, while getHeaderId and getHeaderView
 * recompute the day string for each row. getView fills in distance, speed and duration using the
 * SpeedUnit preference. A tap opens MotionRecordActivity with the entry's data and track, and a
 * long press offers a dialog that deletes the stored record, removes the row and rebuilds the
 * sections.
 */
package com.melrenex.kiwao.sport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melrenex.kiwao.R;
import com.melrenex.kiwao.database.GPSInfo;
import com.melrenex.kiwao.database.GPSInfoService;
import com.melrenex.kiwao.util.ChangeToHour;
import com.melrenex.kiwao.util.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListViewAdapters extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private static final String TAG = "MyListViewAdapters"   ;
    /**
     * The caller's list is stored as the same reference, so removing a row after a delete also
     * removes it from the list the caller holds.
     */
    private List<ActivitiesInfo.ActivitiesBean> mList;
    private LayoutInflater mInflater;
    private final Context mContext;

    private SharedPreferences preferences;
    /**
     * Scale factor for the displayed distance and speed, reset on every bind: 1 with the km label,
     * 0.6 with the miles label.
     */
    private double num = 1;
    /**
     * Ascending row indices where a new day begins, so entry k is the first row of section k;
     * getDate reads this array, so it must be filled first.
     */
    private int[] mDate_location;
    /**
     * Section labels, holding the raw timeInterval string of the first row of each day, in the
     * same order as mDate_location.
     */
    private String[] mDate_list;
    private boolean unit_state;
    private String change;
    String time_string;

    public MyListViewAdapters(Context context, List<ActivitiesInfo.ActivitiesBean> mlist) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = mlist;
        // Order matters: getDate reads mDate_location, so day starts are computed before labels,
        // and getLocationDate reads the first entry, so the list must not be empty here.
        mDate_location=getLocationDate();
        mDate_list=getDate();
        mLocationArray =new JSONArray();
        preferences = MyApplication.preferences;

    }
    /**
     * Looks up the timeInterval at each day-start row, giving one label per section in section
     * order.
     */
    private String[] getDate() {
        String [] mDate=new String [mDate_location.length];
        for (int i=0;i<mDate_location.length;i++){
            mDate[i]=mList.get(mDate_location[i]).getTimeInterval();
        }
        return mDate;
    }

    //定位
    private  int[] getLocationDate(){
        // Walks the list once, turning each timeInterval from seconds into milliseconds and
        // formatting it as a date; the first row always opens section 0, and a row whose date
        // differs from the previous row's opens a new one. Dates A, A, B, B, B, C give [0, 2, 5].
        // Only changes between neighbours are seen, so each day forms one section only when the
        // list is ordered by day.
        ArrayList<Integer> mDate_location=new ArrayList<>();
        String day=ChangeToHour.changeTimeToDate(Long.valueOf(mList.get(0).getTimeInterval())*1000);
        mDate_location.add(0);
        for (int i=1;i<mList.size();i++){
            if(!ChangeToHour.changeTimeToDate(Long.valueOf(mList.get(i).getTimeInterval())*1000).equals(day)){
                day=ChangeToHour.changeTimeToDate(Long.valueOf(mList.get(i).getTimeInterval())*1000);
                mDate_location.add(i);
            }
        }
        // Copies the collected indices into a plain int array for the section lookups.
        int [] location=new int[mDate_location.size()];
        for (int i=0;i<mDate_location.size();i++){
            location[i]=mDate_location.get(i);
        }
        return location;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d("listadapter",position+"");
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            viewHolder= new ViewHolder();
            convertView=mInflater.inflate(R.layout.activities_listview_item,parent,false);
            viewHolder.tv_speed= (TextView) convertView.findViewById(R.id.listview_item_speed);
            viewHolder.tv_distance=convertView.findViewById(R.id.listview_item_distance);
            viewHolder.listview_item_distance_unit=convertView.findViewById(R.id.listview_item_distance_unit);
            viewHolder.tv_time=convertView.findViewById(R.id.listview_item_time);
            viewHolder.rl_item=convertView.findViewById(R.id.rl_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Read on every bind with true (km) as the default, so a changed unit appears as rows are
        // redrawn without rebuilding the adapter.
        unit_state=preferences.getBoolean("SpeedUnit",true);
        if (position>=0) {

            ActivitiesInfo.ActivitiesBean activitiesBean = mList.get(position);
            String distance_result = activitiesBean.getDistance();
            double speed=Double.valueOf(activitiesBean.getAvgSpeed());
            Log.i(TAG, "distance_result=" + distance_result + "----" + activitiesBean.getTime());
            time_string=activitiesBean.getTime();
            if (unit_state) {
                num = 1;
                Double distance = Double.valueOf(distance_result);
                distance = distance * num;
                viewHolder.tv_distance.setText(String.format(Locale.CHINA,"%.2f",distance));
                viewHolder.listview_item_distance_unit.setText("km");
                // Speed is distance over time in hours, treating time_string as seconds, then
                // scaled: distance "5" and time "1800" give 5 / 0.5 = 10, shown as "10.00" in km
                // mode.
                speed=Double.valueOf(distance_result)/(Double.valueOf(time_string)/3600)*num;
                viewHolder.tv_speed.setText(String.format(Locale.CHINA,"%.2f",speed));
            }
            else {

                // Miles mode scales the same values by 0.6: distance "10" shows as "6.00", and the
                // 10 per hour speed above as "6.00".
                num=0.6;
                Double distance=Double.valueOf(distance_result);
                distance=distance*num;
                viewHolder.tv_distance.setText(String.format(Locale.CHINA,"%.2f",distance));
                viewHolder.listview_item_distance_unit.setText("miles");
                speed=Double.valueOf(distance_result)/(Double.valueOf(time_string)/3600)*num;
                viewHolder.tv_speed.setText(String.format(Locale.CHINA,"%.2f",speed));
            }
            // Integer.valueOf throws NumberFormatException on a value such as "1800.5", so
            // time_string must be an integer string here even though the speed line parses it as a
            // double.
            change=ChangeToHour.change(Integer.valueOf(time_string));
            viewHolder.tv_time.setText(change);

            // Listeners are set again on every bind, so a recycled row's handlers capture the
            // position it now shows, not the one it showed before.
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"--------------------"+position);
                    ActivitiesInfo.ActivitiesBean ab = mList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mContext,MotionRecordActivity.class);
                    //标志位，记录
                    MyApplication.preferences.edit().putBoolean("inSports",false).apply();

                    Bundle bundle=new Bundle();
                    bundle.putString("distance",ab.getDistance());
                    bundle.putString("time",ab.getTime());
                    bundle.putString("timeInterval",ab.getTimeInterval());//取timeinterval
                    bundle.putString("topSpeed",ab.getTopSpeed());
                    bundle.putString("avg_speed",ab.getAvgSpeed());
                    List<ActivitiesInfo.ActivitiesBean.LocationBean> location = ab.getLocation();
                    if(location!= null){
                        Log.d(TAG," location.size()--------------------"+location.size());
                        //只保留当前条目的轨迹点
                        mLocationArray = new JSONArray();
                        for(int i = 0;i<location.size();i++){
                            ActivitiesInfo.ActivitiesBean.LocationBean location1 = location.get(i);
                            double altitude=Double.valueOf(location1.getAltitude());
                            double longitude=Double.valueOf(location1.getLongitude());
                            double latitude=Double.valueOf(location1.getLatitude());
                            jsonObject=changeDataToJson(altitude,longitude,latitude);
                            mLocationArray.put(jsonObject);
                        }
                        bundle.putString("location",changeJsonToData(mLocationArray));
                        Log.i(TAG,"--------------------click");
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);



                }
            });


            //为RelativeLayout设置长点击事件
            viewHolder.rl_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Acts only when the long-pressed view is rl_item; returning true consumes the
                    // press, so the tap listener does not also fire after it.
                    switch (v.getId()){
                        case R.id.rl_item:
                            ActivitiesInfo.ActivitiesBean ab = mList.get(position);
                            myTime = ab.getTimeInterval();
                            Log.i("myTime==",myTime);
                            showDeleteRecord(myTime,position);
                            break;
                    }
                    return true;
                }
            });

        }
        return convertView;
    }
    private String myTime;
    /**
     * Its delete button removes the stored record through a GPSInfo that carries only the matching
     * timeInterval, then drops the row at the position captured when the row was bound. Touching
     * outside closes the dialog and leaves everything unchanged.
     */
    private void showDeleteRecord(final String myTime, final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_warn);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_delete_record, null);

        view.findViewById(R.id.delete_record).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsinfoService = new GPSInfoService(mContext.getApplicationContext());
                        GPSInfo gpsInfo = new GPSInfo();
                        gpsInfo.setTimeInterval(myTime);
                        Log.i("myTime01==",myTime);
                        gpsinfoService.deletea(gpsInfo);
                        // The stored record is deleted before the row leaves the list, then the
                        // sections are worked out again and the list redraws.
                        mList.remove(position);
                        // restore reads the first entry to find day starts, so a list that is now
                        // empty goes through clear, which empties both section arrays instead.
                        if (mList.isEmpty()) {
                            clear();
                        } else {
                            restore();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private GPSInfoService gpsinfoService;
    /**
     * Rebuilt on each tap from the tapped entry's points; jsonObject keeps the last point built.
     */
    private JSONArray mLocationArray;
    private JSONObject jsonObject;
    //将Json数据变成字符串
    public String changeJsonToData(JSONArray locationArray){
        // Writes each point as an object with altitude, longitude and latitude in that order, with
        // commas between objects but none after the last; an empty array gives "[]". getString
        // turns a stored double such as 12.5 into the text 12.5, which is written unquoted as a
        // number. A point whose keys can't be read is logged and left out.
        StringBuilder locationStr = new StringBuilder();
        locationStr.append("[");
        //将Json中的各个数据取出，拼接成字符串
        for(int i = 0;i<locationArray.length();i++){
            try {
                JSONObject jsonObject = (JSONObject) locationArray.get(i);
                String altitude = jsonObject.getString("altitude");
                String longitude = jsonObject.getString("longitude");
                String latitude = jsonObject.getString("latitude");
                if(i == locationArray.length()-1){
                    locationStr.append("{\"altitude\":"+altitude+",\"longitude\":"+longitude+",\"latitude\":"+latitude+"}");
                }else{
                    locationStr.append("{\"altitude\":"+altitude+",\"longitude\":"+longitude+",\"latitude\":"+latitude+"},");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        locationStr.append("]");
        return locationStr.toString();
    }

    //将location数据变成Json
    public JSONObject  changeDataToJson(double altitude, double longitude, double latitude){
        // JSONObject.put throws JSONException for a NaN or infinite double; that error is logged,
        // and the object is returned with whichever keys were already set.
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

    /**
     * Views of one row, cached in that row's tag by getView.
     */
    class ViewHolder{
        public RelativeLayout rl_item;
        public TextView tv_speed;
        public TextView tv_distance;
        public TextView tv_time;
        public TextView listview_item_distance_unit;
    }

    @Override
    public Object[] getSections() {
        // Returns the label array itself, which is empty after clear.
        return mDate_list;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections, every index maps to row 0; otherwise an out-of-range index is clamped.
        // With starts [0, 2, 5], section 7 becomes 2 and returns row 5, and section -1 returns row
        // 0.
        if (mDate_location.length==0){
            return 0;
        }
        if (sectionIndex >= mDate_location.length) {
            sectionIndex = mDate_location.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mDate_location[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first day start greater than position and returns the section before it. With
        // [0, 2, 5], position 3 stops at 5 and returns 1, position 0 stops at 2 and returns 0, and
        // position 6 finds none and returns 2. An empty array returns -1.
        for (int i = 0; i < mDate_location.length; i++) {
            if (position < mDate_location[i]) {
                return i - 1;
            }
        }
        return mDate_location.length - 1;
    }
    /**
     * Assigns a new empty list rather than clearing the old one, so the caller's list is left as
     * it is, then empties both section arrays and redraws.
     */
    public void clear(){
        mList=new ArrayList<>();
        mDate_location=new int[0];
        mDate_list=new String[0];
        notifyDataSetChanged();
    }
    /**
     * Recomputes day starts, then labels, from the current list and redraws; the list must not be
     * empty.
     */
    public void restore(){
        mDate_location=getLocationDate();
        mDate_list=getDate();
        notifyDataSetChanged();
    }


   //头部Holder
    class HeaderViewHolder {
        /**
         * Week and date views of one header, cached in its tag.
         */
        public TextView tv_week;
        public TextView tv_date;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder= new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.activities_listview_head, parent, false);
            headerViewHolder.tv_week = (TextView)convertView.findViewById(R.id.listview_item_week);
            headerViewHolder.tv_date =(TextView)convertView.findViewById(R.id.listview_item_date);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Converts the row's timeInterval from seconds to milliseconds and shows it as both
        // weekday and date for that day's header.
        String time = mList.get(position).getTimeInterval();
        String day = ChangeToHour.changeTimeToDate(Long.valueOf(time)*1000);
        String week = ChangeToHour.changeTimeToWeek(Long.valueOf(time)*1000);
        headerViewHolder.tv_week.setText(week);
        headerViewHolder.tv_date.setText(day);

        return convertView;
    }

    @Override
    public String getHeaderId(int position) {
        // Uses the same date formatting that getLocationDate compares, so header groups and
        // sections split the list at the same rows.
        String time = mList.get(position).getTimeInterval();
        String day = ChangeToHour.changeTimeToDate(Long.valueOf(time)*1000);
        //Items on the same day return the same value
        return day;
    }
}
