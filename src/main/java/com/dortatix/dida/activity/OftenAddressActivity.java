/*
 * Loads a list of address entries from the server and lists them, each row showing a start, up to
 * four waypoints and an end with phone numbers. Tapping a row broadcasts that entry and closes
 * this screen. initData starts requestOftenAddress, which encodes session values and posts them.
 * The response is parsed into the shared oftenAddressBean field, and a message tells the handler
 * to show either the empty-state text or the list. The adapter and onItemClick both read from
 * oftenAddressBean.data.list, so a clicked position indexes the same list the rows were drawn
 * from.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.OftenAddressBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class OftenAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView mTvTitle;
    private Button mBtnRight;

    /**
     * Only one of mListView and mTvNoDatas is made visible by each handler message, and the other
     * is hidden.
     */
    private ListView mListView;
    private TextView mTvNoDatas;

    /**
     * Message codes for the handler: NO_DATAS shows the empty-state text and SET_ADAPTER shows the
     * list. Their values only need to differ from each other.
     */
    private final int NO_DATAS = 5;
    private final int SET_ADAPTER = 8;

    /**
     * Written by onResponse and read later by the handler and onItemClick. It is null until a
     * response is parsed, and the list only becomes visible after a SET_ADAPTER message that
     * follows a parse.
     */
    private OftenAddressBean oftenAddressBean;

    private MyAdapter mAdapter;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage may change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_DATAS:
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;

                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is built only on the first SET_ADAPTER. A later one reattaches
                    // that same adapter, which keeps the list it was given at the time.
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter(oftenAddressBean.data.list);
                    }
                    mListView.setAdapter(mAdapter);
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_often_address;
    }

    @Override
    public void initView() {
        //头部
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mBtnRight = ((Button) findViewById(R.id.btn_right));
        //主体
        mListView = ((ListView) findViewById(R.id.listview));
        mTvNoDatas = ((TextView) findViewById(R.id.tv_no_datas));
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("常用路线");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        //请求网络获取数据
        requestOftenAddress();
    }

    @Override
    public void initListener() {
        // The activity itself handles row clicks through onItemClick.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void dealOhterClick(View v) {

    }

    //获取常用路线
    private void requestOftenAddress() {
        // The plain text is this value followed by a marker and the token, then a second marker
        // and the member id, that is value + marker + token + marker + memberId.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=");
        // newIntance is called with the context before each static SPUtils getter.
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getToken()).append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId());
        // The whole assembled string is DES-encoded with NetUtils.JIAMI_KEY before it is sent.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Removes every carriage return and line feed from the encoded text so it goes out as one
        // unbroken form value.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);

        // The encoded text is sent as the single Datas form field of a POST to BASE_URL plus
        // GET_OFTEN_ADDRESS.
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_OFTEN_ADDRESS)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast and a log line are produced, and neither handler
                        // message is sent.
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                        LogUtils.showLog("bzl", "获取常用路线错误信息>>>" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的常用路线列表>>>" + response);
                        // The JSON is mapped onto OftenAddressBean, and its code, data.count and
                        // data.list fields drive what happens next.
                        Gson gson = new Gson();
                        // The shared bean is replaced even when code is non-zero, but only code 0
                        // leads to a handler message.
                        oftenAddressBean = gson.fromJson(response, OftenAddressBean.class);
                        if (oftenAddressBean.code == 0) {
                            // A count of 0 shows the empty-state text, and any other count shows
                            // the list. Because the check uses count rather than list size, a
                            // non-zero count is taken to mean data.list holds rows.
                            if (oftenAddressBean.data.count == 0) {
                                handler.sendEmptyMessage(NO_DATAS);
                            } else {
                                handler.sendEmptyMessage(SET_ADAPTER);
                            }
                        }
                    }
                });
    }

    //适配器
    private class MyAdapter extends DefaultBaseAdapter<OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean> {
        /**
         * The list is handed to DefaultBaseAdapter, which exposes it as datas for getView.
         */
        public MyAdapter(List<OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A null convertView means no row is available for reuse, so a new one is inflated and
            // its holder is stored in the tag. Otherwise the holder is read back from the recycled
            // view.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_item_often_address, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Every text field is rewritten for each call, so recycled rows never show a previous
            // item's start or end values.
            OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = datas.get(position);
            holder.tvBeginAddress.setText(listOrderDetailBean.beginAddress);
            holder.tvBeginPhone.setText("发货电话:" + listOrderDetailBean.beginPhone);
            holder.tvEndAddress.setText(listOrderDetailBean.arriveAddress);
            holder.tvEndPhone.setText("收货电话:" + listOrderDetailBean.arrivePhone);
            // isWay is the number of waypoint rows to show, from 0 to 4. Each case sets all four
            // rows' visibility, so a recycled view keeps no rows from its previous item. For
            // example, isWay 2 shows rows 1 and 2 filled from wayAddress1/2 and wayPhone1/2, and
            // hides rows 3 and 4. A value outside 0 to 4 leaves the waypoint rows as the recycled
            // view had them.
            switch (listOrderDetailBean.isWay) {
                case 0:
                    holder.rlCenterAddress1.setVisibility(View.GONE);
                    holder.rlCenterAddress2.setVisibility(View.GONE);
                    holder.rlCenterAddress3.setVisibility(View.GONE);
                    holder.rlCenterAddress4.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.rlCenterAddress1.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress2.setVisibility(View.GONE);
                    holder.rlCenterAddress3.setVisibility(View.GONE);
                    holder.rlCenterAddress4.setVisibility(View.GONE);
                    holder.tvCenterAddress1.setText(listOrderDetailBean.wayAddress1);
                    holder.tvCenterPhone1.setText("途经地电话:" + listOrderDetailBean.wayPhone1);
                    break;
                case 2:
                    holder.rlCenterAddress1.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress2.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress3.setVisibility(View.GONE);
                    holder.rlCenterAddress4.setVisibility(View.GONE);
                    holder.tvCenterAddress1.setText(listOrderDetailBean.wayAddress1);
                    holder.tvCenterPhone1.setText("途经地电话:" + listOrderDetailBean.wayPhone1);
                    holder.tvCenterAddress2.setText(listOrderDetailBean.wayAddress2);
                    holder.tvCenterPhone2.setText("途经地电话:" + listOrderDetailBean.wayPhone2);
                    break;
                case 3:
                    holder.rlCenterAddress1.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress2.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress3.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress4.setVisibility(View.GONE);
                    holder.tvCenterAddress1.setText(listOrderDetailBean.wayAddress1);
                    holder.tvCenterPhone1.setText("途经地电话:" + listOrderDetailBean.wayPhone1);
                    holder.tvCenterAddress2.setText(listOrderDetailBean.wayAddress2);
                    holder.tvCenterPhone2.setText("途经地电话:" + listOrderDetailBean.wayPhone2);
                    holder.tvCenterAddress3.setText(listOrderDetailBean.wayAddress3);
                    holder.tvCenterPhone3.setText("途经地电话:" + listOrderDetailBean.wayPhone3);
                    break;
                case 4:
                    holder.rlCenterAddress1.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress2.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress3.setVisibility(View.VISIBLE);
                    holder.rlCenterAddress4.setVisibility(View.VISIBLE);
                    holder.tvCenterAddress1.setText(listOrderDetailBean.wayAddress1);
                    holder.tvCenterPhone1.setText("途经地电话:" + listOrderDetailBean.wayPhone1);
                    holder.tvCenterAddress2.setText(listOrderDetailBean.wayAddress2);
                    holder.tvCenterPhone2.setText("途经地电话:" + listOrderDetailBean.wayPhone2);
                    holder.tvCenterAddress3.setText(listOrderDetailBean.wayAddress3);
                    holder.tvCenterPhone3.setText("途经地电话:" + listOrderDetailBean.wayPhone3);
                    holder.tvCenterAddress4.setText(listOrderDetailBean.wayAddress4);
                    holder.tvCenterPhone4.setText("途经地电话:" + listOrderDetailBean.wayPhone4);
                    break;
            }
            return view;
        }
    }

    //ViewHolder
    private class ViewHolder {
        private View view;
        private TextView tvBeginAddress;
        private TextView tvBeginPhone;
        private RelativeLayout rlCenterAddress1;
        private TextView tvCenterAddress1;
        private TextView tvCenterPhone1;
        private RelativeLayout rlCenterAddress2;
        private TextView tvCenterAddress2;
        private TextView tvCenterPhone2;
        private RelativeLayout rlCenterAddress3;
        private TextView tvCenterAddress3;
        private TextView tvCenterPhone3;
        private RelativeLayout rlCenterAddress4;
        private TextView tvCenterAddress4;
        private TextView tvCenterPhone4;
        private TextView tvEndAddress;
        private TextView tvEndPhone;

        /**
         * The view must be set before findView runs, because every lookup searches inside it.
         */
        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvBeginAddress = ((TextView) view.findViewById(R.id.tv_begin_address));
            tvBeginPhone = ((TextView) view.findViewById(R.id.tv_begin_phone));
            rlCenterAddress1 = ((RelativeLayout) view.findViewById(R.id.rl_center_address1));
            tvCenterAddress1 = ((TextView) view.findViewById(R.id.tv_center_address1));
            tvCenterPhone1 = ((TextView) view.findViewById(R.id.tv_center_phone1));
            rlCenterAddress2 = ((RelativeLayout) view.findViewById(R.id.rl_center_address2));
            tvCenterAddress2 = ((TextView) view.findViewById(R.id.tv_center_address2));
            tvCenterPhone2 = ((TextView) view.findViewById(R.id.tv_center_phone2));
            rlCenterAddress3 = ((RelativeLayout) view.findViewById(R.id.rl_center_address3));
            tvCenterAddress3 = ((TextView) view.findViewById(R.id.tv_center_address3));
            tvCenterPhone3 = ((TextView) view.findViewById(R.id.tv_center_phone3));
            rlCenterAddress4 = ((RelativeLayout) view.findViewById(R.id.rl_center_address4));
            tvCenterAddress4 = ((TextView) view.findViewById(R.id.tv_center_address4));
            tvCenterPhone4 = ((TextView) view.findViewById(R.id.tv_center_phone4));
            tvEndAddress = ((TextView) view.findViewById(R.id.tv_end_address));
            tvEndPhone = ((TextView) view.findViewById(R.id.tv_end_phone));
        }
    }

    //条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取到要发送的常用地址信息OftenAddressBean
        Intent intent = new Intent("cn.bzl.city.often.address");
        // position indexes oftenAddressBean.data.list, the same list the adapter was built from.
        // putExtra accepts this element only because its type is Serializable or Parcelable.
        intent.putExtra("oftenAddress", oftenAddressBean.data.list.get(position));
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Closes this screen after the broadcast is sent. The two AppManager calls that follow
        // then ask for MapActivity and UserCenterActivity to be finished as well.
        finish();
        //杀死MapActivity
        AppManager.getAppManager().finishActivity(MapActivity.class);
        //杀死UserCenterActivity
        AppManager.getAppManager().finishActivity(UserCenterActivity.class);
    }
}
