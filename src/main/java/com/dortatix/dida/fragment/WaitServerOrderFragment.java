/*
 * Shows the signed-in member's orders in state 1 as a paged, pull-to-refresh list, and lets the
 * user cancel or re-place an order from each row. Every network call builds a string from
 * AppContext.firstGetData(), the stored token and member id, and call-specific fields, encodes it
 * with DESUtil and posts it as the single Datas parameter. requestAllOrder is driven by initData,
 * onRefresh and onLoadMore, and a flag string tells its callbacks which path they serve. Results
 * are posted to the Handler, which updates the list view. listOrder, pageNo and adapter are shared
 * between the callbacks and the Handler.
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
import com.dortatix.dida.activity.AppManager;
import com.dortatix.dida.activity.MainActivity;
import com.dortatix.dida.activity.OrderDetailActivity;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.OftenAddressBean;
import com.dortatix.dida.bean.OrderBean;
import com.dortatix.dida.bean.OrderDetailBean;
import com.dortatix.dida.utils.AppContext;
import com.dortatix.dida.utils.DESUtil;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.utils.NetUtils;
import com.dortatix.dida.utils.SPUtils;
import com.dortatix.dida.utils.ToastUtils;
import com.dortatix.dida.view.NotifyCancelOrderDialog;
import com.dortatix.dida.view.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待服务订单，带分页功能
 */
public class WaitServerOrderFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Message codes 4 to 9 share one switch in the Handler; SET_ADAPTER is sent only after the
     * first load returns data.
     */
    private final static int SET_ADAPTER = 4;
    /**
     * Page number sent in each list request. onRefresh resets it to 1 and onLoadMore raises it
     * before the request. A failed or empty load-more lowers it again, so scrolling moves it from
     * 1 to 2, and it goes back to 1 if page 2 fails.
     */
    private int pageNo = 1;//当前页
    /**
     * Sent unchanged as pageSize in every list request.
     */
    private int pageSize = 5;//每页多少条
    private XListView mListView;
    private MyBaseAdapter adapter;
    private TextView mTvNoDatas;
    /**
     * Last parsed list response; it is overwritten on each reply and set to null when Gson cannot
     * parse it.
     */
    private OrderBean orderBean;
    /**
     * The three flags are passed to requestAllOrder and compared with equals in its callbacks to
     * pick the first-load, refresh or load-more branch.
     */
    private static final String FALG_FIRST = "first";
    private static final String FALG_REFRESH = "refresh";
    private static final String FALG_LOADING_MORE = "loadingmore";//加载更多标志
    private static final int REFRESH_DATAS_COMPLETE = 5;//刷新数据成功
    private static final int REFRESH_DATAS_COMPLETE_FALSE = 6;//刷新数据失败
    private static final int LOADING_MORE_COMPLETE = 7;//加载更多成功
    private static final int LOADING_MORE_COMPLETE_FALSE = 8;//加载更多失败
    private static final int NO_DATAS = 9;//没有数据
    /**
     * Rows shown by the adapter. The first load and a refresh replace this reference with the
     * server's list, while load-more appends to whichever list it currently points at.
     */
    private List<OrderBean.DataOrderBean.ListOrderBean> listOrder = new ArrayList<>();

    /**
     * Bound to the looper of the thread that creates the fragment; the network callbacks post
     * codes here so all view changes happen in one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First load with data: hides the empty text, shows the list and attaches an
                // adapter over the current listOrder.
                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    //初始化adapter
                    if (adapter == null) {
                        // Created once; later messages reuse this instance and only change its
                        // data.
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    mListView.setAdapter(adapter);
                    break;
                // setDatas points an existing adapter at the new list reference, because a refresh
                // replaced listOrder; stopRefresh(true) then ends the pull-down state.
                case REFRESH_DATAS_COMPLETE:
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    mListView.stopRefresh(true);
                    break;
                // Relies on the adapter made by an earlier first load or refresh; the appended
                // rows appear after notifyDataSetChanged.
                case LOADING_MORE_COMPLETE:
                    adapter.setDatas(listOrder);
                    adapter.notifyDataSetChanged();
                    // Puts the footer back to its idle label once the new page is shown.
                    mListView.stopLoadMore("加载更多");
                    break;
                case NO_DATAS:
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                // A failed refresh leaves the old rows on screen and only ends the pull-down
                // state.
                case REFRESH_DATAS_COMPLETE_FALSE:
                    mListView.stopRefresh(false);
                    break;
                case LOADING_MORE_COMPLETE_FALSE:
                    // Undoes the increment made in onLoadMore so the next attempt asks for the
                    // same page again.
                    pageNo--;
                    // The footer shows this error text until the next load-more starts.
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLyoutId() {
        return R.layout.view_listview;
    }

    @Override
    public void initView(View view) {

        // Both pull-to-refresh and load-more are enabled and routed to this fragment's onRefresh
        // and onLoadMore.
        mTvNoDatas = (TextView) view.findViewById(R.id.tv_no_data);
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // XListView counts its header rows in position, so they are subtracted before
                // indexing the adapter; with one header, position 3 reads item 2.
                int newPosition = position - mListView.getHeaderViewsCount();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                OrderBean.DataOrderBean.ListOrderBean orderBean = adapter.getItem(newPosition);
                // The row goes into the Intent whole, so its type must be Serializable or
                // Parcelable, and its state is also passed as a separate extra.
                intent.putExtra("state", orderBean.state);
                intent.putExtra("orderbean", orderBean);
                startActivity(intent);
            }
        });
    }

    /**
     * The initial load uses FALG_FIRST, so a failed request sends no Handler message and leaves
     * the views as initView set them.
     */
    @Override
    public void initData() {
        //请求网络获取所有人订单
        requestAllOrder(FALG_FIRST);

    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the refreshed list starts over; the reply replaces the rows instead of
        // appending to them.
        pageNo = 1;
        requestAllOrder(FALG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that it carries the next page; the failure and no-more-data
        // paths lower it again.
        pageNo++;
        requestAllOrder(FALG_LOADING_MORE);
    }

    /**
     * Renders each order row; the datas list and the setDatas, getItem and deleteItem calls used
     * elsewhere come from DefaultBaseAdapter.
     */
    private class MyBaseAdapter extends DefaultBaseAdapter<OrderBean.DataOrderBean.ListOrderBean> {

        public MyBaseAdapter(List<OrderBean.DataOrderBean.ListOrderBean> datas) {
            super(datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // Reuses convertView and its ViewHolder tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_order_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final OrderBean.DataOrderBean.ListOrderBean listOrderBean = datas.get(position);
            // Fields are joined into the display text as they are; an orderPrice of 30 shows as
            // 费用: ￥30元.
            holder.tvTime.setText("实时 " + listOrderBean.serviceTime);
            holder.tvStartAddress.setText(listOrderBean.beginAddress);
            holder.tvEndAddress.setText(listOrderBean.arriveAddress);
            holder.tvMoney.setText("费用: ￥" + listOrderBean.orderPrice + "元");
            // Maps the numeric states 0 to 5 to labels; any other value leaves the label as it was
            // on a reused row view.
            switch (listOrderBean.state) {
                case 0:
                    holder.tvState.setText("待支付");
                    break;
                case 1:
                    holder.tvState.setText("待服务");
                    // Only state 1 sets the button. orderType 2 offers cancelling, and any other
                    // type re-places the order from its details. position and listOrderBean are
                    // final so that the click listeners capture this row's values.
                    if (listOrderBean.orderType == 2) {
                        holder.btnAgainOrder.setText("取消订单");
                        holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showNotifyCancelOrder(listOrderBean.id, position);
                            }
                        });
                    } else {
                        holder.btnAgainOrder.setText("再次下单");
                        holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestOrderDetail(listOrderBean.id);
                            }
                        });
                    }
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
                default:
                    break;
            }
            return view;
        }
    }

    /**
     * Holds the row's child views, looked up once in findView when the holder is built and then
     * kept in the row's tag.
     */
    private class ViewHolder {
        private View view;
        private TextView tvTime;
        private TextView tvState;
        private TextView tvStartAddress;
        private TextView tvEndAddress;
        private TextView tvMoney;
        private Button btnAgainOrder;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            tvStartAddress = (TextView) view.findViewById(R.id.tv_start_address);
            tvEndAddress = (TextView) view.findViewById(R.id.tv_end_address);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            btnAgainOrder = (Button) view.findViewById(R.id.btn_again_order);
        }
    }

    /**
     * 提示取消订单对话框
     */
    private void showNotifyCancelOrder(final String id, final int position) {
        // The dialog is passed into the request so that it is dismissed only after the server
        // confirms the cancel.
        final NotifyCancelOrderDialog notifyCancelOrderDialog = new NotifyCancelOrderDialog(mContext);
        notifyCancelOrderDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestCancelOrder(notifyCancelOrderDialog, id, position);
            }
        });
        // Nothing is sent until the user presses the dialog's positive button.
        notifyCancelOrderDialog.show();
    }

    /**
     * 请求取消该订单
     */
    private void RequestCancelOrder(final NotifyCancelOrderDialog notifyCancelOrderDialog, final String id, final int position) {
        // Builds the request from the base string, then token, member id and order id, each after
        // its own marker, and encodes the whole with NetUtils.JIAMI_KEY.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        // SPUtils.newIntance is called before each static getter, so the getters run only after it
        // has been given the context.
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=").append(SPUtils.getToken());
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCmemberId=").append(SPUtils.getMemberId());
        sb.append("ZICBDYCorderId=").append(id);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "加密" + datas);
        // Line breaks are stripped from the encoded text so that the Datas form field goes out as
        // a single line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.CANCEL_PEOPLE_CAR_ORDER).addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure only shows a toast; the dialog stays open and the row is kept.
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.showLog("bzl", "取消订单成功>>>" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 0 means success: the row at the position captured when the button was
                    // bound is removed and the dialog is closed. Any other code shows the server's
                    // message and keeps the dialog open.
                    if (jsonObject.optInt("code") == 0) {
                        adapter.deleteItem(position);
                        notifyCancelOrderDialog.dismiss();
                        ToastUtils.showToast(mContext,"取消订单成功");

                    } else {
                        ToastUtils.showToast(mContext, jsonObject.optString("message"));
                    }

                } catch (JSONException e) {
                    // An unparsable reply is reported as server busy, and nothing is removed.
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                }


            }
        });

    }

    /**
     * 请求网络,获取所有人的订单
     */
    private void requestAllOrder(final String falg) {
        // Same request layout as the cancel call, with state fixed to 1 and the current pageNo and
        // pageSize appended.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=").append(SPUtils.getToken());
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCmemberId=").append(SPUtils.getMemberId());
        sb.append("ZICBDYCstate=").append("1");//1表示待服务
        sb.append("ZICBDYCpageNo=").append(pageNo);
        sb.append("ZICBDYCpageSize=").append(pageSize);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_LIST).addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                LogUtils.showLog("BZL", "失败联网>>>" + e.getMessage());
                e.printStackTrace();
                // Only refresh and load-more get a failure message; a failed first load just shows
                // the toast.
                if (FALG_REFRESH.equals(falg)) {
                    handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                } else if (FALG_LOADING_MORE.equals(falg)) {
                    handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                }
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.showLog("BZL", "获取到的所有订单>>>" + s);
                // A parse error is treated like a bad response: orderBean is set to null, which
                // falls into the failure branch below.
                Gson gson = new Gson();
                try {
                    orderBean = gson.fromJson(s, OrderBean.class);
                } catch (JsonSyntaxException e) {
                    orderBean = null;
                }

                // A reply is usable only when it parsed, has code 0 and carries data.
                if (orderBean != null && orderBean.code == 0 && orderBean.data != null) {
                    if (FALG_FIRST.equals(falg)) {
                        // The server marks an empty result with this message text, which is
                        // checked instead of the list size, and the empty view is shown in place
                        // of the list.
                        if ("没有数据了".equals(orderBean.message)) {
                            handler.sendEmptyMessage(NO_DATAS);
                        } else {
                            listOrder = orderBean.data.list;
                            handler.sendEmptyMessage(SET_ADAPTER);
                        }
                    } else if (FALG_REFRESH.equals(falg)) {
                        // Empties the list the adapter was showing, then swaps in the new page-1
                        // list; the Handler later hands the new reference to the adapter.
                        listOrder.clear();
                        listOrder = orderBean.data.list;
                        LogUtils.showLog("BZL", "刷新成功之后的数据>>>" + listOrder.toString());
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                    } else if (FALG_LOADING_MORE.equals(falg)) {
                        // No more pages: undoes the pageNo increment and ends the load-more state
                        // directly, without a Handler message.
                        if ("没有数据了".equals(orderBean.message)) {
                            ToastUtils.showToast(mContext, "没有更多数据了");
                            pageNo--;
                            mListView.stopLoadMore();
                            return;
                        }
                        // Appends the new page to the current rows; the Handler then redraws the
                        // adapter.
                        listOrder.addAll(orderBean.data.list);
                        LogUtils.showLog("BZL", "加载更多成功之后的数据>>>" + listOrder.toString());
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                    }
                    LogUtils.showLog("BZL", "解析出来的JSON" + orderBean.toString());
                } else {
                    // Rejected or unparsable replies end the matching pull state; the first load
                    // gets no message here.
                    if (FALG_REFRESH.equals(falg)) {
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                    }
                    if (FALG_LOADING_MORE.equals(falg)) {
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                    }
                }
            }
        });
    }

    /**
     * 再次下单
     */
    private void requestOrderDetail(String id) {
        // Same request layout as the cancel call; the reply is the full order detail used to place
        // the order again.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=").append(SPUtils.getToken());
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCmemberId=").append(SPUtils.getMemberId());
        sb.append("ZICBDYCorderId=").append(id);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "加密" + datas);
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_DETAIL).addParams("Datas", datas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.showLog("bzl", "再次下单的订单详情>>>" + s);
                Gson gson = new Gson();
                //解析成订单详情，再转化成OftenAddressBean的javabean
                OrderDetailBean orderDetailBean = null;
                try {
                    orderDetailBean = gson.fromJson(s, OrderDetailBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A Gson failure, a nonzero code or missing data all end here with one toast, and
                // nothing is broadcast.
                if (orderDetailBean == null || orderDetailBean.code != 0 || orderDetailBean.data == null) {
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                    return;
                }
                // The detail is reduced to a route bean holding the start, end and stop addresses.
                OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = orderDetailBean2OftenAddress(orderDetailBean);
                Intent intent = new Intent("cn.bzl.city.often.address");
                intent.putExtra("oftenAddress", listOrderDetailBean);
                LogUtils.showLog("bzl", "转化的常用路线Bean>>>" + listOrderDetailBean.toString());
                // setPackage limits delivery of this fixed-action broadcast to receivers inside
                // this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                //关闭除MainActivity以外的界面
                AppManager.getAppManager().finishOtherActivity(MainActivity.class);
            }
        });
    }

    /**
     * 订单详情转成OftenAddress数据对象
     */
    private OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean orderDetailBean2OftenAddress(OrderDetailBean orderDetailBean) {
        // Copies the start and end fields for every count from 0 to 4, and the stop fields from
        // wayList indices 0 to wayListNumber-1. With wayListNumber 2 it reads wayList.get(0) and
        // get(1) into the 1 and 2 slots and sets isWay to 2.
        OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean addressBean = new OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean();

        // wayListNumber must not exceed the size of wayList, or get throws
        // IndexOutOfBoundsException. Values outside 0 to 4 return the new bean with no fields
        // copied.
        switch (orderDetailBean.data.wayListNumber) {
            // Each case repeats the same start and end copy; the cases differ only in how many
            // stop slots they fill and in the value of isWay.
            case 0://没有经停地址
                addressBean.isWay = 0;
                //起点
                addressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                addressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                addressBean.beginLat = orderDetailBean.data.order.beginLat;
                addressBean.beginLng = orderDetailBean.data.order.beginLng;
                //终点
                addressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                addressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                addressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                addressBean.arriveLng = orderDetailBean.data.order.arriveLng;

                break;
            case 1://1个经停地址
                addressBean.isWay = 1;
                //起点
                addressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                addressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                addressBean.beginLat = orderDetailBean.data.order.beginLat;
                addressBean.beginLng = orderDetailBean.data.order.beginLng;
                //终点
                addressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                addressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                addressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                addressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                //1个经停点
                addressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                addressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                addressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                addressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                break;
            case 2://2个经停地址
                addressBean.isWay = 2;
                //起点
                addressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                addressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                addressBean.beginLat = orderDetailBean.data.order.beginLat;
                addressBean.beginLng = orderDetailBean.data.order.beginLng;
                //终点
                addressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                addressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                addressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                addressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                //2个经停点
                //1
                addressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                addressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                addressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                addressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                //2
                addressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                addressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                addressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                addressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;

                break;
            case 3://3个经停地址
                addressBean.isWay = 3;
                //起点
                addressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                addressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                addressBean.beginLat = orderDetailBean.data.order.beginLat;
                addressBean.beginLng = orderDetailBean.data.order.beginLng;
                //终点
                addressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                addressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                addressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                addressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                //3个经停点
                //1
                addressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                addressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                addressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                addressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                //2
                addressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                addressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                addressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                addressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;
                //3
                addressBean.wayAddress3 = orderDetailBean.data.order.wayList.get(2).addressInfo;
                addressBean.wayPhone3 = orderDetailBean.data.order.wayList.get(2).addressPhone;
                addressBean.wayLat3 = orderDetailBean.data.order.wayList.get(2).addressLat;
                addressBean.wayLng3 = orderDetailBean.data.order.wayList.get(2).addressLng;

                break;
            // Four stops is the largest count handled, filling the wayAddress1 to wayAddress4
            // slots and their phone and coordinate fields.
            case 4://4个经停地址
                addressBean.isWay = 4;
                //起点
                addressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                addressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                addressBean.beginLat = orderDetailBean.data.order.beginLat;
                addressBean.beginLng = orderDetailBean.data.order.beginLng;
                //终点
                addressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                addressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                addressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                addressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                //4个经停点
                //1
                addressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                addressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                addressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                addressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                //2
                addressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                addressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                addressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                addressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;
                //3
                addressBean.wayAddress3 = orderDetailBean.data.order.wayList.get(2).addressInfo;
                addressBean.wayPhone3 = orderDetailBean.data.order.wayList.get(2).addressPhone;
                addressBean.wayLat3 = orderDetailBean.data.order.wayList.get(2).addressLat;
                addressBean.wayLng3 = orderDetailBean.data.order.wayList.get(2).addressLng;
                //4
                addressBean.wayAddress4 = orderDetailBean.data.order.wayList.get(3).addressInfo;
                addressBean.wayPhone4 = orderDetailBean.data.order.wayList.get(3).addressPhone;
                addressBean.wayLat4 = orderDetailBean.data.order.wayList.get(3).addressLat;
                addressBean.wayLng4 = orderDetailBean.data.order.wayList.get(3).addressLng;

                break;
            default:
                break;
        }
        // The returned bean is put into an Intent extra by the caller, so it is built fresh on
        // each call.
        return addressBean;
    }
}
