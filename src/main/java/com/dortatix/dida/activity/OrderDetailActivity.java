/*
 * Shows one order's details from an OrderBean passed in the starting Intent, then asks the server
 * for the order's way stations and fills them in when the reply arrives. initData must run after
 * initView, since initSendDatas reads the intent into orderBean and toggles the comment button,
 * and requestOrderCenterAddress and showUI both read orderBean. The network reply only replaces
 * wayList and posts UPDATE_WAY_LIST to handler, whose handleMessage writes the stations into the
 * middle-address view. The comment button opens CommentActivity for a result and is hidden again
 * once that activity reports success.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatix.dida.R;
import com.dortatix.dida.bean.OrderBean;
import com.dortatix.dida.bean.OrderDetailBean;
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

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Request code for CommentActivity; onActivityResult only hides the comment button when this
     * code comes back together with CommentActivity.RESULT_CODE_COMMENT.
     */
    private static final int REQUEST_CODE_COMMENT = 456;//请求码，去评价
    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvOrderId;
    private TextView mTvOrderTime;
    private TextView mTvOrderBeginAddress;
    private TextView mTvOrderCenterAddress;
    private TextView mTvOrderEndAddress;
    private TextView mTvOrderSendPhone;
    private TextView mTvOrderReceiverPhone;
    private TextView mTvOrderPrice;
    private TextView mTvOrderRemark;
    private Button mBtnComment;
    private TextView mTvOrderType;
    /**
     * Order passed in the Intent under "orderbean"; set in initSendDatas and read by showUI, the
     * detail request and the comment click, so the caller must supply it.
     */
    private OrderBean.DataOrderBean.ListOrderBean orderBean;
    private TextView mTvCarType;
    private static final int UPDATE_WAY_LIST = 222;
    /**
     * Starts as an empty list so the handler shows "无" when the server returns no wayList; the
     * reply replaces it with the server's list rather than adding to it.
     */
    private List<OrderDetailBean.DataOrderDetailBean.OrderOrderDetailBean.WayListOrderDetailBean> wayList = new ArrayList<>();
    /**
     * Handler() with no looper binds to the thread that builds the activity, so handleMessage runs
     * on that thread and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_WAY_LIST:
                    //走起来 -> 刷新途径站的站点
                    if (wayList.isEmpty() && wayList.size() == 0) {
                        mTvOrderCenterAddress.setText("无");
                    } else {
                        // Appends each address, with a newline after all but the last, e.g.
                        // stations A and B give "A\nB". append adds to the view's current text, so
                        // a second UPDATE_WAY_LIST message would add the stations again.
                        for (int i = 0; i < wayList.size(); i++) {
                            OrderDetailBean.DataOrderDetailBean.OrderOrderDetailBean.WayListOrderDetailBean wayListOrderDetailBean = wayList.get(i);
                            if (i == wayList.size() - 1) {
                                mTvOrderCenterAddress.append(wayListOrderDetailBean.addressInfo);
                            } else {
                                mTvOrderCenterAddress.append(wayListOrderDetailBean.addressInfo + "\n");
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        // initTitle and showUI read these fields, so initView has to run before them.
        mTvTitle = (TextView) findViewById(R.id.tv_title);//标题
        mBtnRight = (Button) findViewById(R.id.btn_right);//右边的按钮

        mTvOrderId = (TextView) findViewById(R.id.tv_order_id);//订单编号
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);//预约时间
        mTvOrderBeginAddress = (TextView) findViewById(R.id.tv_order_begin_address);//发货点
        mTvOrderCenterAddress = (TextView) findViewById(R.id.tv_order_center_address);//中途站
        mTvOrderEndAddress = (TextView) findViewById(R.id.tv_order_end_address);//收货点
        mTvOrderSendPhone = (TextView) findViewById(R.id.tv_order_send_phone);//发货人电话
        mTvOrderReceiverPhone = (TextView) findViewById(R.id.tv_order_receiver_phone);//收货人电话
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);//订单费用
        mTvOrderRemark = (TextView) findViewById(R.id.tv_order_remark);//订单备注
        mBtnComment = (Button) findViewById(R.id.btn_comment);//评价按钮

        mTvOrderType = (TextView) findViewById(R.id.tv_order_type);//订单运送类型：货运    客运
        mTvCarType = (TextView) findViewById(R.id.tv_car_type);

    }

    @Override
    public void initTitle() {
        mTvTitle.setText("订单详情");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // initSendDatas must come first because both the request and showUI dereference orderBean.
        initSendDatas();
        // The request is only started here; showUI fills the other fields right away while the way
        // stations arrive later through handler.
        requestOrderCenterAddress();
        showUI();
    }

    /**
     * 显示页面
     */
    private void showUI() {
        mTvOrderId.setText(orderBean.orderNo);

        // Only orderType 1 is freight; every other value, including 0, shows passenger.
        if (orderBean.orderType == 1) {
            mTvOrderType.setText("货运");
        } else {
            mTvOrderType.setText("客运");
        }

        // carType must be non-null in the passed order, since its typeName is read directly.
        mTvCarType.setText(orderBean.carType.typeName);

        mTvOrderTime.setText(orderBean.serviceTime);
        mTvOrderBeginAddress.setText(orderBean.beginAddress);
        mTvOrderEndAddress.setText(orderBean.arriveAddress);
        mTvOrderSendPhone.setText(orderBean.phone);
        mTvOrderReceiverPhone.setText(orderBean.arrivePhone);
        // String concatenation prints the price as Java formats the value, followed by the
        // currency unit.
        mTvOrderPrice.setText(orderBean.orderPrice + "元");
        // A missing, empty or literal "null" memo all show "无", which covers a null memo sent as
        // text.
        if (orderBean.memo == null || TextUtils.isEmpty(orderBean.memo) || orderBean.memo.equals("null")) {
            mTvOrderRemark.setText("无");
        } else {
            mTvOrderRemark.setText(orderBean.memo);
        }
    }

    /**
     * 初始化发送的数据
     */
    private void initSendDatas() {
        //获取页面传递的值
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, so only an explicit state of 4 reveals the
        // comment button.
        int state = intent.getIntExtra("state", -1);
        LogUtils.showLog("bzl", "");
        if (state == 4) {
            //走起来-如果是完成状态的订单，需要显示评价按钮
            mBtnComment.setVisibility(View.VISIBLE);
        }
        orderBean = (OrderBean.DataOrderBean.ListOrderBean) intent.getSerializableExtra("orderbean");
    }

    @Override
    public void initListener() {
        //评价
        mBtnComment.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comment:
                Intent intent = new Intent(mContext, CommentActivity.class);
                // The order id goes to CommentActivity under "orderid".
                intent.putExtra("orderid", orderBean.id);
                startActivityForResult(intent, REQUEST_CODE_COMMENT);
                break;
        }
    }

    /**
     * 请求订单地址，有则显示，没有则提示无
     */
    private void requestOrderCenterAddress() {
        // The plaintext is the prefix from AppContext.firstGetData followed by token, memberId and
        // orderId, each introduced by its own key marker; it is DES-encoded with
        // NetUtils.JIAMI_KEY and sent as the single form field "Datas".
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=").append(SPUtils.newIntance(mContext).getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.newIntance(mContext).getMemberId())
                .append("ZICBDYCorderId=").append(orderBean.id);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());//Datas加密
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Line breaks in the encoded text are removed so the field is sent as one unbroken string.
        datas = datas.replaceAll("\r|\n", "");//将换行符去掉
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_DETAIL)
                .addParams("Datas", datas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed call only a toast appears; the middle-address view keeps its layout
                // text.
                ToastUtils.showToast(mContext, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl", "获取到的订单详情是>>>" + response);
                Gson gson = new Gson();
                OrderDetailBean orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                // A non-zero code leaves wayList and the view unchanged; with code 0 a null
                // wayList keeps the current list, which at first is empty and so shows "无".
                if (orderDetailBean.code == 0) {
                    //如果存在，刷新途径站
                    if (orderDetailBean.data.order.wayList != null) {
                        wayList = orderDetailBean.data.order.wayList;
                    }
                    // The view update goes through handler instead of touching
                    // mTvOrderCenterAddress here.
                    handler.sendEmptyMessage(UPDATE_WAY_LIST);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled comment, leaves the button visible.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == CommentActivity.RESULT_CODE_COMMENT) { // 当评价成功的时候
            mBtnComment.setVisibility(View.GONE);
        }
    }
}
