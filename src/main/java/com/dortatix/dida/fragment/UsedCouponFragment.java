/*
 * Shows the member's coupons for request state 2 in a ListView, or a no-coupon text when none are
 * returned, using the same request, parse and display path as the unused-coupon screen. initData
 * calls requestUnUsedCouponList, which, despite its name, sends state 2, encodes the parameter
 * string with NetUtils.JIAMI_KEY and posts it as Datas. The Gson-parsed list goes into
 * couponDatas, and UPDATE_UI then lets the handler pick which view is visible and attach
 * MyAdapter, which fills rows from the view_coupon_used layout.
 */
package com.dortatix.dida.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UsedCouponFragment extends BaseFragment {

    private ListView mListView;
    private MyAdapter adapter;
    /**
     * Initialised to an empty list so UPDATE_UI can call isEmpty without a null check; only a
     * successful response with a non-null list replaces it.
     */
    private List<CouponBean.DataCouponBean.ListCouponBean> couponDatas = new ArrayList<>();
    private TextView mTvNoCoupon;

    @Override
    public int getLyoutId() {
        return R.layout.view_coupon_listview;
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mTvNoCoupon = (TextView) view.findViewById(R.id.tv_no_coupon);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        requestUnUsedCouponList();
    }

    //请求已经使用的优惠券
    private void requestUnUsedCouponList() {
        // The body is the AppContext prefix followed by ZICBDYC-separated name=value fields for
        // token, memberId and state.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=");
        SPUtils.newIntance(getContext());
        sb.append(SPUtils.getToken()).append("ZICBDYCmemberId=");
        SPUtils.newIntance(getContext());
        // State "2" is what separates this request from the unused-coupon one; everything else in
        // the string is built the same way.
        sb.append(SPUtils.getMemberId()).append("ZICBDYCstate=").append("2");

        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密");
        // 去掉加密结果中的换行符
        datas = datas.replaceAll("\r|\n", "");
        // The regex "\r|\n" strips each carriage return and line feed from the encoded result
        // before it is sent as the Datas parameter.
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>");
        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.GET_COUPON_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getContext(), "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "联网获得的未使用的优惠卷>>>" + response);
                        Gson gson = new Gson();
                        CouponBean couponBean = null;
                        try {
                            couponBean = gson.fromJson(response, CouponBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Parse failures leave couponBean null because the exception is only
                        // printed, so a bad body and a nonzero code both end with the busy toast
                        // and no UI update.
                        if (couponBean == null || couponBean.code != 0) {
                            ToastUtils.showToast(getContext(), "服务器忙，请稍候再试");
                            return;
                        }
                        // If the server sends no list, couponDatas keeps its earlier contents and
                        // the handler redraws those.
                        if (couponBean.data.list != null) {
                            couponDatas = couponBean.data.list;
                        }

                        // Hands the UI update to the handler, which touches views that initView
                        // must already have bound.
                        handler.sendEmptyMessage(UPDATE_UI);
                    }
                });
    }

    private static final int UPDATE_UI = 0xB1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    // An empty list shows mTvNoCoupon and hides the ListView; any entries do the
                    // reverse.
                    if (couponDatas.isEmpty() && couponDatas.size() == 0) {
                        mTvNoCoupon.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mTvNoCoupon.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Only the first non-empty result creates MyAdapter, which wraps the
                        // couponDatas reference current at that time; later messages just set the
                        // same adapter again.
                        if (adapter == null) {
                            adapter = new MyAdapter(couponDatas);
                        }
                        mListView.setAdapter(adapter);

                    }
                    break;
            }
        }
    };

    private class MyAdapter extends DefaultBaseAdapter<CouponBean.DataCouponBean.ListCouponBean> {

        public MyAdapter(List<CouponBean.DataCouponBean.ListCouponBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            View view = null;
            // With no recycled row, a view_coupon_used row is inflated and tagged with a new
            // ViewHolder; with one, the holder comes back from getTag.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_used, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            CouponBean.DataCouponBean.ListCouponBean bean = datas.get(position);
            holder.tvTitle.setText(bean.title);
            holder.tvContent.setText(bean.content);
            // The period is shown as the createDate and endDate values joined by 至, for example
            // "A至B".
            holder.tvTimeDetail.setText(bean.createDate + "至" + bean.endDate);
            // String.valueOf turns price into text, so an int price is never taken by setText as a
            // string resource id.
            holder.tvPrice.setText(String.valueOf(bean.price));
            return view;
        }
    }

    /**
     * Binds the title, content, time and price TextViews of one row once, in the constructor, so
     * getView only sets their text.
     */
    private class ViewHolder {

        private View view;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvPrice;
        private TextView tvTimeDetail;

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
