/*
 * Shows a paged, pull-to-refresh list of the member's orders, opens an order's details on tap, and
 * lets finished orders be placed again. Each list request builds a marker-separated parameter
 * string, DES-encodes it and posts it. The network callback parses the JSON, updates listOrder and
 * pageNo, and sends a message code to the handler, which alone shows, refreshes or extends the
 * list and stops the XListView indicators. pageNo is shared between onLoadMore, the callbacks and
 * the handler, which undoes a load-more increment when that load fails. Tapping 再次下单 fetches the
 * order detail, converts it into a common-route bean and broadcasts it inside the app.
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
 *
 * @Description:已完成订单的页面
 */
public class CompleteOrderFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * 显示没有数据的TextView
     */
    private TextView mTvNoDatas;
    /**
     * 显示该页面全部的列表
     */
    private XListView mListView;
    /**
     * listview的适配器
     */
    private MyBaseAdapter adapter;
    /**
     * 查询列表的页码
     */
    private int pageNo = 1;
    /**
     * 查询列表的每页显示个数
     */
    private int pageSize = 5;
    /**
     * 订单的集合
     */
    private List<OrderBean.DataOrderBean.ListOrderBean> listOrder = new ArrayList<>();
    /**
     * 本次查询方式为第一次加载
     */
    private static final String FALG_FIRST = "first";
    /**
     * 本次查询方式为下拉刷新
     */
    private static final String FALG_REFRESH = "refresh";
    /**
     * 本次查询方式为加载更多
     */
    private static final String FALG_LOADING_MORE = "loadingmore";
    /**
     * 解析JSON的bean
     */
    private OrderBean orderBean;
    /**
     * 设置adapter
     */
    private static final int SET_ADAPTER = 4;
    /**
     * 下拉刷新成功
     */
    private static final int REFRESH_DATAS_COMPLETE = 5;
    /**
     * 下拉刷新失败
     */
    private static final int REFRESH_DATAS_COMPLETE_FALSE = 6;
    /**
     * 加载更多数据成功
     */
    private static final int LOADING_MORE_COMPLETE = 7;
    /**
     * 加载更多数据失败
     */
    private static final int LOADING_MORE_COMPLETE_FALSE = 8;
    /**
     * 没有任何数据了
     */
    private static final int NO_DATAS = 9;
    /**
     * 发送消息
     */
    private Handler handler = new Handler() {
        // Handles the message codes sent from requestAllOrder's callbacks and touches only the
        // views and adapter; codes not listed are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First load with data: hides the empty-data text, shows the list, and creates the
                // adapter over listOrder only if none exists yet.
                case SET_ADAPTER://设置adapter
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (adapter == null) {

                        adapter = new MyBaseAdapter(listOrder);
                    }
                    mListView.setAdapter(adapter);

                    break;
                // Refresh success: listOrder now refers to the new page-1 list, so it is pushed
                // into the adapter with setDatas and the adapter is set again before
                // stopRefresh(true) reports success; the failure case passes false.
                case REFRESH_DATAS_COMPLETE://下拉刷新成功
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    mListView.stopRefresh(true);
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE://下拉刷新失败
                    mListView.stopRefresh(false);
                    break;
                // Load-more success: listOrder already holds the old rows plus the appended ones;
                // the adapter is created and attached only if no earlier load made one, then
                // refreshed in place.
                case LOADING_MORE_COMPLETE://加载更多数据成功
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                        mListView.setAdapter(adapter);
                    }
                    adapter.setDatas(listOrder);
                    adapter.notifyDataSetChanged();
                    // Restores the footer text to 加载更多 for the next pull; the failure case shows a
                    // retry message instead.
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE://加载更多数据失败
                    // Undoes the increment from onLoadMore so the same page is asked for next
                    // time; e.g. a request for page 3 fails, pageNo returns to 2, and the next
                    // load-more requests page 3 again.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                // Sent only when the first load's reply says there is no data: the list is swapped
                // out for the empty-data text.
                case NO_DATAS://显示一条没有数据的提示
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    public int getLyoutId() {
        // This layout holds both the XListView and the empty-data TextView looked up in initView.
        return R.layout.view_listview;
    }

    @Override
    public void initView(View view) {
        //获取到没有数据的TextView控件
        mTvNoDatas = (TextView) view.findViewById(R.id.tv_no_data);
        //获取到listview控件
        mListView = (XListView) view.findViewById(R.id.listview);
        //设置刷新和加载更多
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Registers this fragment so the pull-down and pull-up gestures enabled above arrive at
        // onRefresh and onLoadMore.
        mListView.setXListViewListener(this);
    }

    /**
     * Item taps use adapter.getItem, so they rely on the adapter made by the first successful
     * load.
     */
    @Override
    public void initListener() {
        //给listview设置条目监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // XListView header rows count in position, so they are subtracted to index the
                // adapter; with one header, tapping the first order gives 1 - 1 = 0.
                position = position - mListView.getHeaderViewsCount();
                //跳转这条订单的详情页面
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                OrderBean.DataOrderBean.ListOrderBean orderBean = adapter.getItem(position);
                // The order's state and the whole order bean go to OrderDetailActivity under the
                // keys state and orderbean.
                intent.putExtra("state", orderBean.state);
                intent.putExtra("orderbean", orderBean);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs once from onCreateView after initView, so mListView and mContext are ready when the
     * first page is requested.
     */
    @Override
    public void initData() {
        //获取所有的订单信息
        requestAllOrder(FALG_FIRST);
    }

    /**
     * A refresh always restarts at page 1, and its reply replaces listOrder rather than being
     * appended to it.
     */
    @Override
    public void onRefresh() {
        //下拉刷新全部的订单信息
        pageNo = 1;
        requestAllOrder(FALG_REFRESH);
    }

    /**
     * pageNo is raised before the request so the payload carries the new page; it is lowered again
     * when the load fails or the server reports no more data.
     */
    @Override
    public void onLoadMore() {
        //加载更多全部的订单信息
        pageNo++;
        requestAllOrder(FALG_LOADING_MORE);
    }

    /**
     * 请求订单
     *
     * @param falg 查询的方式
     */
    private void requestAllOrder(final String falg) {
        //信息
        String demo = AppContext.firstGetData();
        // The payload starts with AppContext.firstGetData() and appends key=value pairs, each
        // prefixed by the same marker, for token, member id, a fixed state value, page number and
        // page size; e.g. the second page appends pageNo=2 and pageSize=5.
        StringBuilder sb =new StringBuilder(demo);
        // SPUtils.newIntance is given the context before each static token or member-id getter is
        // read, here and in requestOrderDetail.
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=")
                .append(SPUtils.getToken())
                .append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId())
                .append("ZICBDYCstate=")
                .append(45)
                .append("ZICBDYCpageNo=")
                .append(pageNo)
                .append("ZICBDYCpageSize=")
                .append(pageSize);
        // The whole string is DES-encoded with NetUtils.JIAMI_KEY; only the encoded text is
        // posted, as the form parameter Datas.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        // These logs show the encoded payload before and after CR and LF characters are stripped.
        LogUtils.showLog("BZL", "加密" + datas);
        //去掉换行符
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        //联网获取订单
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_LIST)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    // On a network failure the user gets a toast; only refresh and load-more
                    // failures reach the handler so their indicators stop, and a failed first load
                    // leaves the views as laid out.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //请求失败
                        ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                        LogUtils.showLog("BZL", "失败联网>>>" + e.getMessage());
                        e.printStackTrace();
                        if (FALG_REFRESH.equals(falg)) {
                            //下拉刷新失败
                            handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                        } else if (FALG_LOADING_MORE.equals(falg)) {
                            //发送加载更多失败
                            handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                        }

                    }

                    // Gson parses the reply; malformed JSON becomes a null bean, so it takes the
                    // same failure path as a non-zero code or missing data.
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("BZL", "获取到的所有订单>>>" + response);
                        //获取到的数据
                        Gson gson = new Gson();
                        try {
                            orderBean = gson.fromJson(response, OrderBean.class);
                        } catch (JsonSyntaxException e) {
                            orderBean = null;
                        }
                        // Success needs a parsed bean, code 0 and non-null data; the flag captured
                        // when the request was made then decides how listOrder changes.
                        if (orderBean != null && orderBean.code == 0 && orderBean.data != null) {
                            if (FALG_FIRST.equals(falg)) {
                                //判断没有订单
                                if ("没有数据了".equals(orderBean.message)) {
                                    // On the first load the server's 没有数据了 message is treated as
                                    // an empty order list.
                                    handler.sendEmptyMessage(NO_DATAS);
                                } else {
                                    //第一次获取到的数据
                                    listOrder = orderBean.data.list;
                                    // listOrder now refers to the reply's own list object, which
                                    // the adapter created for SET_ADAPTER will hold.
                                    handler.sendEmptyMessage(SET_ADAPTER);
                                }

                            } else if (FALG_REFRESH.equals(falg)) {
                                //下拉刷新的数据
                                listOrder.clear();
                                // The old list is emptied first, then listOrder is pointed at the
                                // reply's list, which REFRESH_DATAS_COMPLETE hands to the adapter.
                                listOrder = orderBean.data.list;
                                LogUtils.showLog("BZL", "刷新成功之后的数据>>>" + listOrder.toString());
                                // This callback only prepares listOrder; the adapter and list view
                                // are updated in the handler.
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);

                            } else if (FALG_LOADING_MORE.equals(falg)) {
                                //加载更多的数据
                                if ("没有数据了".equals(orderBean.message)) {
                                    // No more data on load-more: pageNo steps back so a later pull
                                    // asks for the same page again, and the footer is stopped here
                                    // directly instead of through the handler.
                                    ToastUtils.showToast(mContext, "没有更多数据了");
                                    pageNo--;
                                    mListView.stopLoadMore();
                                    return;
                                }
                                // Appends the new page to the existing list; e.g. with pageSize 5,
                                // after pages 1 and 2 the list holds up to 10 orders.
                                listOrder.addAll(orderBean.data.list);
                                LogUtils.showLog("BZL", "加载更多成功之后的数据>>>" + listOrder.toString());
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE);

                            }
                            // Logged for each successful reply after whichever branch ran, except
                            // the no-more-data return above.
                            LogUtils.showLog("BZL", "解析出来的JSON" + orderBean.toString());

                        } else {
                            //获取数据错误
                            if (FALG_REFRESH.equals(falg)) {
                                //刷新失败
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                            }
                            // A failed reply on the first load sends nothing; refresh and
                            // load-more failures get their own message codes, as in onError.
                            if (FALG_LOADING_MORE.equals(falg)) {
                                //发送加载更多失败
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                            }
                        }
                    }
                });
    }

    /**
     * 查询订单详情
     */
    private void requestOrderDetail(String id) {
        //信息
        String demo = AppContext.firstGetData();
        // Builds the detail request the same way as requestAllOrder, carrying the order id in
        // place of the paging values.
        StringBuilder sb =new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        sb.append("ZICBDYCtoken=")
                .append(SPUtils.getToken())
                .append("ZICBDYCmemberId=");
        SPUtils.newIntance(mContext);
        sb.append(SPUtils.getMemberId())
                .append("ZICBDYCorderId=")
                .append(id);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sb.toString());
        LogUtils.showLog("BZL", "加密" + datas);
        //去掉换行符
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + datas);
        //联网查询
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ORDER_DETAIL)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    // A failed detail request only shows a toast; nothing is broadcast and no
                    // activity is finished.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //请求失败
                        ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "再次下单的订单详情>>>" + response);
                        Gson gson = new Gson();
                        // Starts as null so a JsonSyntaxException falls through to the null check
                        // below.
                        OrderDetailBean orderDetailBean = null;
                        try {
                            orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A parse failure, non-zero code or missing data stops here with a busy
                        // toast, so the conversion below only runs on a populated bean.
                        if (orderDetailBean == null || orderDetailBean.code != 0 || orderDetailBean.data == null) {
                            ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                            return;
                        }
                        // The converted route bean is broadcast with a fixed action under the
                        // extra oftenAddress, limited to this app's package by setPackage, and
                        // AppManager.finishOtherActivity is then called with MainActivity.
                        OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = orderDetailBean2OftenAddress(orderDetailBean);
                        Intent intent = new Intent("cn.bzl.city.often.address");
                        intent.putExtra("oftenAddress", listOrderDetailBean);
                        LogUtils.showLog("bzl", "转化的常用路线Bean>>>" + listOrderDetailBean.toString());
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        AppManager.getAppManager().finishOtherActivity(MainActivity.class);
                    }
                });
    }

    /**
     * 把OrderDetailBean转换为OftenAddressBean
     *
     * @param orderDetailBean
     * @return
     */
    private OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean orderDetailBean2OftenAddress(OrderDetailBean orderDetailBean) {
        // Copies the begin and arrive fields, plus as many way-point slots as wayListNumber gives,
        // from the detail into a new bean, and records that count in isWay.
        OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean oftenAddressBean = new OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean();
        // Cases 0 to 4 copy wayList entries 0 to n-1 into slots 1 to n; e.g. wayListNumber 2 fills
        // wayAddress1 and wayAddress2 from get(0) and get(1). wayList must hold at least that many
        // entries, and any other count returns a bean with only default values.
        switch (orderDetailBean.data.wayListNumber) {
            case 0:
                //只有始发地和目的地
                oftenAddressBean.isWay = 0;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                break;
            case 1:
                //有始发地、目的地、一个途径地
                oftenAddressBean.isWay = 1;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                oftenAddressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                oftenAddressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                oftenAddressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                oftenAddressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                break;
            case 2:
                //有始发地、目的地、2个途径地
                oftenAddressBean.isWay = 2;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                oftenAddressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                oftenAddressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                oftenAddressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                oftenAddressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                oftenAddressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                oftenAddressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                oftenAddressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                oftenAddressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;
                break;
            case 3:
                //有始发地、目的地、3个途径地
                oftenAddressBean.isWay = 3;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                oftenAddressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                oftenAddressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                oftenAddressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                oftenAddressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                oftenAddressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                oftenAddressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                oftenAddressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                oftenAddressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;
                oftenAddressBean.wayAddress3 = orderDetailBean.data.order.wayList.get(2).addressInfo;
                oftenAddressBean.wayPhone3 = orderDetailBean.data.order.wayList.get(2).addressPhone;
                oftenAddressBean.wayLat3 = orderDetailBean.data.order.wayList.get(2).addressLat;
                oftenAddressBean.wayLng3 = orderDetailBean.data.order.wayList.get(2).addressLng;
                break;
            case 4:
                //有始发地、目的地、4个途径地
                oftenAddressBean.isWay = 4;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;
                oftenAddressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                oftenAddressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                oftenAddressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                oftenAddressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;
                oftenAddressBean.wayAddress2 = orderDetailBean.data.order.wayList.get(1).addressInfo;
                oftenAddressBean.wayPhone2 = orderDetailBean.data.order.wayList.get(1).addressPhone;
                oftenAddressBean.wayLat2 = orderDetailBean.data.order.wayList.get(1).addressLat;
                oftenAddressBean.wayLng2 = orderDetailBean.data.order.wayList.get(1).addressLng;
                oftenAddressBean.wayAddress3 = orderDetailBean.data.order.wayList.get(2).addressInfo;
                oftenAddressBean.wayPhone3 = orderDetailBean.data.order.wayList.get(2).addressPhone;
                oftenAddressBean.wayLat3 = orderDetailBean.data.order.wayList.get(2).addressLat;
                oftenAddressBean.wayLng3 = orderDetailBean.data.order.wayList.get(2).addressLng;
                oftenAddressBean.wayAddress4 = orderDetailBean.data.order.wayList.get(3).addressInfo;
                oftenAddressBean.wayPhone4 = orderDetailBean.data.order.wayList.get(3).addressPhone;
                oftenAddressBean.wayLat4 = orderDetailBean.data.order.wayList.get(3).addressLat;
                oftenAddressBean.wayLng4 = orderDetailBean.data.order.wayList.get(3).addressLng;

                break;
        }


        return oftenAddressBean;
    }

    /**
     * listview的适配器
     */
    private class MyBaseAdapter extends DefaultBaseAdapter<OrderBean.DataOrderBean.ListOrderBean> {
        /**
         * The adapter starts with the list passed here; the handler cases later pass listOrder to
         * setDatas.
         */
        public MyBaseAdapter(List<OrderBean.DataOrderBean.ListOrderBean> datas) {
            super(datas);
        }

        /**
         * Reuses a recycled row and its ViewHolder from the view tag when one is offered,
         * otherwise inflates view_order_item and tags it with a new holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_order_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Reads from the adapter's datas list, the one last given by the constructor or
            // setDatas.
            final OrderBean.DataOrderBean.ListOrderBean listOrderBean = datas.get(position);
            holder.tvTime.setText("实时 " + listOrderBean.serviceTime);
            holder.tvStartAddress.setText(listOrderBean.beginAddress);
            holder.tvEndAddress.setText(listOrderBean.arriveAddress);
            // e.g. an orderPrice of 30 is shown as 费用: ￥30元.
            holder.tvMoney.setText("费用: ￥" + listOrderBean.orderPrice + "元");
            // Maps the state code to its label; only states 4 and 5 also set the again-order
            // button text and click handler, and codes outside 0 to 5 leave the label as the row
            // already had it.
            switch (listOrderBean.state) {
                case 0:
                    //已创建，待支付
                    holder.tvState.setText("待支付");
                    break;
                case 1:
                    //待服务
                    holder.tvState.setText("待服务");
                    break;
                case 2:
                    //已接单
                    holder.tvState.setText("已接单");
                    break;
                case 3:
                    //服务中
                    holder.tvState.setText("服务中");
                    break;
                case 4:
                    //待评价
                    holder.tvState.setText("待评价");
                    holder.btnAgainOrder.setText("再次下单");
                    // listOrderBean is final so this click handler requests the detail of this
                    // row's order.
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //再次下单
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 5:
                    //已完成
                    holder.tvState.setText("已完成");
                    holder.btnAgainOrder.setText("再次下单");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //再次下单
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
            }
            return view;
        }
    }

    /**
     * 每项条目的视图
     */
    private class ViewHolder {
        /**
         * Root of the row, kept so findView can look up its child views.
         */
        private View view;
        /**
         * 订单时间
         */
        private TextView tvTime;
        /**
         * 订单状态
         */
        private TextView tvState;
        /**
         * 始发地
         */
        private TextView tvStartAddress;
        /**
         * 目的地
         */
        private TextView tvEndAddress;
        /**
         * 订单花销金额
         */
        private TextView tvMoney;
        /**
         * 再次下单
         */
        private Button btnAgainOrder;

        /**
         * Looks up the child views once per inflated row; getView keeps the holder as the row's
         * tag for reuse.
         */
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
}
