/*
 * Lets the user pick a service city, either from a grid filled by a server request or by tapping
 * the city found by Baidu location. initData reads the caller's tag, posts the encrypted area-list
 * request and configures the location client, which onStart starts and onStop stops. The network
 * callback and the first location fix both hand their results to the handler, which fills the grid
 * or the current-city label. A chosen city's name and id are saved through SPUtils. The tag then
 * decides the exit: from the splash screen it opens MainActivity, and from the user center it
 * returns the name as a result and broadcasts a city change.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCityAcitvity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView mGv;
    /**
     * Result code set when a city is handed back to the caller in the user-center flow.
     */
    public static final int RESULT_CODE_CHECK_CITY=0x0010;
    /**
     * Caller's flow marker from the "tag" extra, or -1 when the extra is absent, in which case
     * neither click handler does anything.
     */
    private int tag;
    /**
     * Filled only by the area-list response. The grid adapter and getCheckCityId both read it, so
     * a lookup made before the response arrives finds nothing.
     */
    private List<City> listCity = new ArrayList<>();
    private TextView mTvCurrentCity;
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Cleared on the first location fix, so the city is recorded once even though updates keep
     * arriving every second.
     */
    private boolean isFirstIn = true;
    /**
     * Message codes for the handler: GET_CITY binds the grid and UPDATE_CITY refreshes the
     * located-city label.
     */
    private static final int GET_CITY = 12;
    private static final int UPDATE_CITY = 13;


    @Override
    public int getLayoutID() {
        return R.layout.activity_check_car;
    }

    @Override
    public void initSDK() {
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public void initView() {
        mGv = (GridView) findViewById(R.id.gv);
        mTvCurrentCity = (TextView) findViewById(R.id.tv_current_city);

    }

    @Override
    public void initData() {
        getIntentTag();
        requestCityList();
        initLocation();
    }

    private void getIntentTag() {
        Intent intent = getIntent();
        // Defaults to -1 when the caller sent no tag.
        tag = intent.getIntExtra("tag", -1);
    }

    @Override
    public void initListener() {
        mGv.setOnItemClickListener(this);
        mTvCurrentCity.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View v) {
        switch (v.getId()) {
            case R.id.tv_current_city://点击定位城市
                // currentCity stays null until the location listener receives its first fix, so an
                // early tap does nothing.
                if (currentCity == null) {
                    //还没有定位到城市
                    break;
                }
                if (tag == SplashActivity.TAG_SPLASH) {
                    SPUtils.newIntance(mContext);
                    SPUtils.saveCheckCity(currentCity);
                    // The id is looked up by name in listCity. If there is no match, -1 is saved
                    // as the string "-1".
                    int checkCityId = getCheckCityId(currentCity);
                    SPUtils.newIntance(mContext);
                    SPUtils.saveCheckCityId(String.valueOf(checkCityId));
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (tag == UserCenterActivity.TAG_USER_CENTER) {
                    SPUtils.newIntance(mContext);
                    SPUtils.saveCheckCity(currentCity);
                    int checkCityId = getCheckCityId(currentCity);
                    SPUtils.newIntance(mContext);
                    SPUtils.saveCheckCityId(String.valueOf(checkCityId));
                    // The caller receives the city name under "city", while the id goes only to
                    // SPUtils.
                    Intent i = new Intent();
                    i.putExtra("city", currentCity);
                    setResult(RESULT_CODE_CHECK_CITY, i);
                    // The broadcast carries no extras, so receivers must read the new city from
                    // SPUtils.
                    Intent intent = new Intent("cn.bzl.city.change");
                    sendBroadcast(intent);
                    LogUtils.showLog("bzl","广播发送");
                    finish();

                }
                break;
        }
    }

    /**
     * Scans the whole list without stopping, so the last entry whose name matches wins. It returns
     * -1 when nothing matches or the list is still empty. Example: with entries (id "1", name "A")
     * and (id "2", name "B"), passing "B" returns 2. An id that is not numeric makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getCheckCityId(String currentCity) {
        int code = -1;
        for (City city : listCity) {
            if (currentCity.equals(city.name)) {
                code = Integer.valueOf(city.id);
            }
        }
        return code;
    }

    /**
     * Only builds, configures and registers the client; updates begin when onStart calls start.
     * The address option matters because the listener reads address.city from each fix.
     */
    private void initLocation() {
        //定位相关代码
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        //设置LocationClientOption
        LocationClientOption mOption = new LocationClientOption();
        //设置坐标类型
        mOption.setCoorType("bd09ll");
        //如果需要显示当前地址
        mOption.setIsNeedAddress(true);
        //如果需要GPS 就打开true
        mOption.setOpenGps(true);
        //设置位置更新时间 每隔一秒更新一次
        mOption.setScanSpan(1000);
        mLocationClient.setLocOption(mOption);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart relies on initLocation having already created the client. The isStarted check
        // avoids starting it twice when the activity returns to the foreground.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates pause while the activity is hidden and resume in onStart. isFirstIn stays false,
        // so later fixes no longer change the label.
        mLocationClient.stop();
    }

    /**
     * The request body holds only the common prefix from AppContext.firstGetData, DES-encoded with
     * NetUtils.JIAMI_KEY.
     */
    private void requestCityList() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        //查看加密字符串是否是正确的

        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Carriage returns and newlines are stripped from the encoded text before it goes out as
        // the Datas form field.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_AREA_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "获取到城市列表>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 0 is treated as success. Any other code shows the
                            // network-failure toast, and a malformed body is only printed.
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    City city = new City();
                                    JSONObject obj= list.getJSONObject(i);
                                    city.id = obj.getString("id");
                                    city.name = obj.getString("name");
                                    listCity.add(city);
                                }
                                LogUtils.showLog("BZL","解析出来的城市列表"+listCity.toString());
                                // The grid is bound through the handler rather than directly in
                                // this callback.
                                handler.sendEmptyMessage(GET_CITY);
                            } else {
                                ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * position indexes listCity directly because the adapter is built over that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored id is the raw string from the server, unlike the label path, which converts
        // it through getCheckCityId.
        if (tag == SplashActivity.TAG_SPLASH) {
            City city =listCity.get(position);
            SPUtils.newIntance(mContext);
            SPUtils.saveCheckCity(city.name);
            SPUtils.newIntance(mContext);
            SPUtils.saveCheckCityId(city.id);
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (tag == UserCenterActivity.TAG_USER_CENTER) {
            City city = listCity.get(position);
            SPUtils.newIntance(mContext);
            SPUtils.saveCheckCity(city.name);
            SPUtils.newIntance(mContext);
            SPUtils.saveCheckCityId(city.id);
            Intent i = new Intent();
            i.putExtra("city", city.name);
            setResult(RESULT_CODE_CHECK_CITY, i);
            Intent intent = new Intent("cn.bzl.city.change");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Holds one area entry with id and name kept exactly as the server's strings.
     */
    private class City {
        public String id;
        public String name;

        @Override
        public String toString() {
            return "City{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Recycles convertView and the ViewHolder stored in its tag, so findViewById runs only when a
     * cell is first inflated.
     */
    private class MyAdapter extends DefaultBaseAdapter<City> {

        public MyAdapter(List<City> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_item_gridview_check_city, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            City city = datas.get(position);
            holder.tvCity.setText(city.name);
            return view;
        }
    }

    /**
     * Caches the city TextView of one grid cell.
     */
    private class ViewHolder {
        private View view;
        private TextView tvCity;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvCity = (TextView) view.findViewById(R.id.tv_city);
        }
    }

    /**
     * Written by the location listener and read by the handler and the label click.
     */
    private String currentCity;
    /**
     * A Handler built without arguments binds to the looper of the thread creating the activity,
     * so both cases run on that thread. GET_CITY creates a fresh adapter over listCity each time
     * it arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CITY:
                    MyAdapter adapter = new MyAdapter(listCity);
                    mGv.setAdapter(adapter);
                    break;
                case UPDATE_CITY:
                    mTvCurrentCity.setText(currentCity);
                    break;
            }
        }
    };

    /**
     * Receives fixes at the one-second interval set in initLocation, but acts only on the first
     * one.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 只在首次定位时记录当前城市
            if (isFirstIn) {
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdateFactory.newLatLng(latLng);
                // The flag is cleared before the address is read, so later fixes skip this block.
                isFirstIn = false;
                Address address = location.getAddress();
                SPUtils.newIntance(mContext);

                // The located city is stored separately from the chosen city, which is saved only
                // when the user taps.
                SPUtils.saveLocationCity(address.city);
                currentCity = address.city;
                // The label is updated through the handler rather than directly from this
                // callback.
                handler.sendEmptyMessage(UPDATE_CITY);
                LogUtils.showLog("BZL","选择城市>>>"+"当前城市是>>>"+address.city);

            }
        }
    }


}
