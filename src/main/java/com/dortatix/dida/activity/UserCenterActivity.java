/*
 * Shows the logged-in member's personal center: phone, current city, balance, coupon count, avatar
 * and app version, plus rows that open other screens. initData sends requestMemberInfo. Its
 * callback stores couponCount, money and photoUrl, then posts UPDATE_UI to the handler, which
 * fills the labels and, when a photo path came back, downloads the avatar through requestImg.
 * Changing the avatar is a chain of activity results: album or camera, then startPhotoZoom, then
 * setImageToView, which rounds the bitmap, shows it and passes it to uploadPic and upLoadPhoto.
 * tempUri is shared across the camera launch, cropping and rounding steps.
 */
package com.dortatix.dida.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.BitmapToBase64Utils;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.PhotoUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity{
    /**
     * Put as the "tag" extra when the city picker is opened, so that screen can tell it was
     * launched from the personal center.
     */
    public static final int TAG_USER_CENTER = 99;//个人中心的tag传递，做位置传递用
    //自定义头像相关
    private static final int CHOOSE_PICTURE = 105; // 从相册返回标识
    /**
     * The request codes 105, 107, 109 and 4 must stay distinct, because onActivityResult tells the
     * returning screen apart only by requestCode.
     */
    private static final int  TAKE_PICTURE = 107; // 拍照返回标识
    private static final int CROP_SMALL_PICTURE = 109; // 图片裁剪返回标识
    /**
     * Used as msg.what when the member-info callback asks the handler to refresh the labels.
     */
    private static final int UPDATE_UI = 3; //更新UI的消息
    private static final int REQUEST_CODE_CHECK_CITY = 4;// 请求码，检测城市页面返回

    private CircleImageView mImgMe;
    private RelativeLayout mRlMyMoney;
    private RelativeLayout mRlMyCoupon;
    private RelativeLayout mRlOrder;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlPrize;
    private RelativeLayout mRlActivityCenter;
    private RelativeLayout mRlCity;
    private RelativeLayout mRlCost;
    private RelativeLayout mRlVersion;
    private RelativeLayout mRlAboutWe;
    private Button mBtnLoginOut;
    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvUserPhone;
    private TextView mTvMoney;
    private TextView mTvCurrentCity;
    private TextView mTvCouponCount;
    private TextView mTvVersionName;

    /**
     * Starts from the "money" intent extra and is overwritten by accountPrice once member info
     * arrives; it is the value handed to MyMoneyActivity.
     */
    private double money;
    private int couponCount;

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the activity,
     * so UPDATE_UI is handled on the main thread where the views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only UPDATE_UI is handled. With money 12.5 and couponCount 3 the labels read "12.5元"
            // and "3张".
            if (msg.what == UPDATE_UI){
                mTvMoney.setText(money+"元");
                mTvCouponCount.setText(couponCount+"张");
                // The avatar download waits for this message because photoUrl is filled by the
                // same response; an empty or null path skips it and the layout's image stays.
                if (!TextUtils.isEmpty(photoUrl)) {
                    requestImg();
                }
            }
        }
    };
    /**
     * A path relative to NetUtils.BASE_URL, set only by the member-info response.
     */
    private String photoUrl;

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mBtnLoginOut = (Button) findViewById(R.id.btn_login_out);
        mTvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        mTvCouponCount = (TextView) findViewById(R.id.tv_coupon);
        mImgMe = (CircleImageView) findViewById(R.id.img_me);
        mRlMyMoney = (RelativeLayout) findViewById(R.id.rl_my_money);
        mRlMyCoupon = (RelativeLayout) findViewById(R.id.rl_my_coupon);
        mRlOrder = (RelativeLayout) findViewById(R.id.rl_order);
        mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        mRlPrize = (RelativeLayout) findViewById(R.id.rl_prize);
        mRlActivityCenter = (RelativeLayout) findViewById(R.id.rl_activity_center);
        mRlCity = (RelativeLayout) findViewById(R.id.rl_city);
        mRlCost = (RelativeLayout) findViewById(R.id.rl_cost);
        mRlVersion = (RelativeLayout) findViewById(R.id.rl_version);
        mRlAboutWe = (RelativeLayout) findViewById(R.id.rl_about_we);
        //显示版本
        mTvVersionName = (TextView) findViewById(R.id.tv_version_name);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("个人中心");
        mTvTitle.setTextColor(Color.parseColor("#ffffffff"));
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        //接收上个界面传过来的数据
        initSendDatas();
        //设置手机号码
        SPUtils.newIntance(mContext);
        // SPUtils.newIntance(mContext) is called before each static SPUtils getter or clear call,
        // the pattern this file follows every time it touches stored values.
        String phone = SPUtils.getPhone();
        //请求用户信息
        requestMemberInfo();

        // The phone label comes from stored preferences, not from the server response, and is set
        // right after the request goes out; the response is handled later through its callback.
        mTvUserPhone.setText(phone);
        //设置当前的城市
        SPUtils.newIntance(mContext);
        // The city label starts from the stored checked city; a pick in CheckCityAcitvity replaces
        // only the label, in onActivityResult.
        mTvCurrentCity.setText(SPUtils.getCheckCity());
        //显示当前的软件版本号
        getVersionName();
    }

    private void initSendDatas() {
        Intent data = getIntent();
        String user_phone = data.getStringExtra("user_phone");
        // money defaults to 0 when the caller put no "money" extra.
        money = data.getDoubleExtra("money", 0);
    }

    @Override
    public void initListener() {
        // Every row, the logout button and the avatar register this activity as their listener;
        // dealOhterClick below switches on the id of the clicked view.
        mRlMyMoney.setOnClickListener(this);
        mRlMyCoupon.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlPrize.setOnClickListener(this);
        mRlActivityCenter.setOnClickListener(this);
        mRlCity.setOnClickListener(this);
        mRlCost.setOnClickListener(this);
        mRlVersion.setOnClickListener(this);
        mRlAboutWe.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
        //点击头像弹出选取方式对话框的监听
        mImgMe.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        // Ids with no case here fall through the switch and do nothing.
        switch (view.getId()){
            //点击头像
            case R.id.img_me:
                //弹出对话框提供用户选择选取头像方式
                showCheckMyIcon();
                break;
            //点击我的余额
            case R.id.rl_my_money:
                Intent intentMyMoney = new Intent(mContext, MyMoneyActivity.class);
                // Passes the current money value, which is the intent extra until the member-info
                // response replaces it.
                intentMyMoney.putExtra("money",money);
                startActivity(intentMyMoney);
                break;
            //点击我的优惠券
            case R.id.rl_my_coupon:
                Intent intentMyCoupon = new Intent(mContext, MyCouponActivity.class);
                startActivity(intentMyCoupon);
                break;
            //点击我的订单
            case R.id.rl_order:
                Intent intentMyOrder = new Intent(this, MyOrderActivity.class);
                startActivity(intentMyOrder);
                break;
            //点击常用地址
            case R.id.rl_address:
                Intent intentAddress = new Intent(this, OftenAddressActivity.class);
                startActivity(intentAddress);
                break;
            //我的奖金点击事件
            case R.id.rl_prize:
                Intent intentPrize = new Intent(this, ShareActivity.class);
                startActivity(intentPrize);
                break;
            //点击优惠活动
            case R.id.rl_activity_center:
                Intent intentPrivilege = new Intent(this, PrivilegeActivity.class);
                startActivity(intentPrivilege);
                break;
            //点击切换服务城市
            case R.id.rl_city:
                Intent intentCheckCity = new Intent(mContext, CheckCityAcitvity.class);
                intentCheckCity.putExtra("tag",TAG_USER_CENTER);
                // The chosen city comes back in onActivityResult under REQUEST_CODE_CHECK_CITY.
                startActivityForResult(intentCheckCity,REQUEST_CODE_CHECK_CITY);
                break;
            //点击收费标准
            case R.id.rl_cost:
                Intent intentCostStandard = new Intent(this, CostStandardActivity.class);
                startActivity(intentCostStandard);
                break;
            //关于我们
            case R.id.rl_about_we:
                Intent intentForAboutWe = new Intent(mContext,AboutWeActivity.class);
                startActivity(intentForAboutWe);
                break;
            //点击退出当前用户
            case R.id.btn_login_out:
                //清除保存的数据
                loginOut();
                break;
        }
    }

    private void showCheckMyIcon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择头像");
        // The item order matters: index 0 is the album and index 1 the camera, matching the which
        // checks in onClick.
        String[] items = {"从相册选取","拍照"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    ToastUtils.showToast(mContext,"从相册选取");
                    Intent openAlbumIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                }else if (which == 1){
                    ToastUtils.showToast(mContext,"拍照");
                    // 调用系统相机
                    Intent openCameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 用户点击了从照相机获取
                    tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "image.jpg"));
                    // 下面这句指定调用相机拍照后的照片存储的路径
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    // The camera writes to image.jpg at the external storage root, so each capture
                    // replaces the last. The TAKE_PICTURE case reads the tempUri field rather than
                    // the result intent.
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);
                }
            }
        });
        builder.show();
    }

    //清空sp中保存的数据，结束当前界面
    private void loginOut() {
        // Removes the stored token, phone, level and member id one key at a time, then finish
        // closes only this screen.
        SPUtils.newIntance(mContext);
        SPUtils.clearToken();
        SPUtils.newIntance(mContext);
        SPUtils.clearPhone();
        SPUtils.newIntance(mContext);
        SPUtils.clearLevel();
        SPUtils.newIntance(mContext);
        SPUtils.clearMemberId();
        finish();
    }

    //请求用户头像
    private void requestImg() {
        LogUtils.showLog("bzl","头像的url>>>"+photoUrl);
        LogUtils.showLog("bzl","完整头像的url>>>"+NetUtils.BASE_URL+photoUrl);
        // The URL is BASE_URL and photoUrl concatenated with no separator added, so photoUrl must
        // already carry the expected form. A failure is only logged and the current image stays.
        OkHttpUtils.get().url(NetUtils.BASE_URL+photoUrl).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.showLog("bzl","头像加载失败");
                LogUtils.showLog("bzl", e.getMessage());
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                mImgMe.setImageBitmap(response);
                LogUtils.showLog("bzl","头像加载成功");
            }
        });
    }

    //获取会员信息服务
    private void requestMemberInfo() {
        //ZICBDYCtoken=1ZICBDYCmemberId=1
        StringBuilder sb = new StringBuilder(AppContext.firstGetData());
        // The plain text is AppContext.firstGetData() followed by key=value pairs, each prefixed
        // by the literal marker shown in the comment above, e.g. prefix +
        // "ZICBDYCtoken=…ZICBDYCmemberId=…".
        sb.append("ZICBDYCtoken=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getToken());
        sb.append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId());
        //用工具类进行des加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL","TelLoginActivity加密"+datas);
        //去掉换行符号
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL","TelLoginActivitydatas>>>>>"+datas);

        // The server receives only the single form field Datas.
        OkHttpUtils.post().url(NetUtils.BASE_URL+NetUtils.GET_MEMBER_INFO)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL","获取到的用户信息JSON>>>"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // A nonzero code and a body that is not valid JSON both end in the
                            // same busy toast, leaving money, couponCount and the labels as they
                            // were.
                            if (code!=0){
                                ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                            }else {
                                //data对象
                                JSONObject data = jsonObject.optJSONObject("data");
                                // couponCount sits under data, while accountPrice and photoUrl sit
                                // under data.member.
                                couponCount = data.optInt("couponCount");
                                JSONObject member = data.optJSONObject("member");
                                money = member.optDouble("accountPrice");
                                photoUrl = member.optString("photoUrl");
                                // All three fields are assigned before the message is sent, so the
                                // handler reads the new values when it refreshes the labels.
                                handler.sendEmptyMessage(UPDATE_UI);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                        }
                    }
                });
    }

//--------------------------------绘制圆角图片所用-----------------------

    protected void startPhotoZoom(Uri uri) {

        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }

        // tempUri now points at the image being cropped, either the picked album Uri or the camera
        // file, and toRoundBitmap later receives it.
        tempUri = uri;
        // Asks a cropping activity for a 1:1 region scaled to 150×150. return-data true makes the
        // cropped bitmap come back in the result extras under "data", which setImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 裁剪框比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    private Uri tempUri;
    /**
     * 保存裁剪之后的图片数据
     *
     */
    protected void setImageToView(Intent data) {
        // With no extras nothing is shown or uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            //如果想做成圆角图片，临时保存截图图片
            Bitmap photo = extras.getParcelable("data");
            // The rounded bitmap is the one displayed and also the one uploaded.
            photo = PhotoUtils.toRoundBitmap(photo, tempUri);// 这个时候的图片已经被处理成圆角的了
            mImgMe.setImageBitmap(photo);
            //然后上传到服务器..........
            uploadPic(photo);//上传到服务器
        }
    }

    private void uploadPic(Bitmap bitmap) {
        // 上传至服务器
        //把bitmap转换成文件保存本地
        String imagePath = PhotoUtils.savePhoto(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        Log.i("bzl", "imagePath>>>>" + imagePath);
        if (imagePath != null) {
            // 拿着imagePath上传了
            upLoadPhoto(imagePath, bitmap);
        }
    }

    private void upLoadPhoto(String imagePath, Bitmap bitmap) {
        //上传需要的参数如token，memberId，imageType
        //传值，截取掉到文件名以后的点以后的内容
        int pointIndex = imagePath.lastIndexOf(".");
        String imgType = imagePath.substring(pointIndex+1,imagePath.length());
        LogUtils.showLog("bzl","截取到的类型是>>>"+imgType);
        //ZICBDYCtoken=1ZICBDYCmemberId=1ZICBDYCimgType=jpg
        String imgBase64String = BitmapToBase64Utils.bitmapToBase64(bitmap);
        // Builds the same plaintext scheme as requestMemberInfo with an extra imgType pair, e.g.
        // "…ZICBDYCimgType=jpg".
        StringBuilder sb = new StringBuilder(AppContext.firstGetData());
        sb.append("ZICBDYCtoken=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getToken());
        sb.append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId());
        sb.append("ZICBDYCimgType=");
        sb.append(imgType);

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        //去掉换行符号
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.UPLOAD_PHOTO)
                .addParams("Datas", datas)
                .addParams("file",imgBase64String)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext,"网络异常，请检查网络设置");
                        LogUtils.showLog("bzl","onError>>>>>>>>>>>>执行了");
                        LogUtils.showLog("bzl","错误代码"+e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl",response);
                        LogUtils.showLog("bzl", "onResponse>>>>>>>>>>>>执行了");
                        try {
                            //获取返回的状况信息
                            JSONObject object = new JSONObject(response);
                            // getInt throws JSONException when code is absent, which is caught and
                            // printed. Only code 0 shows a toast; other codes stay silent.
                            int code = object.getInt("code");
                            if (code == 0){
                                ToastUtils.showToast(mContext,"头像上传成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Logs completion once the request has ended through either callback.
                        LogUtils.showLog("bzl","onAfter>>>>>>>>>>>>执行了");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city result is matched on CheckCityAcitvity.RESULT_CODE_CHECK_CITY, independently of
        // RESULT_OK, and only the label is updated from the "city" extra.
        if (requestCode == REQUEST_CODE_CHECK_CITY && resultCode == CheckCityAcitvity.RESULT_CODE_CHECK_CITY){
            //接收用户界面返回的城市
            String city = data.getStringExtra("city");
            LogUtils.showLog("BZL","上个界面传过来的>>>"+city);
            mTvCurrentCity.setText(city);
        }

        // Drives the avatar chain: CHOOSE_PICTURE crops the picked Uri, TAKE_PICTURE crops
        // tempUri, CROP_SMALL_PICTURE shows and uploads. Any step that returns something other
        // than RESULT_OK ends the chain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    startPhotoZoom(data.getData());
                    break;

                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;

                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
            }
        }
    }
    /**
     * 获取当前软件的版本号
     */
    public void getVersionName() {

        try {
            PackageManager packageManager = getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                    0);
            // A versionName of "1.2" is shown as "V1.2". If the package lookup fails, the
            // exception is only printed and the label keeps its layout text.
            mTvVersionName.setText("V"+packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
