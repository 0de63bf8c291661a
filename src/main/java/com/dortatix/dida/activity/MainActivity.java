/*
 * Runs the booking screen for two services. In freight mode the user picks a vehicle type, a
 * start, an end and up to four waypoints, each with a phone number, and gets a quote before
 * placing an order. In passenger mode the first location fix or a map tap sets the pickup, and
 * MapActivity or a POI search sets the drop-off. Every server call builds key=value pairs after
 * AppContext.firstGetData(), encodes them with DESUtil and NetUtils.JIAMI_KEY, strips line breaks
 * and posts the result as the single form field Datas. Picker results reach onActivityResult,
 * which fills the shared AddressBean fields and posts message codes to handler. A freight order
 * needs requestOrderPrice to store distance, time and price before the CREATE_ORDER message sends
 * requestCommitOrder.
 */
package com.dortatix.dida.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dortatix.dida.adapter.CarScrollViewAdapter;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.adapter.ScrollViewAdapter;
import com.dortatix.dida.bean.AddressBean;
import com.dortatix.dida.bean.MyCarViewBean;
import com.dortatix.dida.bean.OftenAddressBean;
import com.dortatix.dida.bean.User;
import com.dortatix.dida.bean.ViewBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.CheckPhoneDialog;
import com.dortatix.dida.view.CommitCarOrderDialog;
import com.dortatix.dida.view.MyCarTabView;
import com.dortatix.dida.view.MyTabView;
import com.mingle.widget.ShapeLoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements  OnGetSuggestionResultListener{
    /**
     * Request codes for startActivityForResult. onActivityResult matches each one together with
     * the result code the launched screen returns. The start, end and four waypoint codes all
     * launch MapActivity through the shared intentMap, so the request code alone decides which
     * AddressBean the returned coordinates fill.
     */
    public static final int REQUEST_FOR_START_ADDRESS_CODE = 0x22;
    public static final int REQUEST_FOR_END_ADDRESS_CODE = 0x23;
    /**
     * Passenger drop-off request code. MapActivity is opened with tag 2 for it and answers with
     * RESULT_CODE_FOR_CAR_END_ADDRESS_MAP instead of RESULT_CODE_FOR_MAP.
     */
    private static final int REQUEST_FOR_CAR_END_ADDRESS_CODE = 0x229;

    public static final int REQUEST_FOR_CENTER_STATION1_CODE = 0x24;
    public static final int REQUEST_FOR_CENTER_STATION2_CODE = 0x25;
    public static final int REQUEST_FOR_CENTER_STATION3_CODE = 0x26;
    public static final int REQUEST_FOR_CENTER_STATION4_CODE = 0x27;
    public static final int REQUEST_FOR_PHONE_CODE = 0x32;
    public static final int REQUEST_FOR_DIALOG_CODE = 0x21;
    /**
     * Despite sitting among the request codes, this is a handler message code.
     * requestPersonCarPrice posts it after storing the passenger quote, and handleMessage fills
     * the bottom panel from the stored values.
     */
    public static final int GET_PERSON_CAR_PRICE = 0x2c;
    public static final int REQUEST_FOR_EXTRA_SERVER_CODE = 0x28;
    /**
     * Message codes for handler. Network callbacks and onActivityResult post these with
     * sendEmptyMessage, and handleMessage runs the matching request or view rebuild on the
     * handler's looper.
     */
    private static final int CREATE_ORDER = 0X10;
    private static final int GET_CAT_TYPE = 0x42;
    private static final int GET_CAR_TYPE = 0x309;
    private static final int GET_BEGIN_AND_END_PRICE = 0xc9;
    private static final int GET_CENTER_STATION1_PRICE = 0xca;
    private static final int GET_CENTER_STATION2_PRICE = 0xcb;
    private static final int GET_CENTER_STATION3_PRICE = 0xcc;
    private static final int GET_CENTER_STATION4_PRICE = 0xcd;
    private Button mBtnCommitOrder;
    private ImageView mImgJia;
    private RelativeLayout mRlLine1;
    private RelativeLayout mRlLine2;
    private RelativeLayout mRlLine3;
    private RelativeLayout mRlLine4;
    private ImageView mImgJian1;
    private ImageView mImgJian2;
    private ImageView mImgJian3;
    private ImageView mImgJian4;
    private TextView mTvStartAddress;
    private TextView mTvEndAddress;
    private TextView mTvcenterStation1;
    private TextView mTvcenterStation2;
    private TextView mTvcenterStation3;
    private TextView mTvcenterStation4;
    private LinearLayout mStartAddress;
    private LinearLayout mEndAddress;
    private LinearLayout mCenterStation1;
    private LinearLayout mCenterStation2;
    private LinearLayout mCenterStation3;
    private LinearLayout mCenterStation4;
    private MapView mMapView;
    private BaiduMap mBaiDuMap;
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    /**
     * Marker icon, created in onStart. The map click listener and drawLocation both use it, so
     * markers depend on onStart having run first.
     */
    private BitmapDescriptor bitmap;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private RelativeLayout mRlTime;
    private RelativeLayout mRlMsg;
    private RelativeLayout mRlMe;
    private RelativeLayout mRlExtraServer;
    /**
     * Becomes true once an end address or a waypoint comes back from the map, or once an
     * often-used route is applied. From then on, a vehicle-type tap asks the server for a real
     * quote instead of showing the type's list prices.
     */
    private boolean isAddressshow=false;
    private TextView mTvTruck;
    private TextView mTvCar;
    private LinearLayout mLlTruck;
    private RelativeLayout mRlCar;
    private TextView mTvPrice;
    private TextView mTvTime;
    private TextView mTvMapInterval;
    private TextView mTvBeginPhone;
    private TextView mTvEndPhone;
    private TextView mTvCenterPhone1;
    private TextView mTvCenterPhone2;
    private TextView mTvCenterPhone3;
    private TextView mTvCenterPhone4;
    private ImageView mImgBeginPhone;
    private ImageView mImgEndPhone;
    private ImageView mImgCenterPhone1;
    private ImageView mImgCenterPhone2;
    private ImageView mImgCenterPhone3;
    private ImageView mImgCenterPhone4;
    private MyTabView mTabView;
    /**
     * A single CheckPhoneDialog serves all six phone buttons. Each show method replaces its
     * listeners so the confirm button writes to the right AddressBean. A contact pick goes into
     * this dialog, whichever slot opened it last.
     */
    private CheckPhoneDialog dialog;
    /**
     * Filled only by isLogin(). requestCommitOrder, requestOrderPrice, requestOrderPriceAndShow,
     * requestPriceByBeginAndEnd and requestPriceByCenterStation1 to 3 send this field.
     * requestPriceByCenterStation4 and the passenger order read the token from SPUtils instead.
     */
    private String token;
    private MyBroadCastReceiver myBroadCastReceiver;
    private String areaId;
    private String time;
    private List<ViewBean> mDatas=new ArrayList<>();
    private ScrollViewAdapter mAdapate;
    private String memberId;
    private double mapTime;
    private int carTypeId;
    /**
     * Service time sent with freight requests. It comes from DialogActivity's timesend extra.
     * While isInitTime is still true, it is instead restamped by ininSendTime at the start of
     * requestOrderPrice and requestCommitOrder; quote requests made before either of those send
     * whatever it holds.
     */
    private String sendTime;
    /**
     * Waypoints in display order. addCenterStation rebuilds it strictly when ordering,
     * wayListAddShownStations rebuilds it leniently for quotes, and removeCenterStation trims it.
     * getWayListSend turns it into the JSON text kept in wayListSend.
     */
    private List<AddressBean> wayList=new ArrayList<>();
    private String memo;
    private String wayListSend;
    private double mapInterval;
    private double orderPrice;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * True until a time is chosen in DialogActivity. After the choice, sendTime keeps the chosen
     * value instead of being restamped with the current minute.
     */
    private boolean isInitTime=true;
    /**
     * Set to 1 by setOftenAddress and back to 0 whenever any freight address is picked on the map.
     * requestCommitOrder sends it as isAlways.
     */
    private int isAlways=0;
    private AddressBean startAddress=new AddressBean();
    /**
     * Contact picker intent reused by every phone dialog's contact button. The chosen contact
     * comes back under REQUEST_FOR_PHONE_CODE.
     */
    Intent intentToContacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    private LinearLayout mLlCarBottom;
    private LinearLayout mLlCenterStation1;
    private LinearLayout mLlCenterStation2;
    private LinearLayout mLlCenterStation3;
    private LinearLayout mLlCenterStation4;
    /**
     * Each route point keeps one AddressBean for the life of the screen. The exception is a
     * waypoint removed with its minus button: its bean is replaced with a fresh one only after it
     * has been taken out of wayList.
     */
    private AddressBean endAddress=new AddressBean();
    private AddressBean center1Address=new AddressBean();
    private AddressBean center2Address=new AddressBean();
    private AddressBean center3Address=new AddressBean();
    private AddressBean center4Address=new AddressBean();
    /**
     * Lets MyLocationListener center the map and set the pickup only on the first fix. The
     * location client keeps reporting about once a second while it is started.
     */
    private boolean isFirstIn =true;
    private MyCarTabView myCarTabView;
    private CarScrollViewAdapter carAdapter;
    private List<MyCarViewBean> carDatas=new  ArrayList<>();
    /**
     * Passenger vehicle type id. It starts from myCarTabView's default after types load and
     * changes on tab taps; requestPersonCarPrice refuses to run while it is empty.
     */
    private String personCarId;
    /**
     * Pickup text and coordinates. The first location fix sets them, and every map tap then
     * overwrites them.
     */
    private String carBeginAddress;
    private double carBeginLat;
    private double carBeginLng;
    private ImageView mImgDaDi;
    private RelativeLayout mRlCarCommitOrder;
    /**
     * Last passenger quote from requestPersonCarPrice. The GET_PERSON_CAR_PRICE branch shows it,
     * and requestCommitPersonCarOrder sends it back unchanged. The handler divides
     * personCarMapTime by 60 and labels the result as minutes.
     */
    private double personCarOrderPrice;
    private int personCarMapTime;
    private double personCarMapInterval;
    /**
     * Drop-off text and coordinates, set either by MapActivity (tag 2) or by tapping a row in the
     * POI search list.
     */
    private String carEndAddress;
    private double carEndLat;
    private double carEndLng;
    private MyCarSerachAdapter myCarSerachAdapter;

    /**
     * Rows for the drop-off POI search list, with the place name on the first line and its street
     * address on the second. A row is inflated only when convertView is null; otherwise the
     * recycled view is refilled.
     */
    private class MyCarSerachAdapter extends DefaultBaseAdapter<AddressBean>{

        public MyCarSerachAdapter(List<AddressBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView==null){
                convertView=View.inflate(mContext, R.layout.view_listview_item_search,null);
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
     * Backing list for MyCarSerachAdapter. onGetPoiResult clears and refills it for each result
     * set, then builds a new adapter over it.
     */
    private List<AddressBean> listAddress=new ArrayList<>();


    private MyOftenAddressBroadCastReceiver myOftenAddressBroadCastReceiver;
    private TextView mTvCarPrice;
    private TextView mTvCarDistance;
    private TextView mTvCarArriveTime;
    private TextView mTvCarEndAddress;
    private TextView mTvCarBeginAddress;
    /**
     * Turns typed text into a POI search in the city stored by SPUtils. onTextChanged keeps the
     * whole current text, and afterTextChanged sends it as the keyword for page 0 with 15 results
     * per page. Replies arrive at onGetPoiSearchResultListener. poiSearch is created in
     * initListener, which therefore has to run before any text change.
     */
    private TextWatcher mTextWatcher=new TextWatcher() {
        private String tempString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempString=s.toString();
            LogUtils.showLog("bzl", "监听到的字符改变>>>"+tempString);
        }

        @Override
        public void afterTextChanged(Editable s) {
            PoiCitySearchOption option=new PoiCitySearchOption();
            SPUtils.newIntance(mContext);
            PoiCitySearchOption poiCitySearchOption = option.city(SPUtils.getLocationCity()).keyword(tempString).pageNum(0).pageCapacity(15);
            poiSearch.searchInCity(poiCitySearchOption);
        }
    };
    /**
     * Runs the step matching each posted message code. The handler is created while the activity
     * is being constructed, so it is bound to that thread's looper and handles messages there, one
     * after another.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CREATE_ORDER:
                    requestCommitOrder();
                    break;
                case GET_CAT_TYPE:
                    // On the first load of freight types, this creates the adapter and adds the
                    // children. A later load, after a city change, passes the refilled mDatas to
                    // the same adapter and rebuilds the children.
                    if (mAdapate == null) {
                        mAdapate = new MyAdapter(mDatas);
                        mTabView.setAdapter(mAdapate);
                        mTabView.addChildView();
                    } else {

                        mAdapate.notifyChange(mDatas);
                        mTabView.RemoveAllView();
                        mTabView.addChildView();
                        LogUtils.showLog("BZL", "handler>>>>" + mDatas.toString());
                    }
                    // Picks the tab view's default type and shows its list prices: minimum price,
                    // kilometres included and charge per extra kilometre. Example: minPrice 30.0,
                    // comprise 5 and charging 2.5 show ￥30.0, 5 km included and 2.5 per extra km.
                    // Nothing is shown when no tab is checked, for example after an empty list.
                    carTypeId = mTabView.getDefaultCheck();
                    if(mTabView.getCheckedViewBean()!=null){
                        mTvPrice.setText("￥"+mTabView.getCheckedViewBean().minPrice);
                        mTvMapInterval.setText("(含"+mTabView.getCheckedViewBean().comprise+"公里)起");
                        mTvExtraPrice.setText("超出部分，每公里"+mTabView.getCheckedViewBean().charging+"元");
                    }
                    LogUtils.showLog("bzl", "默认选择的是>>>" + carTypeId);
                    break;
                case GET_BEGIN_AND_END_PRICE:
                    requestPriceByBeginAndEnd();
                    break;
                case GET_CENTER_STATION1_PRICE:
                    requestPriceByCenterStation1();
                    break;
                case GET_CENTER_STATION2_PRICE:
                    requestPriceByCenterStation2();
                    break;
                case GET_CENTER_STATION3_PRICE:
                    requestPriceByCenterStation3();
                    break;
                case GET_CENTER_STATION4_PRICE:
                    requestPriceByCenterStation4();
                    break;
                case GET_CAR_TYPE:
                    // Same create-or-refresh pattern for passenger types. personCarId then takes
                    // the tab view's default, so a price request after a city change uses the new
                    // city's default type.
                    if(carAdapter==null){
                        carAdapter = new MyCarAdapter(carDatas);
                        myCarTabView.setAdapter(carAdapter);
                        myCarTabView.addChilderView();
                    }else{
                        carAdapter.notifyChange(carDatas);
                        myCarTabView.RemoveAllView();
                        myCarTabView.addChilderView();
                    }
                    personCarId = myCarTabView.getDefaultCheck();
                    LogUtils.showLog("bzl", "客运车辆默认选择的是>>>"+personCarId);
                    break;
                case GET_PERSON_CAR_PRICE:
                    // Fills the passenger panel from the stored quote. Time is divided by 60 once
                    // and shown as minutes while under 60; otherwise it is divided again and shown
                    // as whole hours with the remainder dropped. So 1800 gives 30 minutes, and
                    // 5400 gives 90 and then 1 hour. The panel is made visible last.
                    mTvCarDistance.setText(personCarMapInterval+"千米");
                    int myPersonCarMapTime=personCarMapTime/60;
                    if(myPersonCarMapTime<60){
                        mTvCarArriveTime.setText(String.valueOf(myPersonCarMapTime)+"分钟");
                    }else{
                        myPersonCarMapTime = myPersonCarMapTime / 60;
                        mTvCarArriveTime.setText(String.valueOf(myPersonCarMapTime)+"小时");
                    }
                    mTvCarPrice.setText(String.valueOf(personCarOrderPrice)+"元");
                    mLlCarBottom.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private TextView mTvExtraPrice;
    private PoiSearch poiSearch;

    /**
     * Quotes the freight route with the shown waypoints and puts the price on mTvPrice. It runs
     * after slot 4 is picked and for often-used routes with four waypoints. Apart from its log
     * text, it differs from its three siblings only in reading the token from SPUtils.
     */
    private void requestPriceByCenterStation4() {
        // Rebuilds wayList from every shown slot whose label is no longer the placeholder. The
        // quote therefore covers all chosen waypoints, not just slot 4, and a slot without a phone
        // still counts.
        wayListAddShownStations();
        wayListSend = getWayListSend(this.wayList);
        LogUtils.showLog("bzl", "中转站4>>>"+wayListSend);
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        // After the prefix from AppContext.firstGetData(), each key=value pair is preceded by the
        // same marker string. carTypeId, sendTime and the start and end coordinates come straight
        // from fields. wayList goes as the JSON array text just built.
        builder.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        // The encoded text may contain line breaks. replaceAll removes every carriage return and
        // line feed so Datas is sent as one unbroken form value.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "中转站4获取金额>>>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // A code of 0 means success, and the price label is set through
                            // runOnUiThread. The local orderPrice shadows the field of the same
                            // name, so only the label changes; the order itself later uses the
                            // price that requestOrderPrice stores.
                            if(code==0){
                                JSONObject data = jsonObject.optJSONObject("data");
                                final double orderPrice = data.optDouble("orderPrice");
                                data.optDouble("mapInterval");
                                data.optDouble("charging");
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvPrice.setText("￥"+orderPrice);
                                    }
                                });
                            }else{
                                // getString throws when the reply has no message. That lands in
                                // the catch, which only prints the stack trace, so the user sees
                                // nothing.
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(mContext,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same quote as requestPriceByCenterStation4, with the token taken from the field that
     * isLogin() fills. Callers are the slot 3 map result and three-waypoint often-used routes.
     */
    private void requestPriceByCenterStation3() {
        wayListAddShownStations();
        wayListSend = getWayListSend(this.wayList);
        LogUtils.showLog("bzl", "中转站3>>>"+wayListSend);
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "中转站3获取金额>>>"+response);
                            // wayListAddShownStations has already rebuilt wayList, so the reply
                            // prices every shown waypoint with an address, not only slot 3.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if(code==0){
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    final double orderPrice = data.optDouble("orderPrice");
                                    data.optDouble("mapInterval");
                                    data.optDouble("charging");
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvPrice.setText("￥"+orderPrice);
                                        }
                                    });
                                }else{
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showToast(mContext,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                    }
                });
    }


    /**
     * Quote after slot 2 is picked or for two-waypoint often-used routes. The body matches the
     * slot 3 version; the method name decides only the log text, because the route comes from
     * whatever slots are shown.
     */
    private void requestPriceByCenterStation2() {
        wayListAddShownStations();
        wayListSend = getWayListSend(this.wayList);
        LogUtils.showLog("bzl", "中转站2>>>"+wayListSend);
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "中转站2获取金额>>>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if(code==0){
                                JSONObject data = jsonObject.optJSONObject("data");
                                final double orderPrice = data.optDouble("orderPrice");
                                data.optDouble("mapInterval");
                                data.optDouble("charging");
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvPrice.setText("￥"+orderPrice);
                                    }
                                });
                            }else{
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(mContext,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Quote after slot 1 is picked or for one-waypoint often-used routes. Like the other waypoint
     * quotes, it rebuilds wayList from all shown slots before serialising.
     */
    private void requestPriceByCenterStation1() {
        wayListAddShownStations();
        wayListSend = getWayListSend(this.wayList);
        LogUtils.showLog("bzl", "中转站1>>>"+wayListSend);
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "中转站1获取金额>>>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Logs the code before branching, so a rejected quote can be told
                            // apart from a failed parse in the logs.
                            LogUtils.showLog("bzl", "中途站1code>>>"+code);
                            if(code==0){
                                JSONObject data = jsonObject.optJSONObject("data");
                                final double orderPrice = data.optDouble("orderPrice");
                                data.optDouble("mapInterval");
                                data.optDouble("charging");
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.showLog("bzl", "中途站1设置金额>>>");
                                        LogUtils.showLog("bzl", "中途站1设置金额>>>"+orderPrice);
                                        mTvPrice.setText("￥"+orderPrice);
                                    }
                                });
                            }else{
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(mContext,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Quotes start to end with wayList sent as an empty value rather than "[]". Waypoints on
     * screen are left out. Runs after an end address is picked and for often-used routes without
     * waypoints.
     */
    private void requestPriceByBeginAndEnd() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append("");
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "开始和结束金额>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // On success only mTvPrice changes. mTvMapInterval and mTvExtraPrice
                            // keep the text of the currently selected type.
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                final double orderPrice = data.optDouble("orderPrice");
                                data.optDouble("mapInterval");
                                data.optDouble("charging");

                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvPrice.setText("￥" + orderPrice);
                                    }
                                });

                            } else {
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(mContext, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    @Override
    public void initSDK() {
        // Initialises the map SDK with the application context rather than the activity.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main2;
    }


    /**
     * Binds views and starts the setup steps in between. initTabView sends the freight type
     * request and needs mTvPrice already bound. mTvExtraPrice is bound after it returns; it is
     * read only by the tab click listener and the GET_CAT_TYPE branch, both of which run after
     * this method.
     */
    @Override
    public void initView() {
        mRlMe = (RelativeLayout) findViewById(R.id.rl_me);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mTvTruck = (TextView) findViewById(R.id.tv_truck);
        mTvCar = (TextView) findViewById(R.id.tv_car);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvMapInterval = (TextView) findViewById(R.id.tv_map_interval);
        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mRlExtraServer = (RelativeLayout) findViewById(R.id.rl_extra_server);
        mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);
        mImgJia = (ImageView) findViewById(R.id.img_jia);
        mLlCenterStation1 = (LinearLayout) findViewById(R.id.ll_cneter_station1);
        mRlLine1 = (RelativeLayout) findViewById(R.id.rl_center2);
        mImgJian1 = (ImageView) findViewById(R.id.img_jian1);
        mLlCenterStation2 = (LinearLayout) findViewById(R.id.ll_cneter_station2);
        mRlLine2 = (RelativeLayout) findViewById(R.id.rl_center1);
        mImgJian2 = (ImageView) findViewById(R.id.img_jian2);
        mLlCenterStation3 = (LinearLayout) findViewById(R.id.ll_cneter_station3);
        mRlLine3 = (RelativeLayout) findViewById(R.id.rl_center3);
        mImgJian3 = (ImageView) findViewById(R.id.img_jian3);
        mLlCenterStation4 = (LinearLayout) findViewById(R.id.ll_cneter_station4);
        mRlLine4 = (RelativeLayout) findViewById(R.id.rl_center4);
        mImgJian4 = (ImageView) findViewById(R.id.img_jian4);
        mTvStartAddress = (TextView) findViewById(R.id.tv_start_address);
        mTvEndAddress = (TextView) findViewById(R.id.tv_end_address);
        mTvcenterStation1 = (TextView) findViewById(R.id.tv_center_address1);
        mTvcenterStation2 = (TextView) findViewById(R.id.tv_center_address2);
        mTvcenterStation3 = (TextView) findViewById(R.id.tv_center_address3);
        mTvcenterStation4 = (TextView) findViewById(R.id.tv_center_address4);
        mStartAddress = (LinearLayout) findViewById(R.id.start_address);
        mEndAddress = (LinearLayout) findViewById(R.id.end_address);
        mCenterStation1 = (LinearLayout) findViewById(R.id.center_station1);
        mCenterStation2 = (LinearLayout) findViewById(R.id.center_station2);
        mCenterStation3 = (LinearLayout) findViewById(R.id.center_station3);
        mCenterStation4 = (LinearLayout) findViewById(R.id.center_station4);
        mImgBeginPhone = (ImageView) findViewById(R.id.img_begin_phone);
        mImgEndPhone = (ImageView) findViewById(R.id.img_end_phone);
        mImgCenterPhone1 = (ImageView) findViewById(R.id.img_phone1);
        mImgCenterPhone2 = (ImageView) findViewById(R.id.img_phone2);
        mImgCenterPhone3 = (ImageView) findViewById(R.id.img_phone3);
        mImgCenterPhone4 = (ImageView) findViewById(R.id.img_phone4);
        mTvBeginPhone = (TextView) findViewById(R.id.tv_begin_phone);
        mTvEndPhone = (TextView) findViewById(R.id.tv_end_phone);
        mTvCenterPhone1 = (TextView) findViewById(R.id.tv_center_phone1);
        mTvCenterPhone2 = (TextView) findViewById(R.id.tv_center_phone2);
        mTvCenterPhone3 = (TextView) findViewById(R.id.tv_center_phone3);
        mTvCenterPhone4 = (TextView) findViewById(R.id.tv_center_phone4);
        mTabView = (MyTabView) findViewById(R.id.my_tab_view);
        mLlTruck = (LinearLayout) findViewById(R.id.ll_truck);
        mRlCar = (RelativeLayout) findViewById(R.id.rl_car);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        // areaId is read inside initTabView, so the freight type request goes out before the map
        // is set up.
        initTabView();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiDuMap = mMapView.getMap();
        // initMap and initLocation need mBaiDuMap, so they must follow getMap().
        initMap();
        initLocation();
        mTvExtraPrice = (TextView) findViewById(R.id.tv_extra_price);
        mImgDaDi = (ImageView) findViewById(R.id.img_dadi);
        mLlCarBottom = (LinearLayout) findViewById(R.id.ll_car_bottom);
        mTvCarBeginAddress = (TextView) findViewById(R.id.tv_car_begin_address);
        mTvCarEndAddress = (TextView) findViewById(R.id.tv_car_end_address);
        mTvCarArriveTime = (TextView) findViewById(R.id.tv_car_arrive_time);
        mTvCarDistance = (TextView) findViewById(R.id.tv_car_distance);
        mTvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        mRlCarCommitOrder = (RelativeLayout) findViewById(R.id.rl_commit_car_order);
        myCarTabView = (MyCarTabView) findViewById(R.id.my_car_tab_view);
        // initMyCarTabView sends the passenger type request; myCarTabView must be bound before the
        // reply's GET_CAR_TYPE message arrives.
        initMyCarTabView();
        // The POI search list. onGetPoiSearchResultListener shows it and fills it; a row tap hides
        // it again.
        mListView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Hides the scale and zoom controls, removes the MapView's child at index 1 and animates to
     * zoom level 15.
     */
    private void initMap() {
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiDuMap.animateMapStatus(msu);
    }

    /**
     * Configures the location client without starting it; onStart starts it and onStop stops it.
     * bd09ll coordinates match the map's own. The address option lets the first fix carry district
     * and street. The 1000 ms scan span repeats updates about once a second while the client runs.
     */
    private void initLocation() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
    }

    /**
     * Requests the passenger types for areaId and wires tab taps. A tap changes personCarId and
     * asks for a new quote.
     */
    private void initMyCarTabView() {
        requestPersonCarType();
        myCarTabView.setOnItemClickListener(new MyCarTabView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MyCarViewBean carViewBean, int position, ViewGroup father) {
                // Single-choice selection: every other child is deselected and the tapped one
                // selected. Its id then drives a new passenger quote, which stops with a toast
                // until a drop-off is chosen.
                for (int i = 0; i < father.getChildCount(); i++) {
                    View childView = father.getChildAt(i);
                    if (i != position) {
                        childView.setSelected(false);
                    }
                }
                if (!view.isSelected()) {
                    view.setSelected(true);
                }
                personCarId = carViewBean.carId;
                requestPersonCarPrice();
                LogUtils.showLog("bzl", "选择了客运车辆ID>>>"+carViewBean.carId);
            }
        });
    }

    private void initTabView() {
        // areaId must be read before requestCarType, because the request sends it.
        SPUtils.newIntance(mContext);
        areaId = SPUtils.getCheckCityId();
        requestCarType();
        mTabView.setOnItemClickListener(new MyTabView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewBean viewBean, int position, ViewGroup father) {
                // Same single-choice pattern as the passenger tabs: deselect the others, select
                // the tapped view, then take its carId.
                for (int i = 0; i < father.getChildCount(); i++) {
                    View childView = father.getChildAt(i);
                    if (i != position) {
                        childView.setSelected(false);
                    }
                }
                if (!view.isSelected()) {
                    view.setSelected(true);
                }
                carTypeId = viewBean.carId;

                LogUtils.showLog("BZL", "选择的车辆类型是" + carTypeId);
                // Before any address comes back, the type's list prices are shown. Afterwards the
                // kilometres and per-km texts still come from the type, but the price comes from
                // the server. The server call serialises wayList as it was last built or trimmed.
                if(!isAddressshow){
                    mTvPrice.setText("￥"+viewBean.minPrice);
                    mTvMapInterval.setText("(含"+viewBean.comprise+"公里)起");
                    mTvExtraPrice.setText("超出部分，每公里"+viewBean.charging+"元");
                }else{
                    LogUtils.showLog("bzl", "点击选择车辆类型waylist>>>" + wayList.toString());
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("bzl", "车辆变化请求金额>>>" + wayListSend);
                    mTvMapInterval.setText("(含"+viewBean.comprise+"公里)起");
                    mTvExtraPrice.setText("超出部分，每公里"+viewBean.charging+"元");
                    requestOrderPriceAndShow();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Stores version and device id in User before anything else in initData.
        initVersionLoc();
        // One shared intent for all freight address picks. Tag 1 tells MapActivity this is a
        // freight pick, and the request code tells the slots apart.
        intentMap = new Intent(this, MapActivity.class);
        intentMap.putExtra("tag", 1);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // The action strings must match what the senders broadcast. Both receivers are
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("cn.bzl.city.change");
        registerReceiver(myBroadCastReceiver, intentFilter);
        myOftenAddressBroadCastReceiver = new MyOftenAddressBroadCastReceiver();
        IntentFilter intentFilterToOftenAddress = new IntentFilter("cn.bzl.city.often.address");
        registerReceiver(myOftenAddressBroadCastReceiver, intentFilterToOftenAddress);
    }

    @Override
    public void initListener() {
        // Registers the activity itself as click listener. dealOhterClick has a branch for each id
        // registered here.
        mTvTruck.setOnClickListener(this);
        mTvCar.setOnClickListener(this);
        mRlMe.setOnClickListener(this);
        mRlMsg.setOnClickListener(this);
        mRlTime.setOnClickListener(this);
        mRlExtraServer.setOnClickListener(this);
        mBtnCommitOrder.setOnClickListener(this);
        mImgJia.setOnClickListener(this);
        mImgJian1.setOnClickListener(this);
        mImgJian2.setOnClickListener(this);
        mImgJian3.setOnClickListener(this);
        mImgJian4.setOnClickListener(this);
        mStartAddress.setOnClickListener(this);
        mEndAddress.setOnClickListener(this);
        mCenterStation1.setOnClickListener(this);
        mCenterStation2.setOnClickListener(this);
        mCenterStation3.setOnClickListener(this);
        mCenterStation4.setOnClickListener(this);
        mImgBeginPhone.setOnClickListener(this);
        mImgEndPhone.setOnClickListener(this);
        mImgCenterPhone1.setOnClickListener(this);
        mImgCenterPhone2.setOnClickListener(this);
        mImgCenterPhone3.setOnClickListener(this);
        mImgCenterPhone4.setOnClickListener(this);
        mImgDaDi.setOnClickListener(this);
        mRlCarCommitOrder.setOnClickListener(this);
        mTvCarEndAddress.setOnClickListener(this);
        // Created here instead of in initView. mTextWatcher searches through poiSearch, so no
        // search can run before this line.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time:
                showSelectTimeDialog();
                break;
            case R.id.start_address:
                // The request code tells onActivityResult to fill startAddress. Picking a start
                // alone does not request a price.
                startActivityForResult(intentMap, REQUEST_FOR_START_ADDRESS_CODE);
                break;
            case R.id.img_begin_phone:
                showBeginPhoneDialog();
                break;
            case R.id.center_station1:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION1_CODE);
                break;
            case R.id.img_phone1:
                showCenterPhone1();
                break;
            case R.id.img_jian1:
                // Removes waypoint 1: hides the slot, restores the placeholder so the slot counts
                // as empty, drops its bean from wayList, re-serialises and re-quotes.
                // center1Address is replaced only after the removal, because List.remove looks for
                // the old object. The fresh bean also drops the old phone and coordinates.
                if(mLlCenterStation1.getVisibility()==View.VISIBLE&&mRlLine1.getVisibility()==View.VISIBLE){
                    mLlCenterStation1.setVisibility(View.GONE);
                    mRlLine1.setVisibility(View.GONE);
                    mTvCenterPhone1.setVisibility(View.GONE);
                    mTvcenterStation1.setText("按此输入中途站");
                    mTvCenterPhone1.setText("");
                    removeCenterStation(center1Address);
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("bzl", "减去中转站1>>>" + wayListSend);
                    requestOrderPriceAndShow();
                    center1Address=new AddressBean();
                }
                break;
            case R.id.center_station2:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION2_CODE);
                break;
            case R.id.img_phone2:
                showCenterPhone2();
                break;
            case R.id.img_jian2:
                // Removes waypoint 2 in the same order: hide, reset the labels, remove the old
                // bean from wayList, re-quote, then swap in a fresh bean.
                if(mLlCenterStation2.getVisibility()==View.VISIBLE&&mRlLine2.getVisibility()==View.VISIBLE){
                    mLlCenterStation2.setVisibility(View.GONE);
                    mRlLine2.setVisibility(View.GONE);
                    mTvCenterPhone2.setVisibility(View.GONE);
                    mTvcenterStation2.setText("按此输入中途站");
                    mTvCenterPhone2.setText("");
                    removeCenterStation(center2Address);
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("bzl", "减去中转站2>>>" + wayListSend);
                    requestOrderPriceAndShow();
                    center2Address=new AddressBean();
                }
                break;
            case R.id.center_station3:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION3_CODE);
                break;
            case R.id.img_phone3:
                showCenterPhone3();
                break;
            case R.id.img_jian3:
                // Removes waypoint 3 with the same remove-before-replace order. The quote uses
                // wayList as last built, minus this bean.
                if (mLlCenterStation3.getVisibility()==View.VISIBLE&&mRlLine3.getVisibility()==View.VISIBLE){
                    mLlCenterStation3.setVisibility(View.GONE);
                    mRlLine3.setVisibility(View.GONE);
                    mTvCenterPhone3.setVisibility(View.GONE);
                    mTvcenterStation3.setText("按此输入中途站");
                    removeCenterStation(center3Address);
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("bzl", "减去中转站3>>>" + wayListSend);
                    requestOrderPriceAndShow();
                    center3Address=new AddressBean();
                }
                break;
            case R.id.center_station4:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION4_CODE);
                break;
            case R.id.img_phone4:
                showCenterPhone4();
                break;
            case R.id.img_jian4:
                // Removes waypoint 4. The check on both row and line visibility matches
                // isCenterStation4Show, so a hidden slot ignores the tap.
                if(mLlCenterStation4.getVisibility()==View.VISIBLE&&mRlLine4.getVisibility()==View.VISIBLE){
                    mLlCenterStation4.setVisibility(View.GONE);
                    mRlLine4.setVisibility(View.GONE);
                    mTvCenterPhone4.setVisibility(View.GONE);
                    mTvcenterStation4.setText("按此输入中途站");
                    mTvCenterPhone4.setText("");
                    removeCenterStation(center4Address);
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("bzl", "减去中转站4>>>" + wayListSend);
                    requestOrderPriceAndShow();
                    center4Address=new AddressBean();
                }
                break;
            case R.id.end_address:
                startActivityForResult(intentMap, REQUEST_FOR_END_ADDRESS_CODE);
                break;
            case R.id.img_end_phone:
                showEndPhoneDialog();
                break;
            case R.id.img_jia:
                // Reveals the next hidden waypoint slot, or shows a toast when all four are shown.
                showOrHindStation();
                break;
            case R.id.rl_extra_server:
                Intent intentExtraServer = new Intent(this, ExtraServerActivity.class);
                // ExtraServerActivity returns the order memo under RESULT_CODE_GET_MEMO.
                startActivityForResult(intentExtraServer, REQUEST_FOR_EXTRA_SERVER_CODE);
                break;
            case R.id.btn_commit_order:
                // Starts the freight checks and the quote-then-order chain.
                commitOrder();
                break;
            case R.id.tv_car_end_address:
                Intent intent=new Intent(mContext,MapActivity.class);
                // Tag 2 asks MapActivity for a passenger drop-off rather than a freight address.
                intent.putExtra("tag",2);
                startActivityForResult(intent,REQUEST_FOR_CAR_END_ADDRESS_CODE );
                break;
            case R.id.rl_commit_car_order:
                mTvCarEndAddress.getText().toString().trim();
                // The check runs on carEndAddress, not on the label text read just above. A
                // drop-off must be set and differ from the prompt text before an order is sent.
                if(!TextUtils.isEmpty(carEndAddress)&&!"请选择下车地址".equals(carEndAddress)){
                    requestCommitPersonCarOrder();
                }else{
                    ToastUtils.showToast(mContext, "请选择下车地点");
                }

                break;
            case R.id.img_dadi:
                // Shows or hides the passenger quote panel. GET_PERSON_CAR_PRICE also makes it
                // visible after every new quote.
                if(mLlCarBottom.getVisibility()==View.VISIBLE){
                    mLlCarBottom.setVisibility(View.GONE);
                }else{
                    mLlCarBottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_me:
                SPUtils.newIntance(mContext);
                // With no saved token the user goes to login instead of the user centre.
                if(TextUtils.isEmpty(SPUtils.getToken())){
                    Intent intentLogin=new Intent(mContext,TelLoginActivity.class);
                    startActivity(intentLogin);
                }else{
                    Intent intentMe=new Intent(this,UserCenterActivity.class);
                    startActivity(intentMe);
                }
                break;
            case R.id.tv_truck:
                // Switching mode only swaps tab colours, backgrounds and the visible panel.
                // Addresses, quotes and selections of both modes are kept.
                mTvTruck.setTextColor(Color.parseColor("#FF9700"));
                mTvCar.setTextColor(Color.parseColor("#FFFFFFFF"));
                mTvTruck.setBackgroundResource(R.drawable.shape_rec_tv);
                mTvCar.setBackgroundResource(R.drawable.shape_blank);
                mLlTruck.setVisibility(View.VISIBLE);
                mRlCar.setVisibility(View.GONE);
                break;
            case R.id.tv_car:
                mTvTruck.setTextColor(Color.parseColor("#FFFFFFFF"));
                mTvCar.setTextColor(Color.parseColor("#FF9700"));
                mTvCar.setBackgroundResource(R.drawable.shape_rec_tv);
                mTvTruck.setBackgroundResource(R.drawable.shape_blank);
                mLlTruck.setVisibility(View.GONE);
                mRlCar.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_msg:
                    Intent intentCurrentActivity=new Intent(mContext,PrivilegeActivity.class);
                    startActivity(intentCurrentActivity);
                break;
        }
    }

    /**
     * Places a passenger order from the last quote. Token, memberId and phone are read from
     * SPUtils, and the same phone is sent for pickup and drop-off. serviceTime is the current
     * minute. The loading dialog is shown in onBefore and dismissed in each of the three outcomes.
     */
    private void requestCommitPersonCarOrder() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        // Interval, mapTime and orderPrice are the values from the last requestPersonCarPrice
        // reply, not recomputed here. A changed pickup or drop-off must be re-quoted first.
        builder.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCcarTypeId=").append(personCarId)
                .append("ZICBDYCserviceTime=").append(getCurrentTime())
                .append("ZICBDYCbeginAddress=").append(carBeginAddress)
                .append("ZICBDYCbeginPhone=").append(SPUtils.getPhone())
                .append("ZICBDYCbeginLng=").append(carBeginLng)
                .append("ZICBDYCbeginLat=").append(carBeginLat)
                .append("ZICBDYCarriveAddress=").append(carEndAddress)
                .append("ZICBDYCarrivePhone=").append(SPUtils.getPhone())
                .append("ZICBDYCarriveLng=").append(carEndLng)
                .append("ZICBDYCarriveLat=").append(carEndLat)
                .append("ZICBDYCinterval=").append(personCarMapInterval)
                .append("ZICBDYCmapTime=").append(personCarMapTime)
                .append("ZICBDYCorderPrice=").append(personCarOrderPrice);

        LogUtils.showLog("bzl", "请求客运下单TOken>>>" + !TextUtils.isEmpty(SPUtils.getToken()));
        LogUtils.showLog("bzl", "请求生成客运订单选择的车型>>>" + personCarId);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.CREATE_PERSON_CAR_ORDER)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        shapeLoadingDialog.dismiss();
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog is created lazily and shared with requestCommitOrder;
                        // touches outside it do not cancel it.
                        if (shapeLoadingDialog == null) {
                            shapeLoadingDialog = new ShapeLoadingDialog(mContext);
                        }
                        shapeLoadingDialog.setLoadingText("玩命加载中...");
                        shapeLoadingDialog.setCanceledOnTouchOutside(false);
                        shapeLoadingDialog.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "生成客运订单>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Success only opens the confirmation dialog; no order data from the
                            // reply is kept.
                            if (code == 0) {
                                shapeLoadingDialog.dismiss();
                                showCallPersonCarOk();
                            } else {
                                shapeLoadingDialog.dismiss();
                                ToastUtils.showToast(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            shapeLoadingDialog.dismiss();
                            ToastUtils.showToast(mContext, "订单生成失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * A new confirmation dialog is created on each successful passenger order.
     */
    private void showCallPersonCarOk() {
        CommitCarOrderDialog callPersonCarDialog=new CommitCarOrderDialog(mContext);
        callPersonCarDialog.show();
    }

    /**
     * Re-quotes with wayListSend as the caller left it, without rebuilding wayList, so callers
     * serialise first. A non-zero code is ignored and the previous price stays on screen.
     */
    private void requestOrderPriceAndShow() {
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "中转站获取金额>>>"+response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if(code==0){
                                    JSONObject data = jsonObject.optJSONObject("data");
                                     final double orderPrice = data.optDouble("orderPrice");
                                    data.optDouble("mapInterval");
                                    data.optDouble("charging");
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTvPrice.setText("￥"+orderPrice);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                });
    }

    /**
     * Opens the shared phone dialog for waypoint 4. Both listeners are set again on each open so
     * the confirm button writes to center4Address and mTvCenterPhone4. An invalid number is
     * cleared and the dialog stays open; a valid one is shown, stored and the dialog closes.
     */
    private void showCenterPhone4() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picked contact comes back in onActivityResult and is written into this same
                // dialog through setPhone.
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvCenterPhone4.setVisibility(View.VISIBLE);
                    mTvCenterPhone4.setText(dialog.getPhone());
                    center4Address.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Phone dialog for waypoint 3. The confirm listener writes into center3Address, which
     * addCenterStation later requires to be non-empty.
     */
    private void showCenterPhone3() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvCenterPhone3.setVisibility(View.VISIBLE);
                    mTvCenterPhone3.setText(dialog.getPhone());
                    center3Address.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Phone dialog for waypoint 2, with the same validate-then-store flow.
     */
    private void showCenterPhone2() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvCenterPhone2.setVisibility(View.VISIBLE);
                    mTvCenterPhone2.setText(dialog.getPhone());
                    center2Address.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Phone dialog for waypoint 1. Its phone is read when wayList is serialised, so a phone set
     * after the last quote still reaches the order.
     */
    private void showCenterPhone1() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvCenterPhone1.setVisibility(View.VISIBLE);
                    mTvCenterPhone1.setText(dialog.getPhone());
                    center1Address.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Phone dialog for the end point. commitOrder refuses to proceed while endAddress.phone is
     * empty.
     */
    private void showEndPhoneDialog() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvEndPhone.setVisibility(View.VISIBLE);
                    mTvEndPhone.setText(dialog.getPhone());
                    endAddress.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Phone dialog for the start point. commitOrder checks startAddress.phone right after the
     * start label.
     */
    private void showBeginPhoneDialog() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts, REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog.checkOutPhone()){
                    ToastUtils.showToast(mContext,"请输入正确的手机号码");
                    dialog.clearPhone();
                }else{
                    mTvBeginPhone.setVisibility(View.VISIBLE);
                    mTvBeginPhone.setText(dialog.getPhone());
                    startAddress.phone= dialog.getPhone();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * List.remove(Object) drops the first element equal to the bean. Nothing changes if the bean
     * is not in wayList, for example when no rebuild has added it yet.
     */
    private void removeCenterStation(AddressBean addressBean) {
        wayList.remove(addressBean);
    }

    /**
     * Stamps sendTime with the current time to the minute using the pattern yyyy-MM-dd HH:mm, so
     * 2:05 pm ends in 14:05.
     */
    private void ininSendTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sendTime = formatter.format(currentTime);
    }

    /**
     * Same pattern as ininSendTime but returns the text without touching sendTime. The passenger
     * requests use it, so freight and passenger times stay separate.
     */
    private String getCurrentTime(){
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return  formatter.format(currentTime);
    }
    private void commitOrder() {
        // isLogin also fills the token field that the freight requests send, so this check must
        // come before requestOrderPrice.
        if (!isLogin()) {
            Intent intentLogin=new Intent(mContext,TelLoginActivity.class);
            startActivity(intentLogin);
        } else {
            SPUtils.newIntance(mContext);
            memberId = SPUtils.getMemberId();
            // Fields are checked in screen order: start label, start phone, end label, end phone.
            // Only the first failing check produces a toast.
            if ("请输入起始地".equals(mTvStartAddress.getText())) {
                ToastUtils.showToast(mContext, "请输入起始地");
            } else if (TextUtils.isEmpty(startAddress.phone)) {
                ToastUtils.showToast(mContext,"请选择起始地电话信息");
            } else if ("请输入目的地".equals(mTvEndAddress.getText())) {
                ToastUtils.showToast(mContext, "请输入目的地");
            } else if (TextUtils.isEmpty(endAddress.phone)) {
                ToastUtils.showToast(mContext,"请选择目的地电话信息");
            } else {
                // The quote-then-order chain starts only when every shown waypoint has an address
                // and a phone. requestOrderPrice stores the quote, and its CREATE_ORDER message
                // sends the order.
                if(addCenterStation()){
                    LogUtils.showLog("BZL", "wayList>>>" + wayList.toString());
                    wayListSend = getWayListSend(wayList);
                    LogUtils.showLog("BZL", "wayListSend>>>" + wayListSend);
                    LogUtils.showLog("BZL", "timeSend" + sendTime);
                    requestOrderPrice();
                }
            }
        }
    }

    /**
     * Loads passenger vehicle types for areaId into carDatas, then posts GET_CAR_TYPE so the tab
     * view is rebuilt on the handler. Network errors are ignored.
     */
    private void requestPersonCarType() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCareaId=").append(areaId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_CAR_TYPE_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的可用客运车辆类型>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                carDatas.clear();
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray carArray = data.optJSONArray("list");
                                // An empty list still posts GET_CAR_TYPE. After a city change the
                                // tab view is then rebuilt with no types, instead of keeping the
                                // old city's types.
                                if (carArray.length() == 0) {
                                    handler.sendEmptyMessage(GET_CAR_TYPE);
                                    LogUtils.showLog("bzl", "客运可用车辆集合数据>>>" + carDatas.toString());
                                } else {
                                    for (int i = 0; i < carArray.length(); i++) {
                                        JSONObject jsonObject1 = carArray.getJSONObject(i);
                                        MyCarViewBean myCarViewBean = new MyCarViewBean();
                                        myCarViewBean.carName = jsonObject1.optString("typeName");
                                        // Ids are kept as strings, unlike the int ids of freight
                                        // types, and personCarId is sent as that text.
                                        myCarViewBean.carId = jsonObject1.optString("id");
                                        carDatas.add(myCarViewBean);
                                    }
                                    handler.sendEmptyMessage(GET_CAR_TYPE);
                                    LogUtils.showLog("bzl", "客运可用车辆集合数据>>>" + carDatas.toString());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads freight vehicle types for areaId into mDatas, then posts GET_CAT_TYPE. The handler
     * builds the tabs and shows the default type's list prices.
     */
    private void requestCarType() {
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCareaId=").append(areaId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_CAT_TYPE_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "获取到可用车辆类型列表" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The getX methods throw on a missing or mistyped field. One bad entry
                            // therefore ends the loop in the catch; mDatas holds only the entries
                            // before it, and GET_CAT_TYPE is not posted.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                mDatas.clear();
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray list = data.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject1 = list.getJSONObject(i);
                                    ViewBean viewBean = new ViewBean();
                                    viewBean.iconId = jsonObject1.getString("icoId");
                                    viewBean.carName = jsonObject1.getString("typeName");
                                    viewBean.carId = jsonObject1.getInt("id");
                                    viewBean.minPrice = jsonObject1.getDouble("minPrice");
                                    viewBean.comprise = jsonObject1.getInt("comprise");
                                    viewBean.charging=jsonObject1.getDouble("charging");
                                    mDatas.add(viewBean);
                                }
                                LogUtils.showLog("BZL", "获取的车辆类型集合>>>" + mDatas.toString());
                                handler.sendEmptyMessage(GET_CAT_TYPE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Serialises waypoints as a JSON array in list order. Example: one waypoint at 30.5, 114.3
     * with address A and phone p gives
     * [{"addressLat":30.5,"addressLng":114.3,"addressInfo":"A","addressPhone":"p"}]. An empty list
     * gives []. A null address or phone leaves that key out, and a NaN coordinate throws, so that
     * waypoint is skipped.
     */
    private String getWayListSend(List<AddressBean> wayList) {
        JSONArray jsonArray = new JSONArray();
        for (AddressBean addressBean : wayList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressLat", addressBean.lat);
                jsonObject.put("addressLng", addressBean.lng);
                jsonObject.put("addressInfo", addressBean.address);
                jsonObject.put("addressPhone", addressBean.phone);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Strict rebuild used before ordering. Shown slots are checked in order 1 to 4, and each must
     * have a picked address and a phone. At the first gap it shows a toast and returns false,
     * leaving wayList with only the earlier waypoints.
     */
    private boolean addCenterStation() {
        wayList.clear();
        if (isCenterStation1Show()) {
            if ("按此输入中途站".equals(mTvcenterStation1.getText())){
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            }
            if(TextUtils.isEmpty(center1Address.phone)){
                ToastUtils.showToast(mContext, "请完善电话信息");
                return  false;
            }
            wayListAddAddress(center1Address);
        }
        if (isCenterStation2Show()) {
            if ("按此输入中途站".equals(mTvcenterStation2.getText())){
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            }
            if(TextUtils.isEmpty(center2Address.phone)){
                ToastUtils.showToast(mContext, "请完善电话信息");
                return  false;
            }
            wayListAddAddress(center2Address);
        }
        if (isCenterStation3Show()) {
            if ("按此输入中途站".equals(mTvcenterStation3.getText())){
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            }
            if(TextUtils.isEmpty(center3Address.phone)){
                ToastUtils.showToast(mContext, "请完善电话信息");
                return  false;
            }
            wayListAddAddress(center3Address);
        }
        if (isCenterStation4Show()) {
            if ("按此输入中途站".equals(mTvcenterStation4.getText())){
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            }
            if(TextUtils.isEmpty(center4Address.phone)){
                ToastUtils.showToast(mContext, "请完善电话信息");
                return  false;
            }
            wayListAddAddress(center4Address);
        }
        return true;
    }

    private void wayListAddAddress(AddressBean addressBean) {
        wayList.add(addressBean);
    }

    //报价用的中途站：显示着且已选好地址的中途站，按顺序
    private void wayListAddShownStations() {
        // Lenient rebuild used for quotes. Shown slots with a picked address are added in order 1
        // to 4, and phones are not checked.
        wayList.clear();
        if (isCenterStation1Show() && !"按此输入中途站".equals(mTvcenterStation1.getText())) {
            wayListAddAddress(center1Address);
        }
        if (isCenterStation2Show() && !"按此输入中途站".equals(mTvcenterStation2.getText())) {
            wayListAddAddress(center2Address);
        }
        if (isCenterStation3Show() && !"按此输入中途站".equals(mTvcenterStation3.getText())) {
            wayListAddAddress(center3Address);
        }
        if (isCenterStation4Show() && !"按此输入中途站".equals(mTvcenterStation4.getText())) {
            wayListAddAddress(center4Address);
        }
    }

    /**
     * Sends the freight order with the quote stored by requestOrderPrice. It runs only from the
     * CREATE_ORDER message, so mapInterval, mapTime and orderPrice are fresh. memo stays null
     * until ExtraServerActivity returns one.
     */
    private void requestCommitOrder() {
        if(isInitTime){
            ininSendTime();
        }
        String demo = AppContext.firstGetData();
        StringBuilder builder=new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCmemberId=").append(memberId)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginAddress=").append(startAddress.address)
                .append("ZICBDYCbeginPhone=").append(startAddress.phone)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveAddress=").append(endAddress.address)
                .append("ZICBDYCarrivePhone=").append(endAddress.phone)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend)
                .append("ZICBDYCinterval=").append(mapInterval)
                .append("ZICBDYCmapTime=").append(mapTime)
                .append("ZICBDYCmemo=").append(memo)
                .append("ZICBDYCorderPrice=").append(orderPrice)
                .append("ZICBDYCisAlways=").append(isAlways);
        LogUtils.showLog("BZL", "发送的时间>>>" + sendTime);
        LogUtils.showLog("BZL", "用户id>>>" + memberId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.CREATE_ORDER)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        shapeLoadingDialog.dismiss();
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (shapeLoadingDialog == null) {
                            shapeLoadingDialog = new ShapeLoadingDialog(mContext);
                        }
                        shapeLoadingDialog.setLoadingText("玩命加载中...");
                        shapeLoadingDialog.setCanceledOnTouchOutside(false);
                        shapeLoadingDialog.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "下订单>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On success, opens PayOrderActivity with the server's price, the
                            // member's account balance, the order id and the order number. Any
                            // missing field throws into the catch and shows the failure toast.
                            if(code==0){
                                JSONObject data = jsonObject.getJSONObject("data");
                                double orderPrice = data.getDouble("orderPrice");
                                String orderId = data.getString("id");
                                JSONObject member = data.getJSONObject("member");
                                String orderNo = data.getString("orderNo");
                                double accountPrice = member.getDouble("accountPrice");
                                Intent intent = new Intent(mContext, PayOrderActivity.class);
                                intent.putExtra("orderPrice", orderPrice);
                                intent.putExtra("accountPrice", accountPrice);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("orderNo", orderNo);
                                shapeLoadingDialog.dismiss();
                                startActivity(intent);
                            }else{
                                shapeLoadingDialog.dismiss();
                                ToastUtils.showToast(mContext, "订单生成失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            shapeLoadingDialog.dismiss();
                            ToastUtils.showToast(mContext, "订单生成失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * First step of placing a freight order. It re-quotes with the wayListSend that commitOrder
     * just built, stores distance, time and price, and posts CREATE_ORDER to send the order. A
     * failure stops the chain with a toast.
     */
    private void requestOrderPrice() {
        if(isInitTime){
            ininSendTime();
        }
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "获取到的订单金额是>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mapInterval = data.getDouble("mapInterval");
                                // The server's map time is read as an int and widened into the
                                // double field, and is sent back unchanged as mapTime.
                                mapTime = data.getInt("mapTime");
                                orderPrice = data.getDouble("orderPrice");
                                LogUtils.showLog("BZL","JSON解析出来的>>>mapInterval>>>" + mapInterval + "mapTime>>>" + mapTime + "orderPrice>>>" + orderPrice);
                                handler.sendEmptyMessage(CREATE_ORDER);
                            } else {
                                ToastUtils.showToast(mContext, "订单金额生成失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "订单金额生成失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * DialogActivity returns display text and sending text separately; onActivityResult stores
     * both.
     */
    private void showSelectTimeDialog() {
        Intent intentDialog=new Intent(mContext,DialogActivity.class);
        startActivityForResult(intentDialog,REQUEST_FOR_DIALOG_CODE);
    }

    /**
     * Reveals the first hidden slot in order 1 to 4. Slots emptied with their minus button are
     * reused first, so no more than four waypoints show at once. Example: with slots 1 and 3
     * shown, a tap shows slot 2.
     */
    private void showOrHindStation() {
        if (mLlCenterStation1.getVisibility() == View.GONE && mRlLine1.getVisibility() == View.GONE) {
            mLlCenterStation1.setVisibility(View.VISIBLE);
            mRlLine1.setVisibility(View.VISIBLE);
        } else if (mLlCenterStation2.getVisibility() == View.GONE && mRlLine2.getVisibility() == View.GONE) {
            mLlCenterStation2.setVisibility(View.VISIBLE);
            mRlLine2.setVisibility(View.VISIBLE);
        } else if (mLlCenterStation3.getVisibility() == View.GONE && mRlLine3.getVisibility() == View.GONE) {
            mLlCenterStation3.setVisibility(View.VISIBLE);
            mRlLine3.setVisibility(View.VISIBLE);
        } else if (mLlCenterStation4.getVisibility() == View.GONE && mRlLine4.getVisibility() == View.GONE) {
            mLlCenterStation4.setVisibility(View.VISIBLE);
            mRlLine4.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(mContext, "中途站数量已经达到最大限制");
        }
    }

    private Intent intentMap;

    /**
     * Besides answering, it stores the token in the field that the freight requests send. Callers
     * rely on this side effect.
     */
    public boolean isLogin() {
        SPUtils.newIntance(mContext);
        token = SPUtils.getToken();
        if(TextUtils.isEmpty(token)){
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen time replaces sendTime and turns off isInitTime, so later price and order
        // requests keep this time instead of stamping the current minute.
        if (REQUEST_FOR_DIALOG_CODE == requestCode && DialogActivity.RESULT_CODE_DIALOG == resultCode) {
            time = data.getStringExtra("time");
            sendTime=data.getStringExtra("timesend");
            mTvTime.setText(time);
            isInitTime=false;
        }
        // Picking a start clears isAlways because the route no longer matches an often-used one.
        // No quote is requested until an end or a waypoint arrives.
        if (REQUEST_FOR_START_ADDRESS_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            startAddress.lat = data.getDoubleExtra("lat", 0);
            startAddress.lng = data.getDoubleExtra("lng", 0);
            startAddress.address = data.getStringExtra("address");
            mTvStartAddress.setText(startAddress.address);
            LogUtils.showLog("BZL", "起始地址>>>" + startAddress.toString());
        }
        // Picking an end requests a start-to-end quote through the handler and switches
        // vehicle-type taps to server quotes.
        if (REQUEST_FOR_END_ADDRESS_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            endAddress.lat = data.getDoubleExtra("lat", 0);
            endAddress.lng = data.getDoubleExtra("lng", 0);
            endAddress.address = data.getStringExtra("address");
            mTvEndAddress.setText(endAddress.address);
            LogUtils.showLog("BZL", "终止地址>>>" + endAddress.toString());
            handler.sendEmptyMessage(GET_BEGIN_AND_END_PRICE);
            isAddressshow=true;
        }
        // A waypoint pick fills its bean, replaces the slot's placeholder text so the quote
        // rebuilds include it, and requests a quote covering all shown waypoints.
        if (REQUEST_FOR_CENTER_STATION1_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            // The bean can only be null if a field was cleared elsewhere; the guard keeps the
            // writes below from failing.
            if(center1Address==null){
                center1Address=new AddressBean();
            }
            center1Address.lat = data.getDoubleExtra("lat", 0);
            center1Address.lng = data.getDoubleExtra("lng", 0);
            center1Address.address = data.getStringExtra("address");
            mTvcenterStation1.setText(center1Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center1Address.toString());
            handler.sendEmptyMessage(GET_CENTER_STATION1_PRICE);
            isAddressshow=true;
        }
        // Slot 2 result, handled like slot 1.
        if (REQUEST_FOR_CENTER_STATION2_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            if(center2Address==null){
                center2Address=new AddressBean();
            }
            center2Address.lat = data.getDoubleExtra("lat", 0);
            center2Address.lng = data.getDoubleExtra("lng", 0);
            center2Address.address = data.getStringExtra("address");
            mTvcenterStation2.setText(center2Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center2Address.toString());
            handler.sendEmptyMessage(GET_CENTER_STATION2_PRICE);
            isAddressshow=true;
        }
        // Slot 3 result, handled like slot 1.
        if (REQUEST_FOR_CENTER_STATION3_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            if(center3Address==null){
                center3Address=new AddressBean();
            }
            center3Address.lat = data.getDoubleExtra("lat", 0);
            center3Address.lng = data.getDoubleExtra("lng", 0);
            center3Address.address = data.getStringExtra("address");
            mTvcenterStation3.setText(center3Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center3Address.toString());
            handler.sendEmptyMessage(GET_CENTER_STATION3_PRICE);
            isAddressshow=true;
        }
        // Slot 4 result. The GET_CENTER_STATION4_PRICE message reads the token from SPUtils,
        // unlike the quotes for slots 1 to 3.
        if (REQUEST_FOR_CENTER_STATION4_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            isAlways=0;
            if(center4Address==null){
                center4Address=new AddressBean();
            }
            center4Address.lat = data.getDoubleExtra("lat", 0);
            center4Address.lng = data.getDoubleExtra("lng", 0);
            center4Address.address = data.getStringExtra("address");
            mTvcenterStation4.setText(center4Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center4Address.toString());
            handler.sendEmptyMessage(GET_CENTER_STATION4_PRICE);
            isAddressshow=true;
        }
        // A contact pick returns no data when cancelled, so it returns early. Otherwise the
        // contact's id is read from its first row and all its phone rows are fetched.
        if (requestCode == REQUEST_FOR_PHONE_CODE) {
            if (data == null) {
                return;
            }
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Each number overwrites the previous one in the dialog, so the last phone row wins.
            // Spaces are removed first, so 12 34 becomes 1234.
            while (phone.moveToNext()) {
                String usernumber = phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                usernumber = usernumber.replace(" ", "");
                dialog.setPhone(usernumber);
            }
            phone.close();
        }
        // An empty memo is replaced by fixed text, so an order sent after ExtraServerActivity
        // returns always carries a memo.
        if(requestCode==REQUEST_FOR_EXTRA_SERVER_CODE&&resultCode==ExtraServerActivity.RESULT_CODE_GET_MEMO){
            memo = data.getStringExtra("memo");
            if(TextUtils.isEmpty(memo)){
                memo="无备注信息";
            }
            LogUtils.showLog("bzl", "获取到的memo>>>"+memo);
        }
        if(requestCode==REQUEST_FOR_CAR_END_ADDRESS_CODE&&resultCode==MapActivity.RESULT_CODE_FOR_CAR_END_ADDRESS_MAP){
            carEndAddress = data.getStringExtra("address");
            carEndLat = data.getDoubleExtra("lat", 0.0);
            carEndLng = data.getDoubleExtra("lng", 0.0);
            LogUtils.showLog("bzl", "客运下车地点>>>" + carEndAddress+"客运纬度>>>"+carEndLat+"客运经度>>>"+carEndLng);

            // The part before the first parenthesis gets the big style and the rest the small
            // style. Example: Park(North Gate) has its parenthesis at 4, so Park is big and (North
            // Gate) small.
            int end = carEndAddress.indexOf("(");
            int length = carEndAddress.length();
            SpannableString sp = new SpannableString(carEndAddress);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_big_style), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_small_style), end, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCarEndAddress.setText(sp);

            // A new drop-off triggers a passenger quote; it stops with a toast if no passenger
            // type is selected.
            requestPersonCarPrice();
        }
    }

    /**
     * A slot counts as shown only when both its row and its connecting line are visible;
     * showOrHindStation and the minus buttons change both together.
     */
    private boolean isCenterStation1Show() {
        return mLlCenterStation1.getVisibility() == View.VISIBLE && mRlLine1.getVisibility() == View.VISIBLE;
    }

    private boolean isCenterStation2Show() {
        return mLlCenterStation2.getVisibility() == View.VISIBLE && mRlLine2.getVisibility() == View.VISIBLE;
    }

    private boolean isCenterStation3Show() {
        return mLlCenterStation3.getVisibility() == View.VISIBLE && mRlLine3.getVisibility() == View.VISIBLE;
    }

    private boolean isCenterStation4Show() {
        return mLlCenterStation4.getVisibility() == View.VISIBLE && mRlLine4.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化 IMEI  版本号
     */
    private void initVersionLoc() {

        // Fills User.APKCODE and User.APKCODENAME as a side effect. The returned code is
        // discarded.
        getVerSionLoc();

        // 获取手机的IMEI号码
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // The device id is kept in the static User.IMEI for other code to read.
        String s = tm.getDeviceId();
        Log.e("cxcx", "" + s);
        User.IMEI = s;
    }

    /**
     * Stores the package's versionCode and versionName in User and returns the code, or returns 0
     * if the lookup throws.
     */
    public int getVerSionLoc() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            User.APKCODE = packInfo.versionCode;
            User.APKCODENAME = packInfo.versionName;
            return User.APKCODE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The location client is started here only if it is not already running. A new map click
        // listener is installed on every onStart.
        mBaiDuMap.setMyLocationEnabled(false);//关闭手机定位图层，只显示我们自己弄的地图标志，这样就不显示蓝色圆点了
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        // The marker bitmap must exist before the first location fix or map tap, since both draw
        // with it.
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.my_address);
        // A tap sets the passenger pickup. It moves the coordinates, clears all overlays and draws
        // one marker, then reverse-geocodes the point for display text and re-quotes.
        mBaiDuMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                carBeginLat = latLng.latitude;
                carBeginLng = latLng.longitude;

                LogUtils.showLog("bzl", "客运开始纬度>>>"+carBeginLat+"客运开始经度>>>"+carBeginLng);

                mBaiDuMap.clear();
                LatLng point = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
                mBaiDuMap.addOverlay(options);

                // A new GeoCoder is created for each tap, so several replies may be in flight at
                // once; each one writes the pickup text when it arrives.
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
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                        if(poiList!=null){
                            // With no nearby POI, the pickup text is district, street and street
                            // number joined without separators.
                            if(poiList.isEmpty()||poiList.size()==0){
                                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                                String address = addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                                mTvCarBeginAddress.setText(address);
                                carBeginAddress = address;
                            }else{
                                PoiInfo poiInfo = poiList.get(0);
                                // With POIs, the first one becomes name(address). Example: Mall
                                // and 1 Road give Mall(1 Road), whose parenthesis is at 4. The big
                                // style covers 0 to 5 and the small style 4 to 12.
                                carBeginAddress =poiInfo.name+"("+poiInfo.address+")";
                                SpannableString sp = new SpannableString(poiInfo.name+"("+poiInfo.address+")");
                                int end = (poiInfo.name + "(" + poiInfo.address + ")").indexOf("(");
                                int length = (poiInfo.name + "(" + poiInfo.address + ")").length();
                                sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_big_style), 0, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_small_style), end, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvCarBeginAddress.setText(sp);
                            }
                        }else{
                            ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                            String address = addressDetail.district + addressDetail.street + addressDetail.streetNumber;
                            mTvCarBeginAddress.setText(address);
                            carBeginAddress = address;
                        }
                        LogUtils.showLog("bzl", "客运开始地点>>>"+carBeginAddress);
                        // Re-quotes after every tap once the text is set. It stops with a toast
                        // until a drop-off is chosen.
                        requestPersonCarPrice();
                            }
                });
            }
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps to the map's own handling; only plain map taps
                // move the pickup.
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView.
        mMapView.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // 停止百度定位
        mBaiDuMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initData. Unregistering here matches that lifetime.
        unregisterReceiver(myBroadCastReceiver);
        unregisterReceiver(myOftenAddressBroadCastReceiver);
        mMapView.onDestroy();
    }

    /**
     * Applies an often-used route from a broadcast. It fills start and end with their phones, then
     * uses isWay as the waypoint count to show and fill slots 1 to isWay, hide the rest and
     * request a quote. A count outside 0 to 4 fills start and end but leaves the slots unchanged
     * and requests nothing.
     */
    private void setOftenAddress(OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean oftenAddress) {
        isAlways=1;
        startAddress.address=oftenAddress.beginAddress;
        startAddress.phone=oftenAddress.beginPhone;
        startAddress.lat=oftenAddress.beginLat;
        startAddress.lng=oftenAddress.beginLng;
        mTvStartAddress.setText(startAddress.address);
        mTvBeginPhone.setVisibility(View.VISIBLE);
        mTvBeginPhone.setText(startAddress.phone);

        endAddress.address=oftenAddress.arriveAddress;
        endAddress.phone=oftenAddress.arrivePhone;
        endAddress.lat=oftenAddress.arriveLat;
        endAddress.lng=oftenAddress.arriveLng;
        mTvEndAddress.setText(endAddress.address);
        mTvEndPhone.setVisibility(View.VISIBLE);
        mTvEndPhone.setText(endAddress.phone);

        // Each case hides the slots beyond the count. Because the quote rebuilds wayList from
        // shown slots, hidden ones left over from earlier edits drop out.
        switch (oftenAddress.isWay){
            case 0:
                isAddressshow=true;
                mLlCenterStation1.setVisibility(View.GONE);
                mRlLine1.setVisibility(View.GONE);
                mLlCenterStation2.setVisibility(View.GONE);
                mRlLine2.setVisibility(View.GONE);
                mLlCenterStation3.setVisibility(View.GONE);
                mRlLine3.setVisibility(View.GONE);
                mLlCenterStation4.setVisibility(View.GONE);
                mRlLine4.setVisibility(View.GONE);
                // No waypoints: quote start to end directly.
                requestPriceByBeginAndEnd();
                break;
            case 1:
                isAddressshow=true;
                mLlCenterStation1.setVisibility(View.VISIBLE);
                mRlLine1.setVisibility(View.VISIBLE);
                mLlCenterStation2.setVisibility(View.GONE);
                mRlLine2.setVisibility(View.GONE);
                mLlCenterStation3.setVisibility(View.GONE);
                mRlLine3.setVisibility(View.GONE);
                mLlCenterStation4.setVisibility(View.GONE);
                mRlLine4.setVisibility(View.GONE);

                center1Address.address=oftenAddress.wayAddress1;
                center1Address.phone=oftenAddress.wayPhone1;
                center1Address.lat=oftenAddress.wayLat1;
                center1Address.lng=oftenAddress.wayLng1;
                mTvcenterStation1.setText(center1Address.address);
                mTvCenterPhone1.setVisibility(View.VISIBLE);
                mTvCenterPhone1.setText(center1Address.phone);

                // The quote's rebuild picks up slot 1 because it is now shown and its label holds
                // the route's address.
                requestPriceByCenterStation1();
                break;

            case 2:
                isAddressshow=true;
                mLlCenterStation1.setVisibility(View.VISIBLE);
                mRlLine1.setVisibility(View.VISIBLE);

                mLlCenterStation2.setVisibility(View.VISIBLE);
                mRlLine2.setVisibility(View.VISIBLE);

                mLlCenterStation3.setVisibility(View.GONE);
                mRlLine3.setVisibility(View.GONE);
                mLlCenterStation4.setVisibility(View.GONE);
                mRlLine4.setVisibility(View.GONE);

                center1Address.address=oftenAddress.wayAddress1;
                center1Address.phone=oftenAddress.wayPhone1;
                center1Address.lat=oftenAddress.wayLat1;
                center1Address.lng=oftenAddress.wayLng1;

                center2Address.address=oftenAddress.wayAddress2;
                center2Address.phone=oftenAddress.wayPhone2;
                center2Address.lat=oftenAddress.wayLat2;
                center2Address.lng=oftenAddress.wayLng2;

                mTvcenterStation1.setText(center1Address.address);
                mTvCenterPhone1.setText(center1Address.phone);
                mTvcenterStation2.setText(center2Address.address);
                mTvCenterPhone2.setText(center2Address.phone);

                mTvCenterPhone1.setVisibility(View.VISIBLE);
                mTvCenterPhone2.setVisibility(View.VISIBLE);

                // Two waypoints: slots 1 and 2 are filled before the quote so that the rebuild
                // includes both.
                requestPriceByCenterStation2();
                break;

            case 3:
                isAddressshow=true;
                mLlCenterStation1.setVisibility(View.VISIBLE);
                mRlLine1.setVisibility(View.VISIBLE);

                mLlCenterStation2.setVisibility(View.VISIBLE);
                mRlLine2.setVisibility(View.VISIBLE);

                mLlCenterStation3.setVisibility(View.VISIBLE);
                mRlLine3.setVisibility(View.VISIBLE);

                mLlCenterStation4.setVisibility(View.GONE);
                mRlLine4.setVisibility(View.GONE);

                center1Address.address=oftenAddress.wayAddress1;
                center1Address.phone=oftenAddress.wayPhone1;
                center1Address.lat=oftenAddress.wayLat1;
                center1Address.lng=oftenAddress.wayLng1;

                center2Address.address=oftenAddress.wayAddress2;
                center2Address.phone=oftenAddress.wayPhone2;
                center2Address.lat=oftenAddress.wayLat2;
                center2Address.lng=oftenAddress.wayLng2;

                center3Address.address=oftenAddress.wayAddress3;
                center3Address.phone=oftenAddress.wayPhone3;
                center3Address.lat=oftenAddress.wayLat3;
                center3Address.lng=oftenAddress.wayLng3;

                mTvcenterStation1.setText(center1Address.address);
                mTvCenterPhone1.setText(center1Address.phone);
                mTvcenterStation2.setText(center2Address.address);
                mTvCenterPhone2.setText(center2Address.phone);
                mTvcenterStation3.setText(center3Address.address);
                mTvCenterPhone3.setText(center3Address.phone);

                mTvCenterPhone1.setVisibility(View.VISIBLE);
                mTvCenterPhone2.setVisibility(View.VISIBLE);
                mTvCenterPhone3.setVisibility(View.VISIBLE);

                // Three waypoints: slots 1 to 3 are filled before the quote.
                requestPriceByCenterStation3();
                break;

            case 4:
                isAddressshow=true;
                mLlCenterStation1.setVisibility(View.VISIBLE);
                mRlLine1.setVisibility(View.VISIBLE);

                mLlCenterStation2.setVisibility(View.VISIBLE);
                mRlLine2.setVisibility(View.VISIBLE);

                mLlCenterStation3.setVisibility(View.VISIBLE);
                mRlLine3.setVisibility(View.VISIBLE);

                mLlCenterStation4.setVisibility(View.VISIBLE);
                mRlLine4.setVisibility(View.VISIBLE);

                center1Address.address=oftenAddress.wayAddress1;
                center1Address.phone=oftenAddress.wayPhone1;
                center1Address.lat=oftenAddress.wayLat1;
                center1Address.lng=oftenAddress.wayLng1;

                center2Address.address=oftenAddress.wayAddress2;
                center2Address.phone=oftenAddress.wayPhone2;
                center2Address.lat=oftenAddress.wayLat2;
                center2Address.lng=oftenAddress.wayLng2;

                center3Address.address=oftenAddress.wayAddress3;
                center3Address.phone=oftenAddress.wayPhone3;
                center3Address.lat=oftenAddress.wayLat3;
                center3Address.lng=oftenAddress.wayLng3;

                center4Address.address=oftenAddress.wayAddress4;
                center4Address.phone=oftenAddress.wayPhone4;
                center4Address.lat=oftenAddress.wayLat4;
                center4Address.lng=oftenAddress.wayLng4;

                mTvcenterStation1.setText(center1Address.address);
                mTvCenterPhone1.setText(center1Address.phone);
                mTvcenterStation2.setText(center2Address.address);
                mTvCenterPhone2.setText(center2Address.phone);
                mTvcenterStation3.setText(center3Address.address);
                mTvCenterPhone3.setText(center3Address.phone);
                mTvcenterStation4.setText(center4Address.address);
                mTvCenterPhone4.setText(center4Address.phone);

                mTvCenterPhone1.setVisibility(View.VISIBLE);
                mTvCenterPhone2.setVisibility(View.VISIBLE);
                mTvCenterPhone3.setVisibility(View.VISIBLE);
                mTvCenterPhone4.setVisibility(View.VISIBLE);

                // Four waypoints: all slots are filled, and the quote takes its token from
                // SPUtils.
                requestPriceByCenterStation4();
                break;
        }

    }

    /**
     * On a city change, reloads areaId and both vehicle type lists. The replies rebuild the tab
     * views through GET_CAT_TYPE and GET_CAR_TYPE.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog("bzl", "接收到广播");
            SPUtils.newIntance(mContext);
            areaId = SPUtils.getCheckCityId();
            requestCarType();
            requestPersonCarType();
        }
    }
    /**
     * Receives a saved route as the serializable extra oftenAddress and hands it to
     * setOftenAddress.
     */
    private class MyOftenAddressBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog("bzl", "接收到常用路线的广播");
                OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean oftenAddress= (OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean) intent.getSerializableExtra("oftenAddress");
                setOftenAddress(oftenAddress);

        }
    }

    /**
     * Clears every overlay, including a marker from an earlier map tap, and draws the marker at
     * the fix.
     */
    private void drawLocation(BDLocation location) {
        mBaiDuMap.clear();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
        mBaiDuMap.addOverlay(options);
    }

    /**
     * Feeds each fix into the map's location data. Only the first fix centers the map, draws the
     * marker and sets the passenger pickup.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiDuMap.setMyLocationData(locationData);

            // 当第一次进入当前界面时，给百度地图设置一个中心点
            if (isFirstIn) {
                drawLocation(location);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiDuMap.animateMapStatus(msu);
                isFirstIn = false;
                // The text from the fix is used right away. The reverse geocode below can replace
                // it with a POI name when its reply arrives.
                Address address = location.getAddress();
                final String addressDetail = address.district +address.street+ address.streetNumber;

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
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                        if(poiList!=null){
                            if(poiList.isEmpty()||poiList.size()==0){
                                mTvCarBeginAddress.setText(addressDetail);
                                carBeginAddress = addressDetail;
                            }else{
                                PoiInfo poiInfo = poiList.get(0);
                                carBeginAddress =poiInfo.name+"("+poiInfo.address+")";
                                SpannableString sp = new SpannableString(poiInfo.name+"("+poiInfo.address+")");
                                int end = (poiInfo.name + "(" + poiInfo.address + ")").indexOf("(");
                                int length = (poiInfo.name + "(" + poiInfo.address + ")").length();
                                sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_big_style), 0, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new TextAppearanceSpan(mContext, R.style.text_small_style), end, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvCarBeginAddress.setText(sp);
                            }
                        }else{
                            mTvCarBeginAddress.setText(addressDetail);
                            carBeginAddress = addressDetail;
                        }

                    }
                });
                // Sets the fallback text and the pickup coordinates at once, so a quote requested
                // before the geocode reply still has a pickup.
                mTvCarBeginAddress.setText(addressDetail);
                carBeginAddress = addressDetail;
                carBeginLat = location.getLatitude();
                carBeginLng = location.getLongitude();

                LogUtils.showLog("bzl", "第一次定位的客运上车地点>>>>"+carBeginAddress+"上车纬度>>>"+carBeginLat+"上车经度>>>"+carBeginLng);
            }
        }

    }

    /**
     * Quotes a passenger trip from the pickup and drop-off fields with the selected type. Both
     * guards only show a toast. On success the result is stored and GET_PERSON_CAR_PRICE updates
     * the panel; errors and non-zero codes are ignored.
     */
    private void requestPersonCarPrice() {
        if(TextUtils.isEmpty(personCarId)){
            ToastUtils.showToast(mContext,"该城市暂无可用车型");
            return;
        }
        if(TextUtils.isEmpty(carEndAddress)){
            ToastUtils.showToast(mContext, "请选择下车地点");
            return;
        }
        String demo = AppContext.firstGetData();
        StringBuilder builder = new StringBuilder(demo);
        builder.append("ZICBDYCcarTypeId=").append(personCarId)
                .append("ZICBDYCserviceTime=").append(getCurrentTime())
                .append("ZICBDYCbeginLng=").append(carBeginLng)
                .append("ZICBDYCbeginLat=").append(carBeginLat)
                .append("ZICBDYCarriveLng=").append(carEndLng)
                .append("ZICBDYCarriveLat=").append(carEndLat);
        LogUtils.showLog("bzl", "请求客运订单金额选择的车型>>>"+personCarId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, builder.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_PERSON_CAR_ORDER_PRICE)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的客运价格>>>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                personCarMapInterval = data.optDouble("mapInterval");
                                // mapTime is stored as the raw number that the handler divides
                                // into minutes or hours.
                                personCarMapTime = data.optInt("mapTime");
                                personCarOrderPrice = data.optDouble("orderPrice");
                                handler.sendEmptyMessage(GET_PERSON_CAR_PRICE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private ListView mListView;
    /**
     * True after a search row is tapped. It keeps later search replies from reopening the list
     * until onKeyDown sees a delete key.
     */
    private boolean isListViewShow=false;
    /**
     * Fills the drop-off search list from a POI reply. Entries without a location are skipped. A
     * tapped row sets the drop-off and requests a passenger quote.
     */
    OnGetPoiSearchResultListener onGetPoiSearchResultListener =new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if(poiResult.getAllPoi()!=null&&poiResult!=null&&!poiResult.getAllPoi().isEmpty()){
                if(poiResult.getAllPoi().size()>0){
                    if(!isListViewShow) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                        // The list is cleared and refilled even while hidden, so the adapter
                        // created below always shows the latest reply.
                        listAddress.clear();
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        String name = poiResult.getAllPoi().get(i).name;
                        String address= poiResult.getAllPoi().get(i).address;
                        // Only POIs with coordinates are kept, because a drop-off needs them for
                        // the quote.
                        if(poiResult.getAllPoi().get(i).location!=null){
                            double latitude = poiResult.getAllPoi().get(i).location.latitude;
                            double longitude =poiResult.getAllPoi().get(i).location.longitude;
                            AddressBean addressBean=new AddressBean();
                            addressBean.lat=latitude;
                            addressBean.lng=longitude;
                            addressBean.address=name;
                            addressBean.addressDetail=address;
                            listAddress.add(addressBean);
                            LogUtils.showLog("bzl", "搜索附近地点集合数据>>>" + listAddress.toString());
                        }
                    }
                    // A new adapter and click listener are set for each reply. The listener reads
                    // from this adapter, which wraps listAddress.
                    myCarSerachAdapter = new MyCarSerachAdapter(listAddress);
                    mListView.setAdapter(myCarSerachAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            isListViewShow=true;
                            AddressBean addressBean = myCarSerachAdapter.getItem(position);
                            mListView.setVisibility(View.GONE);
                            // The drop-off text is the POI's street address, not its name, whereas
                            // the MapActivity path stores the returned address string.
                            carEndAddress = addressBean.addressDetail;
                            carEndLat = addressBean.lat;
                            carEndLng = addressBean.lng;
                            LogUtils.showLog("bzl", "客运下车地点>>>" + carEndAddress+"客运纬度>>>"+carEndLat+"客运经度>>>"+carEndLng);
                            requestPersonCarPrice();
                        }
                    });
                }else{
                    // A reply with an empty POI list also reaches a no-results toast, through the
                    // outer else.
                    ToastUtils.showToast(mContext,"没有搜索结果");
                }
            }else{
                ToastUtils.showToast(mContext,"没有搜索结果");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Passenger type tabs. A fresh view is inflated for each position, with only the type name
     * set.
     */
    private class MyCarAdapter extends CarScrollViewAdapter {

        public MyCarAdapter(List<MyCarViewBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.view_item_car_tabview, null);
            TextView tvCarName = (TextView) view.findViewById(R.id.tv_car_tab_title);
            MyCarViewBean myCarViewBean = datas.get(position);
            tvCarName.setText(myCarViewBean.carName);
            return view;
        }
    }

    /**
     * Freight type tabs. A fresh view is inflated for each position. iconId 1 to 7 picks the icon
     * selector and sets the name; any other iconId leaves the default image and no name.
     */
    private class MyAdapter extends ScrollViewAdapter {

        public MyAdapter(List<ViewBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getApplicationContext(), R.layout.view_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_mini_bus);
            TextView tv = (TextView) view.findViewById(R.id.tv_mini_bus);
            ViewBean viewBean = getItem(position);
            if (viewBean.iconId.equals("1")) {
                img.setImageResource(R.drawable.selector_minibus);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("2")) {
                img.setImageResource(R.drawable.selector_jinbei);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("3")) {
                img.setImageResource(R.drawable.selector_dfyf);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("4")) {
                img.setImageResource(R.drawable.selector_pbc);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("5")) {
                img.setImageResource(R.drawable.selector_jc);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("6")) {
                img.setImageResource(R.drawable.selector_suv);
                tv.setText(viewBean.carName);
            } else if (viewBean.iconId.equals("7")) {
                img.setImageResource(R.drawable.selector_swc);
                tv.setText(viewBean.carName);
            }
            return view;
        }
    }
    /**
     * Suggestion results are not used; the POI search listener handles search replies.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A delete key press resets isListViewShow, so the next search reply shows the list again.
        if(keyCode==KeyEvent.KEYCODE_DEL){
            isListViewShow=false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
