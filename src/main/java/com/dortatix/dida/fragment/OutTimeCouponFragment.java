/*
 * Fetches a coupon list from the server when the fragment loads its data, then shows it in a list,
 * or shows a "no coupon" text when the list is empty. initData builds a delimited parameter string
 * from AppContext.firstGetData, the stored token and member id, and a state value of 3. It
 * encrypts that string with DESUtil, strips its line breaks and posts it as the Datas form field.
 * The response is parsed with Gson into CouponBean, its list replaces couponDatas, and an
 * UPDATE_UI message makes the handler switch visibility and attach the adapter.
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

public class OutTimeCouponFragment extends BaseFragment {
    private ListView mListView;
    private TextView mTvNoCoupon;
    /**
     * Starts empty and is replaced, not appended to, whenever a response carries a non-null list;
     * the handler reads it to choose between the empty text and the list.
     */
    private List<CouponBean.DataCouponBean.ListCouponBean> couponDatas = new ArrayList<>();
    /**
     * Created lazily on the first non-empty update and kept afterwards, so it stays bound to the
     * list object that was current at that moment.
     */
    private MyAdapter adapter;
    private static final int UPDATE_UI = 0xb1;
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the fragment, and the network callback reaches the views only through
     * sendEmptyMessage on it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_UI:
                    //设置适配器
                    if(couponDatas.isEmpty() && couponDatas.size() == 0){
                        mTvNoCoupon.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else{
                        mTvNoCoupon.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if(adapter == null){
                            adapter = new MyAdapter(couponDatas);
                        }
                        // setAdapter runs on every non-empty update, so a repeated UPDATE_UI
                        // re-attaches the same adapter instance.
                        mListView.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    @Override
    public int getLyoutId() {
        return R.layout.view_coupon_listview;
    }

    @Override
    public void initView(View view) {
        // Both views must be found before the handler processes UPDATE_UI, because it uses them
        // without a null check.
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

    /*
        联网请求未使用优惠券列表
     */
    private void requestUnUsedCouponList() {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=");
        SPUtils.newIntance(getContext());
        sb.append(SPUtils.getToken()).append("ZICBDYCmemberId=");
        SPUtils.newIntance(getContext());
        sb.append(SPUtils.getMemberId()).append("ZICBDYCstate=").append("3");
        //数据加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        //特殊字符替换
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        //开始联网
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_COUPON_LIST)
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
                        //联网成功，解析数据
                        Gson gson = new Gson();
                        CouponBean couponBean = null;
                        try{
                            couponBean = gson.fromJson(response, CouponBean.class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        // A JSON parse failure leaves couponBean null and falls into the same
                        // toast as a non-zero code, so either case ends the callback without
                        // touching the UI.
                        if(couponBean == null || couponBean.code != 0){
                            ToastUtils.showToast(getContext(), "服务器忙，请稍候再试");
                            return;
                        }
                        // A null list keeps the previous couponDatas, and the handler still runs,
                        // so it shows whatever was there before, which is the empty state on first
                        // load.
                        if(couponBean.data.list != null){
                            couponDatas = couponBean.data.list;
                        }
                        handler.sendEmptyMessage(UPDATE_UI);
                    }
                });
    }

    private class MyAdapter extends DefaultBaseAdapter<CouponBean.DataCouponBean.ListCouponBean>{

        public MyAdapter(List<CouponBean.DataCouponBean.ListCouponBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            ViewHolder holder = null;
            if(convertView == null){
                // Inflates with a null parent only when the ListView offers no recycled row;
                // recycled rows reuse the holder stored in their tag instead of looking their
                // views up again.
                view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_out_time,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            CouponBean.DataCouponBean.ListCouponBean listCouponBean = datas.get(position);
            holder.tvTitle.setText(listCouponBean.title);
            holder.tvContent.setText(listCouponBean.content);
            // Shows the validity period as the creation date, the character 至, then the end date,
            // with no formatting applied to either value.
            holder.tvTimeDetail.setText(listCouponBean.createDate + "至" + listCouponBean.endDate);
            holder.tvPrice.setText(String.valueOf(listCouponBean.price));
            return view;
        }
    }
    /**
     * Caches the four TextViews of one row so getView finds them once per inflated view rather
     * than on each bind.
     */
    private class ViewHolder{
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTimeDetail;
        private TextView tvPrice;
        private View view;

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
