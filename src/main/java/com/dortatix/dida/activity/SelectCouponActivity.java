/*
 * Lists the member's coupons requested with state 1 and returns the tapped one to the calling
 * screen. initData posts the token, member id and state in the usual encoded Datas payload. A good
 * response replaces couponDatas and sends UPDATE_UI, and the handler then shows either the
 * no-coupon text or the list through MyAdapter. onItemClick puts the tapped coupon's id and price
 * into the result Intent and finishes with result_code_for_select_coupon.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.CouponBean;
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
 * 本类描述：选择可用的优惠券
 */

public class SelectCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private TextView mTvTitle;
    private Button mBtnRight;
    private TextView mTvNoCoupon;
    private ListView mListView;
    /**
     * Starts as an empty list, so it is never null. A response replaces it only when data.list is
     * non-null. The adapter is built from this same list object, which keeps positions in
     * onItemClick matching the rows.
     */
    private List<CouponBean.DataCouponBean.ListCouponBean> couponDatas = new ArrayList<>();
    /**
     * Passed to setResult as the result code itself rather than RESULT_OK, so the caller must
     * compare resultCode with 189.
     */
    public static final int result_code_for_select_coupon = 189;

    @Override
    public int getLayoutID() {
        return R.layout.activity_select_coupon;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTvNoCoupon = (TextView) findViewById(R.id.tv_no_coupon);
        mListView = (ListView) findViewById(R.id.listview);

    }

    @Override
    public void initTitle() {
        mTvTitle.setText("可用优惠卷");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        requestUnUsedCouponList();
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    private void requestUnUsedCouponList() {
        String data = AppContext.firstGetData();
        // newIntance gets the context before each static SPUtils read, here for the token and then
        // the member id.
        SPUtils.newIntance(mContext);
        data += "ZICBDYCtoken=" + SPUtils.getToken();
        SPUtils.newIntance(mContext);
        data += "ZICBDYCmemberId=" + SPUtils.getMemberId()
                + "ZICBDYCstate=" + "1";
        //加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data);
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_COUPON_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "联网获得的未使用的优惠卷>>>" + response);
                        Gson gson = new Gson();
                        CouponBean couponBean = null;
                        // Gson failures leave couponBean null. A null bean, a non-zero code or
                        // missing data all end in the busy toast without touching the views.
                        try {
                            couponBean = gson.fromJson(response, CouponBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (couponBean == null || couponBean.code != 0 || couponBean.data == null) {
                            ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                            return;
                        }

                        if (couponBean.data.list != null) {
                            couponDatas = couponBean.data.list;
                        }
                        //更新UI
                        handler.sendEmptyMessage(UPDATE_UI);
                    }
                });
    }


    /**
     * The what value sent after a successful parse.
     */
    private static final int UPDATE_UI = 187;
    /**
     * The views change in handleMessage, on the looper of the thread that built the activity, not
     * inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    // Both tests express the same condition. An empty list, including the initial
                    // one kept when data.list was null, shows tv_no_coupon.
                    if (couponDatas.isEmpty() && couponDatas.size() == 0) {
                        mTvNoCoupon.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mTvNoCoupon.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // The adapter is created once; any later UPDATE_UI only reattaches it.
                        if (adapter == null) {
                            adapter = new MyAdapter(couponDatas);
                        }
                        mListView.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //1.点击一项之后获得优惠价的id和price
        CouponBean.DataCouponBean.ListCouponBean listCouponBean = couponDatas.get(position);
        //2.封装到intent
        Intent data = new Intent();
        data.putExtra("couponid", listCouponBean.id);
        data.putExtra("couponprice", listCouponBean.price);

        //3.返回结果并关闭该页面
        setResult(result_code_for_select_coupon, data);
        finish();

    }

    /********************************
     * adapter--开始
     ****************************/

    private MyAdapter adapter;

    private class MyAdapter extends DefaultBaseAdapter<CouponBean.DataCouponBean.ListCouponBean> {

        public MyAdapter(List<CouponBean.DataCouponBean.ListCouponBean> datas) {
            super(datas);
        }

        /**
         * A row is inflated only when convertView is null, and its ViewHolder travels as the
         * view's tag for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_unuse, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The time line is createDate and endDate joined by 至. price goes through
            // String.valueOf so a numeric field can be set as text.
            CouponBean.DataCouponBean.ListCouponBean item = datas.get(position);

            //标题
            holder.tvTitle.setText(item.title);
            //内容详情
            holder.tvContent.setText(item.content);
            //时间详情
            holder.tvTimeDetail.setText(item.createDate + "至" + item.endDate);
            //优惠价
            holder.tvPrice.setText(String.valueOf(item.price));

            return view;
        }
    }

    /**
     * Looks up the four text views of one coupon row once, in findView.
     */
    private class ViewHolder {
        private View view;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTimeDetail;
        private TextView tvPrice;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTimeDetail = (TextView) view.findViewById(R.id.tv_time_detail);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
