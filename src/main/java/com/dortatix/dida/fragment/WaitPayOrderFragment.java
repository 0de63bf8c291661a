/*
 * Shows the stored member's orders with state 0 as a paged pull-to-refresh list, and opens a
 * detail or payment screen from a row. Resuming the fragment, pulling down or pulling up each sets
 * pageNo and calls requestAllOrder with a flag that names the trigger. That method encrypts the
 * query and posts it. Its callback parses the JSON, updates listOrder and sends a message code,
 * and handler turns that code into adapter and list-view updates. pageNo and listOrder are shared
 * by the triggers, the callback and the handler, and a failed or empty load-more steps pageNo back
 * by one.
 */
package com.dortatix.dida.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortatix.dida.R;
import com.dortatix.dida.activity.OrderDetailActivity;
import com.dortatix.dida.activity.PayOrderActivity;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.OrderBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 待支付订单
 */
public class WaitPayOrderFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView mListView;
    private TextView mTvNoDatas;

    private MyBaseAdapter adapter;

    /**
     * Message codes sent to handler; each one selects a single branch in handleMessage.
     */
    private static final int REFRESH_DATAS_COMPLETE = 5;// 刷新完成
    private static final int REFRESH_DATAS_COMPLETE_FALSE = 6;// 刷新失败
    private static final int LOADING_MORE_COMPLETE = 7;// 加载完成
    private static final int LOADING_MORE_COMPLETE_FALSE = 8;// 加载失败
    private static final int SET_ADAPTER = 4;// 第一次请求成功，设置适配器
    private static final int NO_DATAS = 9;// 没有数据

    /**
     * Flags passed to requestAllOrder so the response callback knows which trigger made the
     * request and which message to send.
     */
    private static final String FALG_REFRESH = "refresh";// 刷新
    private static final String FALG_LOADING_MORE = "loadingmore";// 加载更多
    private static final String FALG_FIRST = "first";// 第一次请求

    /**
     * Holds the last parsed response; it is replaced on every response and set to null when the
     * body cannot be parsed.
     */
    private OrderBean orderBean;
    /**
     * Holds the 1-based page sent to the server. onRefresh and onResume reset it to 1, onLoadMore
     * advances it, and a failed or empty load-more steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 5;

    /**
     * Holds the rows currently shown. A first load or a refresh replaces this reference with the
     * server's list, a load-more appends to it, and the handler passes it to the adapter.
     */
    private List<OrderBean.DataOrderBean.ListOrderBean> listOrder = new ArrayList<OrderBean.DataOrderBean.ListOrderBean>();

    @Override
    public int getLyoutId() {
        return R.layout.view_listview;
    }

    @Override
    public void initView(View view) {
        mTvNoDatas = (TextView) view.findViewById(R.id.tv_no_data);
        mListView = (XListView) view.findViewById(R.id.listview);

        // Both gestures call back into this fragment through IXListViewListener: pull-down reaches
        // onRefresh and pull-up reaches onLoadMore.
        mListView.setPullRefreshEnable(true);// 刷新
        mListView.setPullLoadEnable(true);// 加载
        mListView.setXListViewListener(this);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Header views count toward position, so the subtraction turns it into an adapter
            // index; with one header, a tap at position 1 reads item 0.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 点击条目后，跳转到订单详情页面
                position = position - mListView.getHeaderViewsCount();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                OrderBean.DataOrderBean.ListOrderBean orderBean = adapter.getItem(position);
                // Passes the row's state and the row object itself to OrderDetailActivity under
                // the keys "state" and "orderbean".
                intent.putExtra("state",orderBean.state);
                intent.putExtra("orderbean",orderBean);

                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1, and its callback replaces the list instead of
        // appending to it.
        pageNo = 1;
        requestAllOrder(FALG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Advances first so the request asks for the next page. If that load fails or returns no
        // data, the counter is reduced by 1 again, for example from 2 back to 1.
        pageNo = pageNo + 1;
        requestAllOrder(FALG_LOADING_MORE);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.showLog("bzl", "待支付>>>onResume()");
        // Runs on every resume, not only the first, so coming back from the detail or payment
        // screen fetches page 1 again with the first-load flag.
        pageNo = 1;
        requestAllOrder(FALG_FIRST);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; the adapter and visibility updates below go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ADAPTER:// 第一次的的数据
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is built on the first successful page; later messages reuse it
                    // and only swap its data before setting it on the list again.
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    break;
                case REFRESH_DATAS_COMPLETE:// 刷新成功
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    mListView.stopRefresh(true);// 使refresh=true,是刷新成功，这时更新下拉刷新上次刷新时间
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE:// 刷新失败
                    mListView.stopRefresh(false);// refresh=false,是刷新失败，这时则保存上次刷新时间
                    break;
                case LOADING_MORE_COMPLETE:// 加载更多成功，将新数据添加
                    // Relies on the adapter created by an earlier first-load or refresh message;
                    // listOrder already holds the appended page when this runs.
                    adapter.setDatas(listOrder);
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE:// 加载更多失败，请稍后再试
                    // Undoes the increment from onLoadMore, so the next pull-up asks for the same
                    // page again.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                case NO_DATAS:// 没有数据
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 请求待支付订单数据
     */
    private void requestAllOrder(final String falg) {
        // Builds the plain query: a prefix from AppContext, then key=value pairs each preceded by
        // the fixed separator literal, with state fixed at 0 plus the current page number and
        // size.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        sb.append("ZICBDYCtoken=");
        // getToken and getMemberId are read statically, and newIntance is called with the context
        // before each read; its return value is not used.
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getToken()).append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId())
                .append("ZICBDYCstate=").append("0")
                .append("ZICBDYCpageNo=").append(this.pageNo)
                .append("ZICBDYCpageSize=").append(this.pageSize);
        String datas = sb.toString();
        // Encodes the whole query with DESUtil under NetUtils.JIAMI_KEY; the result is posted as
        // the single form field Datas to BASE_URL plus GET_ORDER_LIST.
        datas = DESUtil.encode(NetUtils.JIAMI_KEY, datas);// 数据加密
        LogUtils.showLog("BZL", "加密" + datas);
        datas = datas.replaceAll("\r|\n", "");// 请求参数中不能有换行，去掉换行符
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_LIST)
                .addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // After the toast, only the refresh and load-more flags send a failure message; a
                // failed first load leaves the list as it was.
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                LogUtils.showLog("BZL", "失败联网>>>" + e.getMessage());
                e.printStackTrace();
                if (FALG_REFRESH.equals(falg)) {// 没有网络，刷新完成，但是没有成功
                    handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                } else if (FALG_LOADING_MORE.equals(falg)) {// 加载更多失败，请稍后再试
                    handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("BZL", "获取到的所有待支付订单>>>" + response);
                Gson gson = new Gson();
                try {
                    // A malformed body is caught and treated like an empty parse, so it falls
                    // through to the failure branch below.
                    orderBean = gson.fromJson(response, OrderBean.class);
                } catch (JsonSyntaxException e) {
                    orderBean = null;
                }
                // code becomes -1 when parsing failed or data is missing, so a code of 0 means
                // orderBean.data is non-null in the branches below.
                int code = orderBean == null || orderBean.data == null ? -1 : orderBean.code;
                if (code == 0) {// 请求成功，解析成JSON成功
                    if (FALG_FIRST.equals(falg)) {// 第一次进入页面
                        // On a first load, a message equal to this literal counts as an empty
                        // result and shows the no-data view instead of the list.
                        if ("没有数据了".equals(orderBean.message)) {// 没有数据
                            handler.sendEmptyMessage(NO_DATAS);
                        } else {
                            listOrder = orderBean.data.list;
                            handler.sendEmptyMessage(SET_ADAPTER);
                        }
                    } else if (FALG_REFRESH.equals(falg)) {// 刷新
                        // Clears the old list object before the reference is replaced with the
                        // server's list.
                        listOrder.clear();
                        listOrder = orderBean.data.list;
                        LogUtils.showLog("BZL", "刷新成功之后的数据>>>"
                                + listOrder.toString());
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                    } else if (FALG_LOADING_MORE.equals(falg)) {
                        // On load-more the same literal means there is no further page: the
                        // counter is stepped back and the footer is stopped here directly, without
                        // a handler message.
                        if ("没有数据了".equals(orderBean.message)) {
                            ToastUtils.showToast(mContext,"没有更多数据了");
                            pageNo--;
                            mListView.stopLoadMore();
                            return;
                        }
                        // Appends in place so earlier pages stay; for example, after two full
                        // pages of 5 the list holds 10 rows.
                        listOrder.addAll(orderBean.data.list);
                        LogUtils.showLog("BZL", "加载更多成功之后的数据>>>"
                                           + listOrder.toString());
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                    }

                    LogUtils.showLog("BZL", "解析出来的JSON" + orderBean.toString());

                } else {
                    // A non-zero code or failed parse sends failure messages for refresh and
                    // load-more; a first load sends nothing.
                    if (FALG_REFRESH.equals(falg)) {// 请求失败，刷新完成，但是没有成功
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                    }
                    if (FALG_LOADING_MORE.equals(falg)) {// 加载更多失败，请稍后再试
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                    }
                }
            }
        });
    }

    /**
     * Binds order rows to the view_order_item layout, reading them from the datas list held by
     * DefaultBaseAdapter.
     */
    private class MyBaseAdapter extends DefaultBaseAdapter<OrderBean.DataOrderBean.ListOrderBean> {

        public MyBaseAdapter(List<OrderBean.DataOrderBean.ListOrderBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // Reuses a recycled row when one is given; the ViewHolder kept as its tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_order_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final OrderBean.DataOrderBean.ListOrderBean listOrderBean = this.datas.get(position);
            holder.tvTime.setText("实时 " + listOrderBean.serviceTime);
            holder.tvStartAddress.setText(listOrderBean.beginAddress);
            holder.tvEndAddress.setText(listOrderBean.arriveAddress);
            holder.tvMoney.setText("费用: ￥" + listOrderBean.orderPrice + "元");

            //订单服务状态(0:待支付;1:待服务;2:已接单;3:服务中;4:待评价;5:已完成)
            switch (listOrderBean.state) {
                // Only state 0 sets the button text to the pay label; the other values set the
                // status label alone.
                case 0:
                    holder.tvState.setText("待支付");
                    holder.btnAgainOrder.setText("去支付");
                    break;
                case 1:
                    holder.tvState.setText("待服务");
                    break;
                case 2:
                    holder.tvState.setText("已接单");
                    break;
                case 3:
                    holder.tvState.setText("服务中");
                    break;
                case 4:
                    holder.tvState.setText("待评价");
                    break;
                case 5:
                    holder.tvState.setText("已完成");
                    break;

            }
            // 去支付,跳转到支付页面
            holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                // The listener captures this row's bean and is set again on every bind, so a
                // recycled row opens PayOrderActivity with the current row's orderPrice and id.
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PayOrderActivity.class);
                    intent.putExtra("orderPrice", listOrderBean.orderPrice);
                    intent.putExtra("orderId", listOrderBean.id);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Holds the six child views of one order row, looked up once when the row is inflated.
     */
    private class ViewHolder {

        private TextView tvTime;
        private TextView tvState;
        private TextView tvStartAddress;
        private TextView tvEndAddress;
        private TextView tvMoney;
        private Button btnAgainOrder;

        private View view;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        // 获取控件
        private void findView() {
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            tvStartAddress = (TextView) view.findViewById(R.id.tv_start_address);
            tvEndAddress = (TextView) view.findViewById(R.id.tv_end_address);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            btnAgainOrder = (Button) view.findViewById(R.id.btn_again_order);
        }
    }

}
