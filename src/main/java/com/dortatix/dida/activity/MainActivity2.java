/*
 * Collects a delivery order on one screen and submits it: vehicle type, service time, start and
 * end addresses with contact phones, and up to four intermediate stops. Clicks open MapActivity,
 * DialogActivity or the contacts picker for a result, and onActivityResult writes what comes back
 * into the AddressBean fields and their text views. On commit the input is validated and the
 * visible stops are collected into wayList and serialized to JSON. An encrypted price request is
 * sent next; only after it succeeds does the handler trigger the encrypted order-creation request,
 * whose reply opens PayOrderActivity. One CheckPhoneDialog is shared by all six phone targets, and
 * isLogin must run before the requests because it loads the token they send.
 */
package com.dortatix.dida.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.bean.AddressBean;
import com.dortatix.dida.bean.User;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.CheckPhoneDialog;
import com.dortatix.dida.view.MySelectView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity and fills its hooks for layout, views, data and listeners. initListener
 * registers this activity as the click listener of every tappable view, and dealOhterClick
 * switches on the view id to act on each one.
 */
public class MainActivity2 extends BaseActivity {
    private RelativeLayout mRlMe;
    private TextView mTvTruck;
    private TextView mTvCar;
    private TextView mTvTime;
    private RelativeLayout mRlTime;
    private RelativeLayout mRlExtraServer;
    private Button mBtnCommitOrder;
    private ImageView mImgJia;
    private LinearLayout mLlCenterStation1;
    private RelativeLayout mRlLine1;
    private ImageView mImgJian1;
    private LinearLayout mLlCenterStation2;
    private RelativeLayout mRlLine2;
    private ImageView mImgJian2;
    private LinearLayout mLlCenterStation3;
    private RelativeLayout mRlLine3;
    private ImageView mImgJian3;
    private LinearLayout mLlCenterStation4;
    private RelativeLayout mRlLine4;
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
    /**
     * A single Intent is reused for all six map picks; only the request code passed with it tells
     * onActivityResult which address the result belongs to.
     */
    private Intent intentMap;
    /**
     * Message code that requestOrderPrice sends once the price reply parses; the handler answers
     * it by calling requestCommitOrder.
     */
    private static final int CREATE_ORDER = 16;
    /**
     * Intermediate stops in submission order. addCenterStation clears and rebuilds it on every
     * commit from the shown stops 1 to 4, so it is only trustworthy right after that call.
     */
    private List<AddressBean> wayList = new ArrayList<>();
    private ImageView mImgBeginPhone;
    private TextView mTvBeginPhone;
    private ImageView mImgEndPhone;
    private TextView mTvEndPhone;
    private ImageView mImgCenterPhone1;
    private TextView mTvCenterPhone1;
    private ImageView mImgCenterPhone2;
    private TextView mTvCenterPhone2;
    private ImageView mImgCenterPhone3;
    private TextView mTvCenterPhone3;
    private ImageView mImgCenterPhone4;
    private TextView mTvCenterPhone4;
    private MySelectView mSelectView;
    /**
     * Created lazily by whichever show*Phone method runs first and reused afterwards. Each of
     * those methods replaces both listeners, so the last one called decides which address receives
     * the number. onActivityResult also writes picked contact numbers into it.
     */
    private CheckPhoneDialog dialog;
    //车辆类型id
    private String carTypeId = "1";
    /**
     * Display text for the chosen time; the value sent to the server lives separately in sendTime.
     */
    private String time;
    /**
     * Contact picker opened from the phone dialog; its result comes back under
     * REQUEST_FOR_PHONE_CODE.
     */
    Intent intentToContacts = new Intent(Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI);
    /**
     * The six address beans are filled in place: lat, lng and address come from map results, and
     * phone comes from the dialog's positive button. A center bean is swapped for a fresh one when
     * its stop is removed, so a stop added again later starts empty.
     */
    private AddressBean startAddress = new AddressBean();
    private AddressBean endAddress = new AddressBean();
    private AddressBean center1Address = new AddressBean();
    private AddressBean center2Address = new AddressBean();
    private AddressBean center3Address = new AddressBean();
    private AddressBean center4Address = new AddressBean();
    /**
     * Starts as the current time in "yyyy-MM-dd HH:mm" and is overwritten by the "timesend" extra
     * when a time is picked. It is sent as serviceTime in both requests.
     */
    private String sendTime;
    /**
     * Set by commitOrder just before the price request and echoed in the create request.
     */
    private String memberId;
    /**
     * Loaded by isLogin, which commitOrder calls first, so both requests send the token read
     * during that commit.
     */
    private String token;
    /**
     * JSON array text built from wayList by getWayListSend. It is sent unchanged in both the price
     * request and the create request.
     */
    private String wayListSend;
    /**
     * These three are written from the price reply and sent back in the create request, so they
     * hold the values from the most recent successful price call.
     */
    private double mapInterval;
    private double mapTime;
    private double orderPrice;
    private LinearLayout mLlTruck;
    private RelativeLayout mRlCar;
    /**
     * City id read in initData and sent by requestCarType.
     */
    private String areaId;
    /**
     * Built with the no-argument constructor during activity construction, so it is tied to the
     * main thread's looper and handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_ORDER:
                    // Order creation runs from this queued message rather than directly inside the
                    // price callback.
                    requestCommitOrder();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Each cast must match the view type declared for that id in the layout, or findViewById's
        // result will fail the cast at startup.
        mRlMe = (RelativeLayout) findViewById(R.id.rl_me);
        mTvTruck = (TextView) findViewById(R.id.tv_truck);
        mTvCar = (TextView) findViewById(R.id.tv_car);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mRlExtraServer = (RelativeLayout) findViewById(R.id.rl_extra_server);
        mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);
        mImgJia = (ImageView) findViewById(R.id.img_jia);
        // Each intermediate stop has a LinearLayout and a RelativeLayout. The code treats a stop
        // as shown only when both are VISIBLE, so the id paired here decides which two views move
        // together.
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
        mSelectView = (MySelectView) findViewById(R.id.my_select_view);
        mLlTruck = (LinearLayout) findViewById(R.id.ll_truck);
        mRlCar = (RelativeLayout) findViewById(R.id.rl_car);
    }

    @Override
    public void initData() {
        // SPUtils.newIntance(mContext) is called before each group of SPUtils getters throughout
        // this class.
        SPUtils.newIntance(mContext);
        // Must be read before requestCarType below, which sends it.
        areaId = SPUtils.getCheckCityId();
        // Stores the version and device id in User statics before any request starts.
        initVersionLoc();
        intentMap = new Intent(this, MapActivity.class);
        // The "tag" extra is 1 for every map pick made from this screen.
        intentMap.putExtra("tag", 1);
        // Gives the order a default time of now, so an order can be priced without ever opening
        // the time dialog.
        ininSendTime();
        requestCarType();
    }

    @Override
    public void initListener() {
        mTvTruck.setOnClickListener(this);
        mTvCar.setOnClickListener(this);
        mRlMe.setOnClickListener(this);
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
        mSelectView.setOnCheckedListener(new MySelectView.OnCheckedListener() {
            @Override
            public void onChecked(int position) {
                // The position becomes the id without any offset; for example, position 2 is sent
                // as carTypeId "2".
                carTypeId = String.valueOf(position);
                LogUtils.showLog("BZL", "选择的车辆类型是" + carTypeId);
            }
        });
    }

    /**
     * Request codes 33 to 40 and 50 are distinct, so onActivityResult can tell each returning
     * screen apart by the code alone.
     */
    public static final int REQUEST_FOR_DIALOG_CODE = 33;//弹出时间选择器
    public static final int REQUEST_FOR_START_ADDRESS_CODE = 34;//起始地址
    public static final int REQUEST_FOR_END_ADDRESS_CODE = 35;//终止地址
    public static final int REQUEST_FOR_CENTER_STATION1_CODE = 36;//中途站1
    public static final int REQUEST_FOR_CENTER_STATION2_CODE = 37;//中途站2
    public static final int REQUEST_FOR_CENTER_STATION3_CODE = 38;//中途站3
    public static final int REQUEST_FOR_CENTER_STATION4_CODE = 39;//中途站4
    public static final int REQUEST_FOR_EXTRA_SERVER_CODE = 40;//附加服务
    public static final int REQUEST_FOR_PHONE_CODE = 50;// 联系人


    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            // The two tabs swap highlight backgrounds and show either the truck panel or the car
            // panel. carTypeId is not changed here.
            case R.id.tv_truck:
                mTvTruck.setBackgroundResource(R.drawable.shape_rec_tv);
                mTvCar.setBackgroundResource(R.drawable.shape_blank);
                mLlTruck.setVisibility(View.VISIBLE);
                mRlCar.setVisibility(View.GONE);
                break;
            case R.id.tv_car:
                mTvCar.setBackgroundResource(R.drawable.shape_rec_tv);
                mTvTruck.setBackgroundResource(R.drawable.shape_blank);
                mLlTruck.setVisibility(View.GONE);
                mRlCar.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_me:
                // Opens the login screen when no token is stored, otherwise the user center.
                SPUtils.newIntance(mContext);
                if (TextUtils.isEmpty(SPUtils.getToken())) {
                    Intent intentLogin = new Intent(mContext, TelLoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intentMe = new Intent(this, UserCenterActivity.class);
                    startActivity(intentMe);
                }
                break;
            case R.id.rl_time:
                showSelectTimeDialog();
                break;
            case R.id.rl_extra_server:
                Intent intentExtraServer = new Intent(this, ExtraServerActivity.class);
                startActivityForResult(intentExtraServer, REQUEST_FOR_EXTRA_SERVER_CODE);
                break;
            case R.id.btn_commit_order:
                commitOrder();
                break;
            // Reveals the next hidden intermediate stop; see showOrHindStation.
            case R.id.img_jia:
                showOrHindStation();
                break;
            case R.id.start_address:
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
                // Acts only on a stop that is fully shown. The label goes back to the exact
                // placeholder text that addCenterStation compares against to detect an unset
                // address. The old bean is dropped from wayList and replaced.
                if (mLlCenterStation1.getVisibility() == View.VISIBLE && mRlLine1.getVisibility() == View.VISIBLE) {
                    mLlCenterStation1.setVisibility(View.GONE);
                    mRlLine1.setVisibility(View.GONE);
                    mTvCenterPhone1.setVisibility(View.GONE);
                    mTvcenterStation1.setText("按此输入中途站");
                    mTvCenterPhone1.setText("");
                    removeCenterStation(center1Address);
                    center1Address = new AddressBean();
                }
                break;
            case R.id.center_station2:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION2_CODE);
                break;
            case R.id.img_phone2:
                showCenterPhone2();
                break;
            case R.id.img_jian2:
                // Same removal as stop 1, applied to stop 2's views and bean.
                if (mLlCenterStation2.getVisibility() == View.VISIBLE && mRlLine2.getVisibility() == View.VISIBLE) {
                    mLlCenterStation2.setVisibility(View.GONE);
                    mRlLine2.setVisibility(View.GONE);
                    mTvCenterPhone2.setVisibility(View.GONE);
                    mTvcenterStation2.setText("按此输入中途站");
                    mTvCenterPhone2.setText("");
                    removeCenterStation(center2Address);
                    center2Address = new AddressBean();
                }
                break;
            case R.id.center_station3:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION3_CODE);
                break;
            case R.id.img_phone3:
                showCenterPhone3();
                break;
            case R.id.img_jian3:
                // Hides stop 3, restores its placeholder label and replaces its bean.
                if (mLlCenterStation3.getVisibility() == View.VISIBLE && mRlLine3.getVisibility() == View.VISIBLE) {
                    mLlCenterStation3.setVisibility(View.GONE);
                    mRlLine3.setVisibility(View.GONE);
                    mTvCenterPhone3.setVisibility(View.GONE);
                    mTvcenterStation3.setText("按此输入中途站");
                    removeCenterStation(center3Address);
                    center3Address = new AddressBean();
                }
                break;
            case R.id.center_station4:
                startActivityForResult(intentMap, REQUEST_FOR_CENTER_STATION4_CODE);
                break;
            case R.id.img_phone4:
                showCenterPhone4();
                break;
            case R.id.img_jian4:
                // Same removal as stop 1, applied to stop 4's views and bean.
                if (mLlCenterStation4.getVisibility() == View.VISIBLE && mRlLine4.getVisibility() == View.VISIBLE) {
                    mLlCenterStation4.setVisibility(View.GONE);
                    mRlLine4.setVisibility(View.GONE);
                    mTvCenterPhone4.setVisibility(View.GONE);
                    mTvcenterStation4.setText("按此输入中途站");
                    mTvCenterPhone4.setText("");
                    removeCenterStation(center4Address);
                    center4Address = new AddressBean();
                }
                break;
            // End address uses the shared map intent; the request code 35 tells the result apart.
            case R.id.end_address:
                startActivityForResult(intentMap, REQUEST_FOR_END_ADDRESS_CODE);
                break;
            case R.id.img_end_phone:
                showEndPhoneDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Because the one dialog is shared, its listeners are reassigned before showing, so that
     * confirming writes into stop 4's label and bean. The same pattern is repeated for the other
     * five targets below.
     */
    private void showCenterPhone4() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contact is handled in onActivityResult, which pushes the number into
                // this same dialog instance.
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is made visible and shows the same string stored in the bean, so what
                // the user sees matches what will be sent.
                mTvCenterPhone4.setVisibility(View.VISIBLE);
                mTvCenterPhone4.setText(dialog.getPhone());
                center4Address.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as showCenterPhone4, but confirming writes stop 3's label and center3Address.phone.
     */
    private void showCenterPhone3() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvCenterPhone3.setVisibility(View.VISIBLE);
                mTvCenterPhone3.setText(dialog.getPhone());
                center3Address.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as showCenterPhone4, but confirming writes stop 2's label and center2Address.phone.
     */
    private void showCenterPhone2() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvCenterPhone2.setVisibility(View.VISIBLE);
                mTvCenterPhone2.setText(dialog.getPhone());
                center2Address.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same as showCenterPhone4, but confirming writes stop 1's label and center1Address.phone.
     */
    private void showCenterPhone1() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvCenterPhone1.setVisibility(View.VISIBLE);
                mTvCenterPhone1.setText(dialog.getPhone());
                center1Address.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern, but confirming writes the end label and endAddress.phone, which commitOrder
     * requires to be non-empty.
     */
    private void showEndPhoneDialog() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvEndPhone.setVisibility(View.VISIBLE);
                mTvEndPhone.setText(dialog.getPhone());
                endAddress.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern, but confirming writes the start label and startAddress.phone, which
     * commitOrder requires to be non-empty.
     */
    private void showBeginPhoneDialog() {
        if (dialog == null) {
            dialog = new CheckPhoneDialog(mContext);
        }
        dialog.setOnClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intentToContacts,
                        REQUEST_FOR_PHONE_CODE);
            }
        });
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvBeginPhone.setVisibility(View.VISIBLE);
                mTvBeginPhone.setText(dialog.getPhone());
                startAddress.phone = dialog.getPhone();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void removeCenterStation(AddressBean addressBean) {
        // List.remove(Object) drops the first element equal to the bean and does nothing if it is
        // absent. The list is rebuilt on the next commit anyway.
        wayList.remove(addressBean);
    }

    /**
     * Uses the device's default time zone. HH is the 24-hour field, so 9:05 in the evening formats
     * with "21:05" as its time part.
     */
    private void ininSendTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sendTime = formatter.format(currentTime);
    }

    /**
     * The checks run in a fixed order, and the first failing check shows a toast and stops.
     * isLogin also loads the token that the later requests send.
     */
    private void commitOrder() {
        if (!isLogin()) {
            Intent intentLogin = new Intent(mContext, TelLoginActivity.class);
            startActivity(intentLogin);
        } else {
            SPUtils.newIntance(mContext);
            memberId = SPUtils.getMemberId();
            // The start address counts as unset while its label still shows the placeholder text
            // that is compared here.
            if ("请输入起始地".equals(mTvStartAddress.getText())) {
                ToastUtils.showToast(mContext, "请输入起始地");
            } else if (TextUtils.isEmpty(startAddress.phone)) {
                ToastUtils.showToast(mContext, "请选择起始地电话信息");
            } else if ("请输入目的地".equals(mTvEndAddress.getText())) {
                ToastUtils.showToast(mContext, "请输入目的地");
            } else if (TextUtils.isEmpty(endAddress.phone)) {
                ToastUtils.showToast(mContext, "请选择目的地电话信息");
            } else if (addCenterStation()) {
                LogUtils.showLog("BZL", "wayList>>>" + wayList.toString());
                // Serialized once here, so both the price request and the create request carry the
                // same stop list.
                wayListSend = getWayListSend(wayList);
                LogUtils.showLog("BZL", "wayListSend>>>" + wayListSend);
                LogUtils.showLog("BZL", "timeSend" + sendTime);
                // Only starts pricing; the order itself is created later, after a successful price
                // reply.
                requestOrderPrice();
            }
        }
    }

    /**
     * Request payload pattern shared by all three requests: text from AppContext.firstGetData(),
     * then fixed-prefix key=value pairs, DES-encoded with NetUtils.JIAMI_KEY and posted as the
     * form field "Datas".
     */
    private void requestCarType() {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCareaId=").append(areaId);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Carriage returns and newlines in the encoded text are removed, so the posted value is a
        // single line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post()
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
                    }
                });
    }

    /**
     * Builds one object per bean, such as [{"lat":..,"lng":..,"address":..,"phone":..}], and
     * returns "[]" for an empty list. org.json drops a key whose value is null, and a NaN or
     * infinite coordinate throws JSONException, so that bean is skipped.
     */
    private String getWayListSend(List<AddressBean> wayList) {
        JSONArray jsonArray = new JSONArray();
        for (AddressBean addressBean : wayList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", addressBean.lat);
                jsonObject.put("lng", addressBean.lng);
                jsonObject.put("address", addressBean.address);
                jsonObject.put("phone", addressBean.phone);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Clearing first keeps repeated commits from piling up duplicates. Stops are checked 1 to 4,
     * hidden ones are skipped whatever they hold, and the first shown stop missing an address or
     * phone ends the check. For example, with stops 1 and 3 shown and complete and stop 2 hidden,
     * wayList becomes [center1, center3].
     */
    private boolean addCenterStation() {
        wayList.clear();
        if (isCenterStation1Show()) {
            if ("按此输入中途站".equals(mTvcenterStation1.getText())) {
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            } else if (TextUtils.isEmpty(center1Address.phone)) {
                ToastUtils.showToast(mContext, "请完善电话信息");
                return false;
            } else {
                wayListAddAddress(center1Address);
            }
        }
        if (isCenterStation2Show()) {
            if ("按此输入中途站".equals(mTvcenterStation2.getText())) {
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            } else if (TextUtils.isEmpty(center2Address.phone)) {
                ToastUtils.showToast(mContext, "请完善电话信息");
                return false;
            } else {
                wayListAddAddress(center2Address);
            }
        }
        if (isCenterStation3Show()) {
            if ("按此输入中途站".equals(mTvcenterStation3.getText())) {
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            } else if (TextUtils.isEmpty(center3Address.phone)) {
                ToastUtils.showToast(mContext, "请完善电话信息");
                return false;
            } else {
                wayListAddAddress(center3Address);
            }
        }
        if (isCenterStation4Show()) {
            if ("按此输入中途站".equals(mTvcenterStation4.getText())) {
                ToastUtils.showToast(mContext, "请完善地址信息");
                return false;
            } else if (TextUtils.isEmpty(center4Address.phone)) {
                ToastUtils.showToast(mContext, "请完善电话信息");
                return false;
            } else {
                wayListAddAddress(center4Address);
            }
        }
        return true;
    }

    private void wayListAddAddress(AddressBean addressBean) {
        wayList.add(addressBean);
    }

    /**
     * Sends every order field plus the distance, time and price from the last price reply. Doubles
     * are appended in Double.toString form, so a mapTime of 30 goes out as "30.0".
     */
    private void requestCommitOrder() {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=").append(token)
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
                .append("ZICBDYCorderPrice=").append(orderPrice);
        LogUtils.showLog("BZL", "发送的时间>>>" + sendTime);
        LogUtils.showLog("BZL", "用户id>>>" + memberId);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        // Posts to the create-order endpoint using the same encoded "Datas" field.
        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.CREATE_ORDER)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "下订单>>>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 0 means the order was created. A missing data, member, id,
                            // orderNo or price key throws JSONException, which shows the same
                            // failure toast as a non-zero code.
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // This local shadows the field, so the pay screen receives the
                                // server's price while the field keeps the value from the price
                                // reply.
                                double orderPrice = data.getDouble("orderPrice");
                                String orderId = data.getString("id");
                                JSONObject member = data.getJSONObject("member");
                                String orderNo = data.getString("orderNo");
                                double accountPrice = member.getDouble("accountPrice");
                                Intent intent = new Intent(mContext, PayOrderActivity.class);
                                intent.putExtra("orderPrice", orderPrice);
                                intent.putExtra("accountPrice", accountPrice);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("orderNo",orderNo);
                                startActivity(intent);
                            } else {
                                ToastUtils.showToast(mContext, "订单生成失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "订单生成失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Price request with a subset of the order: token, vehicle type, time, start and end
     * coordinates and the stop list. Member id, address text and phones are not sent.
     */
    private void requestOrderPrice() {

        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=").append(token)
                .append("ZICBDYCcarTypeId=").append(carTypeId)
                .append("ZICBDYCserviceTime=").append(sendTime)
                .append("ZICBDYCbeginLng=").append(startAddress.lng)
                .append("ZICBDYCbeginLat=").append(startAddress.lat)
                .append("ZICBDYCarriveLng=").append(endAddress.lng)
                .append("ZICBDYCarriveLat=").append(endAddress.lat)
                .append("ZICBDYCwayList=").append(wayListSend);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post()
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
                            // Only on code 0 are the three fields updated and order creation
                            // queued; any other code or a parse error leaves them unchanged and
                            // shows a toast.
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mapInterval = data.getDouble("mapInterval");
                                // getInt truncates a fractional number, so 42.9 becomes 42, which
                                // is then widened to 42.0 in the double field.
                                mapTime = data.getInt("mapTime");
                                orderPrice = data.getDouble("orderPrice");
                                LogUtils.showLog("BZL", "JSON解析出来的>>>mapInterval>>>" + mapInterval + "mapTime>>>" +
                                        mapTime + "orderPrice>>>" + orderPrice);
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

    private void showSelectTimeDialog() {
        Intent intentDialog = new Intent(mContext, DialogActivity.class);
        // The chosen time comes back under REQUEST_FOR_DIALOG_CODE with both a display string and
        // a send string.
        startActivityForResult(intentDialog, REQUEST_FOR_DIALOG_CODE);
    }


    /**
     * Reveals the lowest-numbered hidden stop. If stops 1 and 3 are shown and 2 is hidden, the
     * next tap brings back slot 2, not slot 4. Once all four are shown, a further tap only shows a
     * toast.
     */
    private void showOrHindStation() {

        if ((mLlCenterStation1.getVisibility() == View.GONE) && (mRlLine1.getVisibility() == View.GONE)) {
            mLlCenterStation1.setVisibility(View.VISIBLE);
            mRlLine1.setVisibility(View.VISIBLE);
        } else if ((mLlCenterStation2.getVisibility() == View.GONE) && (mRlLine2.getVisibility() == View.GONE)) {
            mLlCenterStation2.setVisibility(View.VISIBLE);
            mRlLine2.setVisibility(View.VISIBLE);
        } else if ((mLlCenterStation3.getVisibility() == View.GONE) && (mRlLine3.getVisibility() == View.GONE)) {
            mLlCenterStation3.setVisibility(View.VISIBLE);
            mRlLine3.setVisibility(View.VISIBLE);
        } else if ((mLlCenterStation4.getVisibility() == View.GONE) && (mRlLine4.getVisibility() == View.GONE)) {
            mLlCenterStation4.setVisibility(View.VISIBLE);
            mRlLine4.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(mContext, "中途站数量已经达到最大限制");
        }

    }

    /**
     * Besides answering, it stores the token in the field that both requests read; a null or empty
     * token counts as logged out.
     */
    public boolean isLogin() {
        SPUtils.newIntance(mContext);
        token = SPUtils.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_FOR_DIALOG_CODE == requestCode && DialogActivity.RESULT_CODE_DIALOG == resultCode) {
            // The display string and the send string are kept separately; only sendTime reaches
            // the server.
            time = data.getStringExtra("time");
            sendTime = data.getStringExtra("timesend");
            mTvTime.setText(time);
        }

        if (REQUEST_FOR_START_ADDRESS_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            startAddress.lat = data.getDoubleExtra("lat", 0);
            startAddress.lng = data.getDoubleExtra("lng", 0);
            startAddress.address = data.getStringExtra("address");
            mTvStartAddress.setText(startAddress.address);
            LogUtils.showLog("BZL", "起始地址>>>" + startAddress.toString());
        }
        if (REQUEST_FOR_END_ADDRESS_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            endAddress.lat = data.getDoubleExtra("lat", 0);
            endAddress.lng = data.getDoubleExtra("lng", 0);
            endAddress.address = data.getStringExtra("address");
            mTvEndAddress.setText(endAddress.address);
            LogUtils.showLog("BZL", "终止地址>>>" + endAddress.toString());
        }
        if (REQUEST_FOR_CENTER_STATION1_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            center1Address.lat = data.getDoubleExtra("lat", 0);
            center1Address.lng = data.getDoubleExtra("lng", 0);
            center1Address.address = data.getStringExtra("address");
            mTvcenterStation1.setText(center1Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center1Address.toString());
        }
        if (REQUEST_FOR_CENTER_STATION2_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            center2Address.lat = data.getDoubleExtra("lat", 0);
            center2Address.lng = data.getDoubleExtra("lng", 0);
            center2Address.address = data.getStringExtra("address");
            mTvcenterStation2.setText(center2Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center2Address.toString());
        }
        if (REQUEST_FOR_CENTER_STATION3_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            center3Address.lat = data.getDoubleExtra("lat", 0);
            center3Address.lng = data.getDoubleExtra("lng", 0);
            center3Address.address = data.getStringExtra("address");
            mTvcenterStation3.setText(center3Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center3Address.toString());
        }
        if (REQUEST_FOR_CENTER_STATION4_CODE == requestCode && MapActivity.RESULT_CODE_FOR_MAP == resultCode) {
            center4Address.lat = data.getDoubleExtra("lat", 0);
            center4Address.lng = data.getDoubleExtra("lng", 0);
            center4Address.address = data.getStringExtra("address");
            mTvcenterStation4.setText(center4Address.address);
            LogUtils.showLog("BZL", "终止地址>>>" + center4Address.toString());
        }
        // This block checks that data is present but not the result code. It first resolves the
        // picked contact's id, then queries every phone row for that id.
        if (requestCode == REQUEST_FOR_PHONE_CODE && data != null) {
            ContentResolver contentResolver = getContentResolver();
            // 选中的联系人
            Uri contactData = data.getData();
            // 查询联系人信息获得ID
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            // 按联系人ID查询电话号码
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = ?", new String[]{contactId}, null);
            while (phone.moveToNext()) {
                String usernumber = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // setPhone is called once per number row, in cursor order.
                dialog.setPhone(usernumber);
            }
            // The phone cursor is closed here; the contact cursor from managedQuery is managed by
            // the activity.
            phone.close();
        }
    }


    /**
     * A stop counts as shown only when both of its views are VISIBLE, the same test used by the
     * remove cases and showOrHindStation.
     */
    private boolean isCenterStation1Show() {
        return (mLlCenterStation1.getVisibility() == View.VISIBLE) && (mRlLine1.getVisibility() == View.VISIBLE);
    }

    private boolean isCenterStation2Show() {
        return (mLlCenterStation2.getVisibility() == View.VISIBLE) && (mRlLine2.getVisibility() == View.VISIBLE);
    }

    private boolean isCenterStation3Show() {
        return (mLlCenterStation3.getVisibility() == View.VISIBLE) && (mRlLine3.getVisibility() == View.VISIBLE);
    }

    private boolean isCenterStation4Show() {
        return (mLlCenterStation4.getVisibility() == View.VISIBLE) && (mRlLine4.getVisibility() == View.VISIBLE);
    }
    /**
     * The version number returned by getVerSionLoc is not used here; that call works by filling
     * the User statics. getDeviceId requires the READ_PHONE_STATE permission, and the platform
     * throws SecurityException without it.
     */
    private void initVersionLoc() {

        getVerSionLoc();

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String s = tm.getDeviceId();
        Log.e("cxcx", "" + s);
        User.IMEI = s;
    }
    /**
     * Copies versionCode and versionName into User statics and returns the code, or 0 if the
     * package lookup throws.
     */
    public int getVerSionLoc() {
        int i = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            User.APKCODE = info.versionCode;
            User.APKCODENAME = info.versionName;
            i = User.APKCODE;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
