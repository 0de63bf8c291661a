/*
 * Shows the member's orders as a paged list with pull-to-refresh and load-more, and gives each row
 * a button to pay, cancel or place the order again. requestAllOrder builds a key=value string,
 * DES-encodes it and posts it to the order-list endpoint. Its callback updates listOrder and
 * pageNo, then sends a message code to the handler, which switches views, passes the list to
 * MyBaseAdapter and ends the XListView's refresh or load-more state. Row buttons either call
 * requestOrderDetail, which turns the fetched detail into an address bean and broadcasts it inside
 * the app package, or open a confirm dialog that leads to RequestCancelOrder. initListener and
 * initData use mListView and mTvNoDatas, which initView looks up.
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
import com.dortatix.dida.activity.PayOrderActivity;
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
 * Registers itself with the XListView in initView, so pull-down calls onRefresh and pull-up calls
 * onLoadMore; each of these adjusts pageNo before it requests a page.
 */
public class AllOrderFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * 第一次获取服务器数据时的标识
     */
    private static final String FALG_FIRST = "first";
    /**
     * 上拉加载更多时的标识
     */
    private static final String FALG_LOADING_MORE = "loadingmore";
    /**
     * 下拉刷新时的标识
     */
    private static final String FALG_REFRESH = "refresh";
    private XListView mListView;
    /**
     * Holds the last parsed list response; it is reset to null when the JSON cannot be parsed, so
     * the success check below fails.
     */
    private OrderBean orderBean;
    private MyBaseAdapter adapter;
    /**
     * Shared between the network callbacks, which replace or extend it, and the handler, which
     * hands it to the adapter with setDatas.
     */
    private List<OrderBean.DataOrderBean.ListOrderBean> listOrder = new ArrayList<>();
    /**
     * pageNo第一页
     */
    private int pageNo = 1;
    /**
     * Number of orders asked for per request; it is sent together with pageNo in every list
     * request.
     */
    private int pageSize = 5;
    private TextView mTvNoDatas;
    /**
     * 设置adapter
     */
    private final static int SET_ADAPTER = 0x004;
    /**
     * 刷新数据完成
     */
    private final static int REFRESH_DATAS_COMPLETE = 0x005;
    /**
     * 刷新数据失败
     */
    private final static int REFRESH_DATAS_COMPLETE_FALSE = 0x006;
    /**
     * 加载更多完成
     */
    private final static int LOADING_MORE_COMPLETE = 0x007;
    /**
     * 加载更多失败
     */
    private final static int LOADING_MORE_COMPLETE_FALSE = 0x008;
    /**
     * 暂无数据
     */
    private final static int NO_DATAS = 0x009;

    /**
     * Every list-view change goes through this handler, with the message codes defined above. The
     * no-argument Handler uses the looper of the thread that constructs the fragment, so the
     * callbacks reach the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Used after the first load. The adapter is built only once and then reused, so
                // later messages update the same instance.
                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    mListView.setAdapter(adapter);
                    break;
                // Used after a refresh. The adapter may still be null here if the first load
                // showed the empty text or failed, so it is created on demand before the new list
                // is set.
                case REFRESH_DATAS_COMPLETE:
                    if (adapter == null) {
                        adapter = new MyBaseAdapter(listOrder);
                    }
                    adapter.setDatas(listOrder);
                    mListView.setAdapter(adapter);
                    mListView.stopRefresh(true);
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE:
                    mListView.stopRefresh(false);
                    break;
                // The new page has already been appended to listOrder, so setDatas plus a notify
                // redraws the longer list without resetting the adapter.
                case LOADING_MORE_COMPLETE:
                    adapter.setDatas(listOrder);
                    adapter.notifyDataSetChanged();
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE:
                    // Rolls back the increment from onLoadMore so that the next pull asks for the
                    // same page again. Example: pageNo 2 becomes 3 in onLoadMore, the request
                    // fails, and pageNo is back to 2.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                // Shows the empty-state text in place of the list. The handler reaches this only
                // from the first load, when the server reports no data.
                case NO_DATAS:
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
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
        mTvNoDatas = (TextView) view.findViewById(R.id.tv_no_data);
        mListView = (XListView) view.findViewById(R.id.listview);
        // Enables both pull gestures; their callbacks arrive through the listener set on the next
        // line.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header rows, so the header count is subtracted to get
                // the adapter index. Example: with one header, tapping position 1 opens item 0.
                int newPosition = position - mListView.getHeaderViewsCount();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                OrderBean.DataOrderBean.ListOrderBean orderBean = adapter.getItem(newPosition);
                // The order's state is sent separately as well as inside the bean, so the detail
                // screen can read it directly.
                intent.putExtra("state", orderBean.state);
                intent.putExtra("orderbean", orderBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        requestAllOrder(FALG_FIRST);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // A refresh always starts again from page one. The list is replaced, not appended, in the
        // refresh branch of requestAllOrder.
        pageNo = 1;
        requestAllOrder(FALG_REFRESH);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request. Both failure paths and the no-more-data path decrement
        // it again.
        pageNo++;
        requestAllOrder(FALG_LOADING_MORE);
    }

    /**
     * 请求订单详情的接口
     */
    private void requestOrderDetail(String id) {
        // Builds the same kind of request body used by the other calls: the prefix from
        // AppContext, then token, member id and order id as separator-joined pairs.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        String datas = sb.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCorderId=").append(id).toString();
        String enCryptDatas = DESUtil.encode(NetUtils.JIAMI_KEY, datas);//加密
        LogUtils.showLog("BZL", "加密" + enCryptDatas);
        // Strips any line breaks from the encoder output so the form parameter is sent as a single
        // line.
        enCryptDatas = enCryptDatas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + enCryptDatas);

        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_DETAIL)
                .addParams("Datas", enCryptDatas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl", "再次下单的订单详情>>>" + response);
                Gson gson = new Gson();
                OrderDetailBean orderDetailBean = null;
                try {
                    orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse error, a non-zero code or a missing data block all end the same way,
                // with a toast and no broadcast.
                if (orderDetailBean == null || orderDetailBean.code != 0 || orderDetailBean.data == null) {
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                    return;
                }
                OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean =
                        orderDetailBean2OftenAddress(orderDetailBean);
                // setPackage limits delivery to receivers in this app. The bean is attached as the
                // oftenAddress extra so a receiver can refill the route for a new order.
                Intent intent = new Intent("cn.bzl.city.often.address");
                intent.putExtra("oftenAddress", listOrderDetailBean);
                LogUtils.showLog("bzl", "转化的常用路线Bean>>>" + listOrderDetailBean.toString());
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                //退出activity
                AppManager.getAppManager().finishOtherActivity(MainActivity.class);
            }
        });
    }


    /**
     * 将订单详情的bean类转化成常用地址的bean类
     *
     * @param orderDetailBean
     * @return
     */
    private OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean orderDetailBean2OftenAddress(OrderDetailBean orderDetailBean) {
        OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean oftenAddressBean = new OftenAddressBean.DataOrderDetailBean.ListOrderDetailBean();
        // wayListNumber chooses how many via points are copied. Each case copies the start and end
        // fields, then wayList entries 0 up to n-1 into the numbered way slots. Example: 2 copies
        // entries 0 and 1 into wayAddress1/2 and the matching phone, lat and lng fields. Values
        // outside 0–4 match no case, so the returned bean has no field set.
        switch (orderDetailBean.data.wayListNumber) {
            case 0:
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
                oftenAddressBean.isWay = 1;
                oftenAddressBean.beginAddress = orderDetailBean.data.order.beginAddress;
                oftenAddressBean.beginPhone = orderDetailBean.data.order.beginPhone;
                oftenAddressBean.beginLat = orderDetailBean.data.order.beginLat;
                oftenAddressBean.beginLng = orderDetailBean.data.order.beginLng;
                oftenAddressBean.arriveAddress = orderDetailBean.data.order.arriveAddress;
                oftenAddressBean.arrivePhone = orderDetailBean.data.order.arrivePhone;
                oftenAddressBean.arriveLat = orderDetailBean.data.order.arriveLat;
                oftenAddressBean.arriveLng = orderDetailBean.data.order.arriveLng;

                // Reads wayList by index, so the list must hold at least as many entries as
                // wayListNumber.
                oftenAddressBean.wayAddress1 = orderDetailBean.data.order.wayList.get(0).addressInfo;
                oftenAddressBean.wayPhone1 = orderDetailBean.data.order.wayList.get(0).addressPhone;
                oftenAddressBean.wayLat1 = orderDetailBean.data.order.wayList.get(0).addressLat;
                oftenAddressBean.wayLng1 = orderDetailBean.data.order.wayList.get(0).addressLng;

                break;
            case 2:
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
     * Binds each order to view_order_item and sets one action button whose label and click handler
     * depend on the order state.
     */
    private class MyBaseAdapter extends DefaultBaseAdapter<OrderBean.DataOrderBean.ListOrderBean> {
        public MyBaseAdapter(List<OrderBean.DataOrderBean.ListOrderBean> datas) {
            super(datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_order_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final OrderBean.DataOrderBean.ListOrderBean listOrderBean = datas.get(position);
            holder.tvTime.setText("实时 " + listOrderBean.serviceTime);
            holder.tvStartAddress.setText(listOrderBean.beginAddress);
            holder.tvEndAddress.setText(listOrderBean.arriveAddress);
            holder.tvMoney.setText("费用: ￥" + listOrderBean.orderPrice + "元");
            // Every handled state sets both the label and a fresh listener, so a recycled row
            // never keeps the action of the order it showed before. A state outside 0–5 matches no
            // case, and the row keeps whatever it last had.
            switch (listOrderBean.state) {
                // State 0 opens the payment screen with the price and order id.
                case 0://待支付
                    holder.tvState.setText("待支付");
                    holder.btnAgainOrder.setText("去支付");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PayOrderActivity.class);
                            intent.putExtra("orderPrice", listOrderBean.orderPrice);
                            intent.putExtra("orderId", listOrderBean.id);
                            startActivity(intent);
                        }
                    });
                    break;
                case 1: //待服务
                    holder.tvState.setText("待服务");
                    // In state 1, orderType 2 orders can be cancelled through the confirm dialog;
                    // any other type gets the reorder action instead.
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
                // States 2 to 5 differ only in their label; each one reorders by fetching the
                // order detail.
                case 2:
                    holder.tvState.setText("已接单");
                    holder.btnAgainOrder.setText("再次下单");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 3:
                    holder.tvState.setText("服务中");
                    holder.btnAgainOrder.setText("再次下单");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 4:
                    holder.tvState.setText("待评价");
                    holder.btnAgainOrder.setText("再次下单");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
                case 5://已完成
                    holder.tvState.setText("已完成");
                    holder.btnAgainOrder.setText("再次下单");
                    holder.btnAgainOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestOrderDetail(listOrderBean.id);
                        }
                    });
                    break;
            }

            return view;
        }
    }

    /**
     * 取消人的专车订单
     *
     * @param id
     */
    private void showNotifyCancelOrder(final String id, final int position) {
        // The dialog is passed on to RequestCancelOrder so that it is closed only after the server
        // confirms the cancel.
        final NotifyCancelOrderDialog notifyCancelOrderDialog = new NotifyCancelOrderDialog(mContext);
        notifyCancelOrderDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestCancelOrder(notifyCancelOrderDialog, id, position);
            }
        });
        notifyCancelOrderDialog.show();
    }

    /**
     * 请求取消订单的接口
     *
     * @param notifyCancelOrderDialog 取消订单的NotifyDialog
     * @param id                      订单Id
     * @param position                该订单的位置
     */
    private void RequestCancelOrder(final NotifyCancelOrderDialog notifyCancelOrderDialog, String id, final int position) {
        // Sends the same token, member id and order id body as requestOrderDetail, but to the
        // cancel endpoint.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        String datas = sb.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCorderId=").append(id).toString();
        String enCryptDatas = DESUtil.encode(NetUtils.JIAMI_KEY, datas);//加密
        LogUtils.showLog("BZL", "加密" + enCryptDatas);
        enCryptDatas = enCryptDatas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + enCryptDatas);

        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.CANCEL_PEOPLE_CAR_ORDER)
                .addParams("Datas", enCryptDatas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl", "取消订单成功>>>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 removes the row at the position captured when it was bound and
                    // closes the dialog. Any other code shows the server's message and leaves the
                    // dialog open.
                    if (jsonObject.optInt("code") == 0) {
                        adapter.deleteItem(position);
                        notifyCancelOrderDialog.dismiss();
                        ToastUtils.showToast(mContext, "取消订单成功");
                    } else {
                        ToastUtils.showToast(mContext, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON is reported as a busy server.
                    ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                }
            }
        });
    }

    /**
     * 请求全部订单
     */
    private void requestAllOrder(final String falg) {
        // Called with one of the three flags. The flag only decides how the response is merged
        // into listOrder and which handler message follows.
        String demo = AppContext.firstGetData();
        StringBuilder sb = new StringBuilder(demo);
        SPUtils.newIntance(mContext);
        //state订单状态为空为获取所有订单
        String datas = sb.append("ZICBDYCtoken=").append(SPUtils.getToken())
                .append("ZICBDYCmemberId=").append(SPUtils.getMemberId())
                .append("ZICBDYCstate=").append("").append("ZICBDYCpageNo=").append(pageNo)
                .append("ZICBDYCpageSize=").append(pageSize).toString();

        String enCryptDatas = DESUtil.encode(NetUtils.JIAMI_KEY, datas);//加密
        LogUtils.showLog("BZL", "加密" + enCryptDatas);
        enCryptDatas = enCryptDatas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "datas>>>>>" + enCryptDatas);
        OkHttpUtils.post().url(NetUtils.BASE_URL + NetUtils.GET_ORDER_LIST)
                .addParams("Datas", enCryptDatas)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(mContext, "联网失败！请检查网络设置");
                LogUtils.showLog("BZL", "失败联网>>>" + e.getMessage());
                e.printStackTrace();
                // A network failure on the first load sends no message, so the views stay as they
                // are; refresh and load-more must be told to end their spinner.
                if (FALG_REFRESH.equals(falg)) {
                    handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                } else if (FALG_LOADING_MORE.equals(falg)) {
                    handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("BZL", "获取到的所有订单>>>" + response);
                Gson gson = new Gson();
                try {
                    orderBean = gson.fromJson(response, OrderBean.class);
                } catch (JsonSyntaxException e) {
                    orderBean = null;
                }
                // Success needs a parsed bean, code 0 and a data block. Anything else falls to the
                // else branch at the bottom.
                if (orderBean != null && orderBean.code == 0 && orderBean.data != null) {
                    if (FALG_FIRST.equals(falg)) {
                        // On the first load, this exact server message, rather than an empty list,
                        // is what switches to the empty-state view.
                        if ("没有数据了".equals(orderBean.message)) {
                            handler.sendEmptyMessage(NO_DATAS);
                        } else {
                            // Takes the server's list object itself as listOrder, so the adapter
                            // later works on that same list.
                            listOrder = orderBean.data.list;
                            handler.sendEmptyMessage(SET_ADAPTER);
                        }
                    } else if (FALG_REFRESH.equals(falg)) {
                        // Clears the old list before pointing listOrder at page one. The
                        // REFRESH_DATAS_COMPLETE message then gives the new list to the adapter.
                        listOrder.clear();
                        listOrder = orderBean.data.list;
                        LogUtils.showLog("BZL", "刷新成功之后的数据>>>" + listOrder.toString());
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                    } else if (FALG_LOADING_MORE.equals(falg)) {
                        // When the server says there is nothing more, the page number is rolled
                        // back and the footer is stopped here directly, without a handler message,
                        // so no rows change.
                        if ("没有数据了".equals(orderBean.message)) {
                            ToastUtils.showToast(mContext, "没有更多数据了");
                            pageNo--;
                            mListView.stopLoadMore();
                            return;
                        }
                        // Appends the page to the existing list, so rows already loaded keep their
                        // positions.
                        listOrder.addAll(orderBean.data.list);
                        LogUtils.showLog("BZL", "加载更多成功之后的数据>>>" + listOrder.toString());
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                    }
                    LogUtils.showLog("BZL", "解析出来的JSON" + orderBean.toString());
                } else {
                    // A failed parse or a non-zero code ends a refresh or load-more the same way a
                    // network error does; the first load again sends nothing.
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
     * Caches the row's child views once per inflated row, so getView does not repeat the view
     * lookups on recycled rows.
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
            // Looks up the children right away, so every field is set before getView uses the
            // holder.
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
