/*
 * Shows a paged, pull-to-refresh list of the member's orders, fetched with the request state value
 * 23, and lets a row's button turn an order back into a route for a new order. Each list request
 * builds a plaintext of key=value segments (token, member id, state, page number, page size),
 * DES-encodes it and posts it as the single form field Datas. The response is parsed with Gson,
 * and the outcome is passed to a Handler as a message code. The Handler is where the adapter's
 * data is swapped and the refresh or load-more indicator is stopped. The pull listeners, the
 * network callback and the Handler all share pageNo and listOrder.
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
import com.dortatix.dida.view.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Registers itself as the XListView listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore. Both of these, and initData, go through requestAllOrder with a different flag.
 */
public class ServeringOrderFragment extends BaseFragment implements XListView.IXListViewListener{

    /**
     * The three flag strings tell the shared response callback which request started it. Equality
     * is checked with equals, so only these exact constants select a branch.
     */
    private static final String FALG_REFRESH = "refresh";
    private static final String FALG_LOADING_MORE = "loadingmore";
    private static final String FALG_FIRST = "first";

    /**下拉刷新加载完成*/
    private static final int REFRESH_DATAS_COMPLETE =5;
    /**下拉刷新数据失败*/
    private static final int REFRESH_DATAS_COMPLETE_FALSE=6;
    /**上拉加载更多加载完成*/
    private static final int LOADING_MORE_COMPLETE =7;
    /**上拉加载更多失败*/
    private static final int LOADING_MORE_COMPLETE_FALSE=8;

    /**
     * Message code that makes the Handler hide the list and show the empty-state text. It is sent
     * only when the first load gets the server's no-data message.
     */
    private static final int NO_DATAS = 9;
    /**
     * Message code for the first successful load. The Handler then creates the adapter if needed
     * and attaches it to the list.
     */
    private static final int SET_ADAPTER = 4;
    private TextView mTvNoDatas;
    private XListView mListView;
    /**
     * One-based page index sent with each list request. onRefresh resets it to 1, and onLoadMore
     * raises it before the request is sent. It is lowered again when a load-more returns no data
     * or fails, so the same page is asked for on the next pull.
     */
    private int pageNo = 1;
    /**
     * Number of orders asked for per page. Load-more appends each page after the rows already
     * shown.
     */
    private int pageSize = 5;
    /**
     * Created once, on the first successful first load or refresh. Later refreshes and load-mores
     * reuse it and swap its data through setDatas.
     */
    private MyBaseAdapter adapter;
    /**
     * Holds the most recently parsed list response. It is null when the body was not valid JSON
     * for OrderBean.
     */
    private OrderBean orderBean;
    /**
     * Rows currently shown. A first load or refresh replaces this reference with the server's
     * list, while load-more appends to it in place. The Handler then passes it to the adapter.
     */
    private List<OrderBean.DataOrderBean.ListOrderBean> listOrder = new ArrayList<>();
    @Override
    public int getLyoutId() {
        return R.layout.view_listview;
    }

    /**
     * Looks up the empty-state text and the list, turns on both pull directions, and registers
     * this fragment for the pull callbacks.
     */
    @Override
    public void initView(View view) {
        mTvNoDatas = (TextView) view.findViewById(R.id.tv_no_data);
        mListView = (XListView) view.findViewById(R.id.listview);
        /**下拉上拉刷新设置为可用*/
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);

        mListView.setXListViewListener(this);
    }

    @Override
    public void initListener() {
        // Opens the detail screen for the tapped order, passing its state and the whole order bean
        // as extras.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // XListView positions count its header rows, while adapter indices do not. With
                // one header, tapping position 1 gives index 0.
                int newPosition = position - mListView.getHeaderViewsCount();
                Intent intent = new Intent(mContext,OrderDetailActivity.class);
                OrderBean.DataOrderBean.ListOrderBean orderItem = adapter.getItem(newPosition);
                /**源订单状态*/
                intent.putExtra("state",orderItem.state);
                intent.putExtra("orderbean",orderItem);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        // The first load uses its own flag. A success attaches the adapter, and the no-data
        // message shows the empty view instead of the list.
        requestAllOrder(FALG_FIRST);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1, whatever page load-more had reached.
        pageNo=1;
        requestAllOrder(FALG_REFRESH);
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request so that it asks for the next page. For example, after
        // pages 1 and 2 are shown, this sends pageNo 3.
        pageNo++;
        requestAllOrder(FALG_LOADING_MORE);
    }


    /**
     * Fetches one page of orders and routes the outcome by flag. First load sends SET_ADAPTER or
     * NO_DATAS, refresh replaces the rows, and load-more appends them. Errors and unusable
     * responses send the matching failure code for refresh and load-more only.
     */
    private void requestAllOrder(final String falg) {
        // The plaintext starts with the prefix from AppContext.firstGetData. Each parameter is
        // then appended behind the same literal marker, in a fixed order.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        // Initialises SPUtils with the context before the token and member id are read from it on
        // the next line.
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCstate=").append("23")
                .append("ZICBDYCpageNo=").append(pageNo)
                .append("ZICBDYCpageSize=").append(pageSize);
        /**加密*/
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,sb.toString());
        LogUtils.showLog("BZL","加密"+datas);
        // Removes any CR or LF characters from the encoded text, so the Datas form field is sent
        // as one line.
        datas = datas.replaceAll("\r|\n","");

        LogUtils.showLog("BZL","datas>>>>>"+datas);
        // Posts to the order-list endpoint with the encoded text as the only parameter. The
        // outcome arrives in one of the two callbacks below.
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL+NetUtils.GET_ORDER_LIST)
                .addParams("Datas",datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error a toast is shown in every case. Only refresh and
                        // load-more also signal the Handler, which stops their indicators and, for
                        // load-more, lowers pageNo.
                        ToastUtils.showToast(mContext,"联网失败！请检查网络设置");
                        LogUtils.showLog("BZL","失败联网>>>"+e.getMessage());
                        e.printStackTrace();
                        if(FALG_REFRESH.equals(falg)){
                            handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                        }else if(FALG_LOADING_MORE.equals(falg)){
                            handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl","获取到的服务中订单>>>"+response);
                        Gson gson = new Gson();
                        try {
                            // Malformed JSON is caught and treated like a null body, so it falls
                            // into the failure branch below instead of throwing.
                            orderBean = gson.fromJson(response, OrderBean.class);
                        } catch (JsonSyntaxException e) {
                            orderBean = null;
                        }
                        // A response counts as usable only when it parsed, code is 0 and data is
                        // present. Anything else goes to the else branch.
                        if(orderBean != null && orderBean.code == 0 && orderBean.data != null){
                            if(FALG_FIRST.equals(falg)){
                                if("没有数据了".equals(orderBean.message)){
                                    handler.sendEmptyMessage(NO_DATAS);
                                }else{
                                    // The first load takes the server's list object as the shown
                                    // rows.
                                    listOrder = orderBean.data.list;
                                    handler.sendEmptyMessage(SET_ADAPTER);
                                }
                            }else if(FALG_REFRESH.equals(falg)){
                                // Empties the list object the adapter may still hold before the
                                // field is pointed at the new page. The Handler then passes the
                                // new list to the adapter.
                                listOrder.clear();
                                listOrder = orderBean.data.list;
                                LogUtils.showLog("BZL","刷新成功之后的数据>>>"+listOrder.toString());
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                            }else if(FALG_LOADING_MORE.equals(falg)){
                                // When a load-more reaches the end, the page counter is moved back
                                // and the footer is stopped here directly, without a Handler
                                // message. For example, if pageNo 4 returns no data, pageNo goes
                                // back to 3.
                                if("没有数据了".equals(orderBean.message)){
                                    ToastUtils.showToast(mContext,"没有更多数据了");
                                    pageNo--;
                                    mListView.stopLoadMore();
                                    return;
                            }
                                // Appends the new page to the rows already shown. The Handler then
                                // refreshes the adapter with the grown list.
                                listOrder.addAll(orderBean.data.list);
                                LogUtils.showLog("BZL","加载更多成功之后的数据>>>"+listOrder.toString());
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                            }
                            LogUtils.showLog("BZL","解析出来的JSON"+ orderBean.toString());
                        }else{
                            // Refresh and load-more failures are reported to the Handler, which
                            // stops the matching indicator. A first-load failure sends nothing.
                            if(FALG_REFRESH.equals(falg)){
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                            }
                            if(FALG_LOADING_MORE.equals(falg)){
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                            }
                        }
                    }
                });

    }

    /**
     * Binds each order to a row showing service time, start and end address, price and a state
     * label. It wires the row button to requestOrderDetail for some states.
     */
    private class MyBaseAdapter extends DefaultBaseAdapter<OrderBean.DataOrderBean.ListOrderBean> {
        public MyBaseAdapter(List<OrderBean.DataOrderBean.ListOrderBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when there is no view to recycle. A new row stores its
            // ViewHolder as the view tag, and a recycled row reads it back instead of searching
            // for the child views again.
            ViewHolder holder = null;
            if(view == null){
                view = View.inflate(mContext, R.layout.view_order_item,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            // datas is the list held by the base adapter, which setDatas replaces in the Handler.
            final OrderBean.DataOrderBean.ListOrderBean listOrderBean = datas.get(i);
            holder.tvTime.setText("实时 "+listOrderBean.serviceTime);
            holder.tvStartAddress.setText(listOrderBean.beginAddress);
            holder.tvEndAddress.setText(listOrderBean.arriveAddress);
            holder. tvMoney.setText("费用: ￥"+listOrderBean.orderPrice+"元");
            // State codes 0 to 5 each get a fixed label. Any other value leaves whatever text the
            // recycled row already showed.
            switch (listOrderBean.state){
                case 0:
                    holder.tvState.setText("待支付");
                    break;
                case 1:
                    holder.tvState.setText("待服务");
                    break;
                case 2:
                    holder.tvState.setText("已接单");
                    holder.btnAgainOrder.setText("再次下单");
                    // For state 2 the button is relabelled, and a click loads this order's details
                    // so it can be placed again.
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 3:
                    holder.tvState.setText("服务中");
                    // For state 3 the button also loads this order's details, but its label is not
                    // changed here.
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 4:
                    holder.tvState.setText("待评价");
                    break;
                case 5:
                    holder.tvState.setText("已完成");
                    break;
            }

            return view;
        }
    }

    /**
     * Loads one order's details with the same encoded-parameter scheme, keyed by order id. It
     * converts them into a route bean, broadcasts that bean inside this app, then closes every
     * activity except MainActivity.
     */
    private void requestOrderDetail(String id) {
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCorderId=").append(id);
        /**加密*/
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY,sb.toString());
        LogUtils.showLog("BZL","加密"+datas);
        datas = datas.replaceAll("\r|\n","");

        LogUtils.showLog("BZL","datas>>>>>"+datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL+NetUtils.GET_ORDER_DETAIL)
                .addParams("Datas",datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; nothing is broadcast and no
                        // activity is closed.
                        ToastUtils.showToast(mContext,"联网失败！请检查网络设置");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl","再次下单的订单详情>>>"+response);
                        Gson gson = new Gson();
                        OrderDetailBean orderDetailBean = null;
                        try {
                            orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A parse failure, a non-zero code or missing data all end here with a
                        // busy toast, before any conversion is tried.
                        if(orderDetailBean == null || orderDetailBean.code != 0 || orderDetailBean.data == null){
                            ToastUtils.showToast(mContext,"服务器忙，请稍候再试");
                            return;
                        }
                        /** 订单详情转 常用路线转化*/
                        OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = orderDetailBean2OftenAddress(orderDetailBean);
                        /***发广播 跳 是主界面*/
                        Intent intent = new Intent("cn.bzl.city.often.address");
                        intent.putExtra("oftenAddress",listOrderDetailBean);
                        LogUtils.showLog("bzl","转化的常用路线Bean>>>"+listOrderDetailBean.toString());
                        // Restricting the broadcast to this app's package means only receivers
                        // inside this app get the route.
                        intent.setPackage(mContext.getPackageName());
                        // The broadcast is sent before other activities are closed, so the route
                        // is already posted while MainActivity stays open.
                        mContext.sendBroadcast(intent);
                        /** 销毁所有活动  除了  主界面*/
                        AppManager.getAppManager().finishOtherActivity(MainActivity.class);
                    }
                });
    }

    /**
     * Copies an order's start and end points, and its first wayListNumber waypoints, into the
     * numbered fields of a route bean. isWay is set to the same count. wayList must hold at least
     * that many entries; otherwise get throws IndexOutOfBoundsException. A count outside 0 to 4
     * returns a bean with only default field values.
     */
    private OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean orderDetailBean2OftenAddress(OrderDetailBean orderDetailBean) {
      OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = new OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean();
        // For example, wayListNumber 2 copies begin, arrive, wayList index 0 into the *1 fields
        // and index 1 into the *2 fields, and sets isWay to 2.
        switch (orderDetailBean.data.wayListNumber){
            case 0:
                listOrderDetailBean.isWay=0;
                listOrderDetailBean.beginAddress=orderDetailBean.data.order.beginAddress;
                listOrderDetailBean.beginPhone=orderDetailBean.data.order.beginPhone;
                listOrderDetailBean.beginLat=orderDetailBean.data.order.beginLat;
                listOrderDetailBean.beginLng=orderDetailBean.data.order.beginLng;
                listOrderDetailBean.arriveAddress=orderDetailBean.data.order.arriveAddress;
                listOrderDetailBean.arrivePhone=orderDetailBean.data.order.arrivePhone;
                listOrderDetailBean.arriveLat=orderDetailBean.data.order.arriveLat;
                listOrderDetailBean.arriveLng=orderDetailBean.data.order.arriveLng;
                break;
            case 1:
                listOrderDetailBean.isWay=1;
                listOrderDetailBean.beginAddress=orderDetailBean.data.order.beginAddress;
                listOrderDetailBean.beginPhone=orderDetailBean.data.order.beginPhone;
                listOrderDetailBean.beginLat=orderDetailBean.data.order.beginLat;
                listOrderDetailBean.beginLng=orderDetailBean.data.order.beginLng;
                listOrderDetailBean.arriveAddress=orderDetailBean.data.order.arriveAddress;
                listOrderDetailBean.arrivePhone=orderDetailBean.data.order.arrivePhone;
                listOrderDetailBean.arriveLat=orderDetailBean.data.order.arriveLat;
                listOrderDetailBean.arriveLng=orderDetailBean.data.order.arriveLng;

                // The first waypoint goes into the fields numbered 1, and each later index goes
                // into the next number, up to 4.
                listOrderDetailBean.wayAddress1=orderDetailBean.data.order.wayList.get(0).addressInfo;
                listOrderDetailBean.wayPhone1=orderDetailBean.data.order.wayList.get(0).addressPhone;
                listOrderDetailBean.wayLat1=orderDetailBean.data.order.wayList.get(0).addressLat;
                listOrderDetailBean.wayLng1=orderDetailBean.data.order.wayList.get(0).addressLng;
                break;
            case 2:
                listOrderDetailBean.isWay=2;
                listOrderDetailBean.beginAddress=orderDetailBean.data.order.beginAddress;
                listOrderDetailBean.beginPhone=orderDetailBean.data.order.beginPhone;
                listOrderDetailBean.beginLat=orderDetailBean.data.order.beginLat;
                listOrderDetailBean.beginLng=orderDetailBean.data.order.beginLng;
                listOrderDetailBean.arriveAddress=orderDetailBean.data.order.arriveAddress;
                listOrderDetailBean.arrivePhone=orderDetailBean.data.order.arrivePhone;
                listOrderDetailBean.arriveLat=orderDetailBean.data.order.arriveLat;
                listOrderDetailBean.arriveLng=orderDetailBean.data.order.arriveLng;

                listOrderDetailBean.wayAddress1=orderDetailBean.data.order.wayList.get(0).addressInfo;
                listOrderDetailBean.wayPhone1=orderDetailBean.data.order.wayList.get(0).addressPhone;
                listOrderDetailBean.wayLat1=orderDetailBean.data.order.wayList.get(0).addressLat;
                listOrderDetailBean.wayLng1=orderDetailBean.data.order.wayList.get(0).addressLng;

                listOrderDetailBean.wayAddress2=orderDetailBean.data.order.wayList.get(1).addressInfo;
                listOrderDetailBean.wayPhone2=orderDetailBean.data.order.wayList.get(1).addressPhone;
                listOrderDetailBean.wayLat2=orderDetailBean.data.order.wayList.get(1).addressLat;
                listOrderDetailBean.wayLng2=orderDetailBean.data.order.wayList.get(1).addressLng;
                break;
            case 3:
                listOrderDetailBean.isWay=3;
                listOrderDetailBean.beginAddress=orderDetailBean.data.order.beginAddress;
                listOrderDetailBean.beginPhone=orderDetailBean.data.order.beginPhone;
                listOrderDetailBean.beginLat=orderDetailBean.data.order.beginLat;
                listOrderDetailBean.beginLng=orderDetailBean.data.order.beginLng;
                listOrderDetailBean.arriveAddress=orderDetailBean.data.order.arriveAddress;
                listOrderDetailBean.arrivePhone=orderDetailBean.data.order.arrivePhone;
                listOrderDetailBean.arriveLat=orderDetailBean.data.order.arriveLat;
                listOrderDetailBean.arriveLng=orderDetailBean.data.order.arriveLng;

                listOrderDetailBean.wayAddress1=orderDetailBean.data.order.wayList.get(0).addressInfo;
                listOrderDetailBean.wayPhone1=orderDetailBean.data.order.wayList.get(0).addressPhone;
                listOrderDetailBean.wayLat1=orderDetailBean.data.order.wayList.get(0).addressLat;
                listOrderDetailBean.wayLng1=orderDetailBean.data.order.wayList.get(0).addressLng;

                listOrderDetailBean.wayAddress2=orderDetailBean.data.order.wayList.get(1).addressInfo;
                listOrderDetailBean.wayPhone2=orderDetailBean.data.order.wayList.get(1).addressPhone;
                listOrderDetailBean.wayLat2=orderDetailBean.data.order.wayList.get(1).addressLat;
                listOrderDetailBean.wayLng2=orderDetailBean.data.order.wayList.get(1).addressLng;

                listOrderDetailBean.wayAddress3=orderDetailBean.data.order.wayList.get(2).addressInfo;
                listOrderDetailBean.wayPhone3=orderDetailBean.data.order.wayList.get(2).addressPhone;
                listOrderDetailBean.wayLat3=orderDetailBean.data.order.wayList.get(2).addressLat;
                listOrderDetailBean.wayLng3=orderDetailBean.data.order.wayList.get(2).addressLng;
                break;
            case 4:
                listOrderDetailBean.isWay=4;
                listOrderDetailBean.beginAddress=orderDetailBean.data.order.beginAddress;
                listOrderDetailBean.beginPhone=orderDetailBean.data.order.beginPhone;
                listOrderDetailBean.beginLat=orderDetailBean.data.order.beginLat;
                listOrderDetailBean.beginLng=orderDetailBean.data.order.beginLng;
                listOrderDetailBean.arriveAddress=orderDetailBean.data.order.arriveAddress;
                listOrderDetailBean.arrivePhone=orderDetailBean.data.order.arrivePhone;
                listOrderDetailBean.arriveLat=orderDetailBean.data.order.arriveLat;
                listOrderDetailBean.arriveLng=orderDetailBean.data.order.arriveLng;

                listOrderDetailBean.wayAddress1=orderDetailBean.data.order.wayList.get(0).addressInfo;
                listOrderDetailBean.wayPhone1=orderDetailBean.data.order.wayList.get(0).addressPhone;
                listOrderDetailBean.wayLat1=orderDetailBean.data.order.wayList.get(0).addressLat;
                listOrderDetailBean.wayLng1=orderDetailBean.data.order.wayList.get(0).addressLng;

                listOrderDetailBean.wayAddress2=orderDetailBean.data.order.wayList.get(1).addressInfo;
                listOrderDetailBean.wayPhone2=orderDetailBean.data.order.wayList.get(1).addressPhone;
                listOrderDetailBean.wayLat2=orderDetailBean.data.order.wayList.get(1).addressLat;
                listOrderDetailBean.wayLng2=orderDetailBean.data.order.wayList.get(1).addressLng;

                listOrderDetailBean.wayAddress3=orderDetailBean.data.order.wayList.get(2).addressInfo;
                listOrderDetailBean.wayPhone3=orderDetailBean.data.order.wayList.get(2).addressPhone;
                listOrderDetailBean.wayLat3=orderDetailBean.data.order.wayList.get(2).addressLat;
                listOrderDetailBean.wayLng3=orderDetailBean.data.order.wayList.get(2).addressLng;

                listOrderDetailBean.wayAddress4=orderDetailBean.data.order.wayList.get(3).addressInfo;
                listOrderDetailBean.wayPhone4=orderDetailBean.data.order.wayList.get(3).addressPhone;
                listOrderDetailBean.wayLat4=orderDetailBean.data.order.wayList.get(3).addressLat;
                listOrderDetailBean.wayLng4=orderDetailBean.data.order.wayList.get(3).addressLng;
                break;
        }
        return listOrderDetailBean;
    }

    /**
     * Holds the child views of one inflated order row. They are found once when the row is created
     * and reused whenever the row is recycled.
     */
    private class ViewHolder{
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

    /***
     *   创建一个Handler 对象
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    /** 创建一个适配器*/
                    if(adapter == null){
                        adapter = new MyBaseAdapter(listOrder );
                    }
                    mListView.setAdapter(adapter);
                    break;
                case REFRESH_DATAS_COMPLETE:
                    if(adapter == null){
                        adapter = new MyBaseAdapter(listOrder );
                    }
                    // Refresh replaces the adapter's list with the new page-one rows, attaches the
                    // adapter again, and stops the header with a success result.
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    mListView.stopRefresh(true);
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE:
                    mListView.stopRefresh(false);
                    break;
                // listOrder has already been extended in the callback. The adapter is given it
                // again and notified, and the footer text returns to its load-more prompt.
                case LOADING_MORE_COMPLETE:
                    adapter.setDatas(listOrder);
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE:
                    // Undoes the increment from onLoadMore, so the next pull asks for the same
                    // page again. For example, a failed request for page 3 leaves pageNo at 2.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                case NO_DATAS:
                    // Shown only after a first load that returned the no-data message. The list is
                    // hidden, so neither pull gesture is available.
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
