/*
 * Lets the user choose a place on a map and hands its coordinates and address text back to the
 * screen that started it. Three paths write the shared fields mLatitude, mLongtitude and mAddress:
 * the first location fix and a map tap, both resolved to text by reverse geocoding, and a pick
 * from the list filled by a place search in the saved city. The first fix saves that city, so
 * later searches are scoped to it. The commit button copies the three fields into a result Intent
 * whose result code depends on the "tag" extra, then finishes.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.AddressBean;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen with a place-search box, a result list, two selectable tabs and a commit button; it
 * registers itself as the click listener for the tabs and button and implements the suggestion
 * callback with an empty body.
 */
public class MapActivity extends BaseActivity implements OnGetSuggestionResultListener {
    private MapView mMapView;//地图View
    private BaiduMap mBaiDuMap;//地图控制器
    private LinearLayout mLlSelectAddress;//点选或搜索地址布局
    private LinearLayout mLlRoadLine;//常用路线布局
    private LinearLayout mLlHead;//头部布局
    private ImageView mImgSelectAddress;//选路地图
    private TextView mTvSelectAddress;//选路地址文本
    private ImageView mImgRoadLine;//常用路线图
    private TextView mTvRoadLine;//常用路线文本
    private TextView mTvAddress;//地址文本
    private TextView mTvAddressDetail;//详细地址文本
    private EditText mEtSearchAddress;//搜索地址文本
    private Button mBtnCommit;//提交按钮
    /**
     * Marker icon, created in onStart; drawLocation and the map-tap handler both draw with it.
     */
    private BitmapDescriptor bitmap;
    /**
     * Place-search client created in initListener; the text watcher sends a city search through it
     * on every edit.
     */
    private PoiSearch poiSearch;
    private ListView mListView;
    /**
     * Replaced on every search result, and the list's item-click handler reads the picked row from
     * the current instance.
     */
    private MyAdapter adapter;
    private List<AddressBean> listAddress;
    //定位客户端
    private LocationClient mLocationClient;
    /**
     * Receives every location fix from mLocationClient; only the first fix after creation does
     * more than move the location dot.
     */
    private MyLocationListener mLocationListener;
    //判断是第一次定位还是调用接口
    private boolean isFirstIn = true;
    /**
     * mLatitude, mLongtitude and mAddress hold the currently chosen point; they stay 0.0, 0.0 and
     * null until a fix, tap or pick sets them, and commit sends whatever they hold.
     */
    private double mLongtitude;//经度
    private double mLatitude;//纬度
    private String mAddress;//地址
    /**
     * Set true right after a list pick so the search fired by writing the picked name into the box
     * does not show the list again; edits and the delete key set it back to false.
     */
    private boolean isListViewShow = false;
    //定位模式
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Read from the "tag" extra, with -1 when absent; 1 selects RESULT_CODE_FOR_MAP on commit and
     * every other value selects RESULT_CODE_FOR_CAR_END_ADDRESS_MAP.
     */
    private int tag;
    public static final int RESULT_CODE_FOR_MAP = 45;//下单地点
    public static final int RESULT_CODE_FOR_CAR_END_ADDRESS_MAP = 50;//约车终点地点
    private String searchString;

    @Override
    public void initSDK() {
        // The map SDK is initialized with the application context rather than with this activity.
        SDKInitializer.initialize(this.getApplicationContext());
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_map;
    }

    @Override
    public void initView() {
        // Views are looked up first because initDefaultState, initMap and initLocation below all
        // use them; initLocation also creates the location client that onStart starts.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiDuMap = mMapView.getMap();
        mLlSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
        mLlRoadLine = (LinearLayout) findViewById(R.id.ll_address_line);
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mImgSelectAddress = (ImageView) findViewById(R.id.img_select_address);
        mTvSelectAddress = (TextView) findViewById(R.id.tv_select_address);
        mImgRoadLine = (ImageView) findViewById(R.id.img_address_line);
        mTvRoadLine = (TextView) findViewById(R.id.tv_address_line);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddressDetail = (TextView) findViewById(R.id.tv_address_detail);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mEtSearchAddress = (EditText) findViewById(R.id.et_search_address);
        mListView = (ListView) findViewById(R.id.listview);
        initDefaultState();
        initMap();
        initLocation();
    }

    private void initDefaultState() {
        // The pick-on-map tab starts selected, matching the first branch of the tab toggling in
        // dealOhterClick.
        mImgSelectAddress.setSelected(true);
        mTvSelectAddress.setSelected(true);
        mLlSelectAddress.setSelected(true);
    }

    private void initLocation() {
        // NORMAL mode draws a plain location dot without following or rotating the map.
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // "bd09ll" gives fixes in the map's own coordinate system, so they can go straight into
        // LatLng and MyLocationData; the address is requested because the first-fix geocode
        // handler reads location.getAddress().
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        // Asks for a fix every 1000 ms; the client is only configured here and started in onStart.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
    }

    private void initMap() {
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        //将百度logo去掉
        mMapView.removeViewAt(1);
        //设置启动后地图缩放比例 1-21,越大越清晰
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiDuMap.animateMapStatus(msu);
    }

    @Override
    public void initData() {
        // Reading the intent decides both the header visibility and the result code used later on
        // commit.
        getIntentDatas();
    }

    @Override
    public void initListener() {
        // This activity handles clicks on the two tabs and the commit button.
        mLlSelectAddress.setOnClickListener(this);
        mLlRoadLine.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mEtSearchAddress.addTextChangedListener(mTextWatcher);//搜索地址监听
        // The search client is created here, so the text watcher added above must not fire a
        // search before this line runs.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
    }

    /**
     * Handles clicks on the two tabs and the commit button; the tabs are mutually exclusive, and
     * each branch changes selection only when its tab is not already selected.
     */
    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_address:
                if (!mLlSelectAddress.isSelected()) {

                    mImgSelectAddress.setSelected(true);
                    mTvSelectAddress.setSelected(true);
                    mLlSelectAddress.setSelected(true);
                    mLlRoadLine.setSelected(false);
                    mImgRoadLine.setSelected(false);
                    mTvRoadLine.setSelected(false);
                }
                break;
            case R.id.ll_address_line:
                if (!mLlRoadLine.isSelected()) {
                    mImgSelectAddress.setSelected(false);
                    mTvSelectAddress.setSelected(false);
                    mLlSelectAddress.setSelected(false);
                    mLlRoadLine.setSelected(true);
                    mImgRoadLine.setSelected(true);
                    mTvRoadLine.setSelected(true);
                }
                // The saved-routes screen opens on every click of that tab, even when the tab was
                // already selected.
                Intent intent = new Intent(mContext, OftenAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_commit:
                // Both branches put the same lat, lng and address extras; only the result code
                // differs, 45 for tag 1 and 50 for tag 2 or a missing tag.
                if (tag == 1) {
                    Intent data = new Intent();
                    data.putExtra("lat", mLatitude);
                    data.putExtra("lng", mLongtitude);
                    data.putExtra("address", mAddress);
                    LogUtils.showLog("BZL", "要传递获取的地图数据经度" + mLatitude + "纬度" + mLongtitude + "地址" + mAddress);
                    setResult(RESULT_CODE_FOR_MAP, data);
                } else {
                    Intent data = new Intent();
                    data.putExtra("lat", mLatitude);
                    data.putExtra("lng", mLongtitude);
                    data.putExtra("address", mAddress);
                    LogUtils.showLog("BZL", "要传递获取的地图数据经度" + mLatitude + "纬度" + mLongtitude + "地址" + mAddress);
                    setResult(RESULT_CODE_FOR_CAR_END_ADDRESS_MAP, data);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location layer and client are turned on here and off in onStop, so fixes only arrive
        // while the screen is visible; the isStarted check avoids starting the client twice.
        mBaiDuMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }

        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.my_address);
        // The tap listener is installed again on every onStart; each tap replaces the chosen
        // point.
        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                // Coordinates are stored before geocoding, so they change even when the geocode
                // below fails.
                mLatitude = latLng.latitude;
                mLongtitude = latLng.longitude;
                // Clearing all overlays first keeps at most one marker on the map.
                mBaiDuMap.clear();
                LatLng llA = new LatLng(latitude, longitude);
                MarkerOptions ooA = new MarkerOptions().position(llA).icon(bitmap);
                mBaiDuMap.addOverlay(ooA);
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(latLng);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // On a geocode error only a toast appears; the address text and mAddress
                        // keep their previous values while the coordinates already hold the tapped
                        // point.
                        if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            ToastUtils.showToast(mContext, "没有结果");
                            return;
                        }
                        String address = reverseGeoCodeResult.getAddress();
                        ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                        if (poiList != null) {
                            // With no nearby place, the geocoder's formatted address is the title
                            // and the joined components are the detail; e.g. address "A", city
                            // "C", district "D", street "S", number "7" gives mAddress "A(CDS7)".
                            if (poiList.isEmpty() || poiList.size() == 0) {
                                mTvAddress.setText(address);
                                String addressString = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                                mTvAddressDetail.setText(addressString);
                                mAddress = address + "(" + addressString + ")";
                            } else {
                                // With nearby places, the first one's name becomes the title; e.g.
                                // name "P" with the components above gives mAddress "P(CDS7)".
                                PoiInfo poiInfo = poiList.get(0);
                                LogUtils.showLog("bzl", "获取到的兴趣点地址>>>" + poiInfo.address);
                                LogUtils.showLog("bzl", "获取到的兴趣点名称>>>" + poiInfo.name);
                                mTvAddress.setText(poiInfo.name);
                                mTvAddressDetail.setText(addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber);
                                mAddress = poiInfo.name + "(" + addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber + ")";
                            }
                        } else {
                            // A null place list is handled like an empty one.
                            addressDetail = reverseGeoCodeResult.getAddressDetail();
                            mTvAddress.setText(address);
                            String addressString = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                            mTvAddressDetail.setText(addressString);
                            mAddress = address + "(" + addressString + ")";
                        }
                    }
                });
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to be told about resume, pause and destroy; these three overrides pass
        // each event on.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here pairs with the start in onStart; isFirstIn is not reset, so coming back to
        // the screen does not re-center the map or geocode again.
        mBaiDuMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 获取传递过来的intent
     */
    public void getIntentDatas() {
        // Tag 1 shows the header row and tag 2 hides it; any other value leaves the layout's
        // default visibility.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 1) {
            mLlHead.setVisibility(View.VISIBLE);
        } else if (tag == 2) {
            mLlHead.setVisibility(View.GONE);
        }
    }

    /*
    地图定位监听
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Every fix updates the location dot, with the fix radius as its accuracy circle.
            MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiDuMap.setMyLocationData(data);
            if (isFirstIn) {
                // 绘制定位地点
                drawLocation(location);
                //位置改变后用中心点变换以下子
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiDuMap.animateMapStatus(msu);
                // The flag is cleared before the geocode result arrives, so fixes coming in
                // meanwhile do not start another geocode.
                isFirstIn = false;
                final GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(latLng);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // On error nothing is stored, so the chosen-point fields and the saved
                        // city stay as they were.
                        if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                        ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                        if (poiList != null) {
                            if (poiList.isEmpty() || poiList.size() == 0) {
                                // The title and detail texts come from the geocoder's components,
                                // but mAddress comes from the fix's own Address with no
                                // parentheses; e.g. city "C", district "D", street "S", number "7"
                                // gives "CDS7".
                                Address address = location.getAddress();
                                String addressString = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                                mTvAddress.setText(addressString);
                                String addressDetail2 = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                                mTvAddressDetail.setText(addressDetail2);
                                Address address2 = location.getAddress();
                                mLatitude = location.getLatitude();
                                mLongtitude = location.getLongitude();

                                mAddress = address2.city + address2.district + address2.street + address2.streetNumber;
                                // newIntance with the context comes before each saveLocationCity
                                // and getLocationCity call in this file.
                                SPUtils.newIntance(mContext);
                                // The saved city is what the search box later passes as the search
                                // city.
                                SPUtils.saveLocationCity(address2.city);
                                LogUtils.showLog("BZL", "当前城市是>>>" + address2.city);
                            } else {
                                // With a nearby place, mAddress is the place name followed by the
                                // fix's own address in parentheses, e.g. "P(CDS7)".
                                PoiInfo poiInfo = poiList.get(0);
                                mTvAddress.setText(poiInfo.name);
                                mTvAddressDetail.setText(addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber);
                                Address address = location.getAddress();
                                mLatitude = location.getLatitude();
                                mLongtitude = location.getLongitude();
                                mAddress = poiInfo.name + "(" + address.city + address.district + address.street + address.streetNumber + ")";
                                SPUtils.newIntance(mContext);
                                SPUtils.saveLocationCity(address.city);
                                LogUtils.showLog("BZL", "当前城市是>>>" + address.city);
                            }
                        } else {
                            // A null place list takes the same path as an empty one.
                            Address address = location.getAddress();
                            String addressString = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                            mTvAddress.setText(addressString);
                            String addressDetail2 = addressDetail.city + addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                            mTvAddressDetail.setText(addressDetail2);
                            Address address2 = location.getAddress();
                            mLatitude = location.getLatitude();
                            mLongtitude = location.getLongitude();
                            mAddress = address2.city + address2.district + address2.street + address2.streetNumber;
                            SPUtils.newIntance(mContext);
                            SPUtils.saveLocationCity(address2.city);
                            LogUtils.showLog("BZL", "当前城市是>>>" + address2.city);
                        }
                    }
                });

            }
        }
    }

    /**
     * Only afterTextChanged acts: every change, including the setText made when a list row is
     * picked, sends a new search.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            temp = charSequence;

        }

        @Override
        public void afterTextChanged(Editable editable) {
            searchString = mEtSearchAddress.getText().toString();
            // A pick writes the place's name here; any other edit, a soft-keyboard delete too, lets
            // the results show again.
            if (!searchString.equals(mTvAddress.getText().toString())) {
                isListViewShow = false;
            }
            PoiCitySearchOption option = new PoiCitySearchOption();
            SPUtils.newIntance(mContext);
            // Search in the saved location city for the typed text, first page, at most 15 places.
            PoiCitySearchOption poiCitySearchOption = option.city(SPUtils.getLocationCity()).keyword(searchString).pageNum(0).pageCapacity(15);
            poiSearch.searchInCity(poiCitySearchOption);
        }
    };

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null or empty result only shows the "no results" toast, and the list keeps its
            // current contents and visibility.
            if (poiResult.getAllPoi() != null&&poiResult!=null&&!poiResult.getAllPoi().isEmpty()) {
                LogUtils.showLog("bzl", "poiResult.getAllPoi()>>>" + poiResult.getAllPoi().toString());
                if (poiResult.getAllPoi().size() > 0) {
                    // Right after a pick the flag is true, so the search started by that pick
                    // updates the list data without showing the list.
                    if (!isListViewShow) {
                        mListView.setVisibility(View.VISIBLE);//显示列表
                    }
                    // Places without a location are skipped, so the list can be shorter than the
                    // result; each row keeps name, address and coordinates.
                    listAddress = new ArrayList<>();
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        String name = poiResult.getAllPoi().get(i).name;
                        String address = poiResult.getAllPoi().get(i).address;
                        LogUtils.showLog("bzl", "poiResult.getAllPoi().get(i).location>>>" + poiResult.getAllPoi().get(i).location);
                        if (poiResult.getAllPoi().get(i).location != null) {
                            double latitude = poiResult.getAllPoi().get(i).location.latitude;
                            double longitude = poiResult.getAllPoi().get(i).location.longitude;
                            AddressBean addressBean = new AddressBean();
                            addressBean.lat = latitude;
                            addressBean.lng = longitude;
                            addressBean.address = name;
                            addressBean.addressDetail = address;
                            listAddress.add(addressBean);
                        }
                    }

                    // A fresh adapter and a fresh click handler are set on each result, so clicks
                    // always index into the latest list.
                    adapter = new MyAdapter(listAddress);
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The title text is set before the box text on the next lines, so the
                            // search that setText fires finds equal strings and keeps this flag
                            // true.
                            isListViewShow = true;
                            AddressBean addressBean = adapter.getItem(position);
                            // A bare BDLocation carries the pick's coordinates only so
                            // drawLocation can place the marker.
                            BDLocation bdLocation = new BDLocation();
                            bdLocation.setLatitude(addressBean.lat);
                            bdLocation.setLongitude(addressBean.lng);
                            drawLocation(bdLocation);
                            mListView.setVisibility(View.GONE);
                            mTvAddress.setText(addressBean.address);
                            mTvAddressDetail.setText(addressBean.addressDetail);
                            mLatitude = addressBean.lat;
                            mLongtitude = addressBean.lng;
                            // Same "name(detail)" form as the tap and first-fix paths.
                            mAddress = addressBean.address + "(" + addressBean.addressDetail + ")";
                            mEtSearchAddress.setText(addressBean.address);
                            // Moves the cursor to the end of the written name so further typing
                            // appends to it.
                            mEtSearchAddress.setSelection(mEtSearchAddress.getText().length());
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(addressBean.lat, addressBean.lng));
                            mBaiDuMap.animateMapStatus(u);
                        }
                    });
                }
                else{
                    ToastUtils.showToast(mContext,"没有结果");
                }
            }else{
                ToastUtils.showToast(mContext, "没有结果");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // Detail results are only logged; no detail search is sent from this class.
            Log.e("详情", "" + poiDetailResult.getLocation());
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * No suggestion search is sent from this class, so this callback does nothing.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }


    /**
     * Clears every overlay and adds one marker, so the map shows only the latest chosen point; the
     * icon is the one created in onStart.
     */
    private void drawLocation(BDLocation location) {
        mBaiDuMap.clear();
        LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bitmap);
        mBaiDuMap.addOverlay(ooA);
    }


    /**
     * List adapter for search results; datas and getItem come from DefaultBaseAdapter, and each
     * row shows the place name above its address.
     */
    private class MyAdapter extends DefaultBaseAdapter<AddressBean> {

        public MyAdapter(List<AddressBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A row layout is inflated only when the list offers no recycled view; otherwise the
            // recycled view is refilled.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_listview_item_search, null);
            }

            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_car_search_end_address);
            TextView tvAddressDetail = (TextView) convertView.findViewById(R.id.tv_car_search_end_address_detail);

            AddressBean addressBean = datas.get(position);
            tvAddress.setText(addressBean.address);
            tvAddressDetail.setText(addressBean.addressDetail);

            return convertView;
        }


    }

    /**
     * A hardware delete key clears the just-picked flag so the next search result shows the list
     * again; the key is still passed to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {//监听删除按键
            isListViewShow = false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
