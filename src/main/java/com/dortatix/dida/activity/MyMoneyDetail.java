/*
 * Lists the member's balance transactions in a pull-to-refresh, load-more XListView, ten per page.
 * requestMyMoneyDetail sends the token, member id, page number and page size as one encoded Datas
 * field, and it tags each call with a flag for first load, refresh or load-more. Its callback
 * updates listDatas and pageNo and posts a message code to the handler, which does the view work
 * for that case. pageNo is set before each request and stepped back when a load-more fails or
 * finds no data, so it stays on the last page that loaded.
 */
package com.dortatix.dida.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.MoneyBean;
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
 * 我的余额明细界面
 */
public class MyMoneyDetail extends BaseActivity implements XListView.IXListViewListener {
    private TextView mTvTitle;
    private Button mBtnRight;
    private XListView mListView;
    private TextView mTvNoDatas;
    /**
     * One-based page index; onRefresh resets it to 1 and onLoadMore raises it before requesting.
     */
    private int pageNo = 1;
    /**
     * Number of items per page sent to the server.
     */
    private int pageSize = 10;
    /**
     * Token and member id are read once in initData and reused by every later request.
     */
    private String token;
    private String memberId;
    private MyAdapter mAdapter;

    /**
     * Message codes that the network callback posts to the handler; each maps to one case in
     * handleMessage.
     */
    private static final int SET_ADAPTER = 4;
    private static final int REFRESH_DATAS_COMPLETE = 5;
    private static final int REFRESH_DATAS_COMPLETE_FALSE = 6;
    private static final int LOADING_MORE_COMPLETE = 7;
    private static final int LOADING_MORE_COMPLETE_FALSE = 8;
    private static final int NO_DATAS = 9;

    /**
     * Flags passed into requestMyMoneyDetail to say which action started the request; the
     * callbacks compare them with equals.
     */
    private static final String FALG_REFRESH = "refresh";
    private static final String FALG_LOADING_MORE = "loadingmore";
    private static final String FALG_FIRST = "first";

    /**
     * Rows shown by the adapter; a refresh replaces this list with the new first page, and
     * load-more appends to it.
     */
    private List<MoneyBean.DataOrderDetailBean.ListOrderDetailBean> listDatas = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.view_xlistview_with_title;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mListView = (XListView) findViewById(R.id.listview);
        mTvNoDatas = (TextView) findViewById(R.id.tv_no_data);
        // Both gestures are enabled and the activity is the listener, so pulls arrive in onRefresh
        // and onLoadMore.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("余额明细");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // SPUtils is initialised before each static getter is read.
        SPUtils.newIntance(mContext);
        token = SPUtils.getToken();
        SPUtils.newIntance(mContext);
        memberId = SPUtils.getMemberId();
        requestMyMoneyDetail(FALG_FIRST);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void dealOhterClick(View view) {
    }

    /**
     * 请求余额明细网络请求
     */
    private void requestMyMoneyDetail(final String falg) {
        String dataT = AppContext.firstGetData();
        StringBuilder data = new StringBuilder(dataT);
        // Each key=value pair follows the literal marker, so a request for page 2 ends with marker
        // + pageNo=2, then marker + pageSize=10.
        data.append("ZICBDYCtoken=" + token)
                .append("ZICBDYCmemberId=" + memberId)
                .append("ZICBDYCpageNo=" + pageNo)
                .append("ZICBDYCpageSize=" + pageSize);
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data.toString());
        // Removes carriage returns and line feeds so the encoded value is sent as one line.
        String datat = datas.replaceAll("\r|\n", "");

        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.GET_MY_MONEY_DETAIL)
                .addParams("Datas", datat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed first load still posts SET_ADAPTER, so the list is shown with
                        // whatever listDatas holds, which is empty at start.
                        if (FALG_REFRESH.equals(falg)) {
                            handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                        } else if (FALG_LOADING_MORE.equals(falg)) {
                            handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                        } else {
                            handler.sendEmptyMessage(SET_ADAPTER);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的余额明细>>>" + response);
                        Gson gson = new Gson();
                        MoneyBean moneyBean = null;
                        try {
                            // A malformed body is logged and leaves moneyBean null, which falls
                            // into the failure branch below.
                            moneyBean = gson.fromJson(response, MoneyBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (moneyBean != null && moneyBean.code == 0) {
                            if (FALG_FIRST.equals(falg)) {
                                // A first load whose message equals the no-data text shows the
                                // empty view instead of the list.
                                if ("没有数据了".equals(moneyBean.message)) {
                                    handler.sendEmptyMessage(NO_DATAS);
                                } else {
                                    listDatas = moneyBean.data.list;
                                    handler.sendEmptyMessage(SET_ADAPTER);
                                }
                            } else if (FALG_REFRESH.equals(falg)) {
                                // On refresh, the first page's list becomes listDatas, and
                                // REFRESH_DATAS_COMPLETE then hands it to the adapter.
                                listDatas.clear();
                                listDatas = moneyBean.data.list;
                                LogUtils.showLog("BZL", "刷新成功之后的数据>>>" + listDatas.toString());
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                            } else if (FALG_LOADING_MORE.equals(falg)) {
                                // Running out of pages undoes the increment from onLoadMore (e.g.
                                // pageNo goes from 3 to 2) and ends the footer here without
                                // posting a message, skipping the log below.
                                if ("没有数据了".equals(moneyBean.message)) {
                                    ToastUtils.showToast(mContext, "没有更多数据了");
                                    pageNo--;
                                    mListView.stopLoadMore();
                                    return;
                                }
                                // New rows are appended after those already shown.
                                listDatas.addAll(moneyBean.data.list);
                                LogUtils.showLog("BZL", "加载更多成功之后的数据>>>" + listDatas.toString());
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                            }
                            LogUtils.showLog("BZL", "解析出来的JSON" + moneyBean.toString());
                        } else {
                            if (FALG_REFRESH.equals(falg)) {
                                handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                            }
                            if (FALG_LOADING_MORE.equals(falg)) {
                                handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                            }
                            if (FALG_FIRST.equals(falg)) {
                                handler.sendEmptyMessage(SET_ADAPTER);
                            }
                        }
                    }
                });
    }

    /**
     * Bound to the looper of the thread that builds the activity, so each posted code is handled
     * there, where the views are changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is built once, on the first SET_ADAPTER; the refresh and
                    // load-more cases use it without a null check.
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter(listDatas);
                    }
                    mListView.setAdapter(mAdapter);
                    break;
                case REFRESH_DATAS_COMPLETE:
                    // Gives the adapter the refreshed list and reattaches it, then ends the pull
                    // header with a success flag.
                    mAdapter.setDatas(listDatas);
                    mListView.setAdapter(mAdapter);
                    mListView.stopRefresh(true);
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE:
                    mListView.stopRefresh(false);
                    break;
                case LOADING_MORE_COMPLETE:
                    // Passes the grown list and redraws in place without resetting the adapter,
                    // then resets the footer text.
                    mAdapter.setDatas(listDatas);
                    mAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE:
                    // Steps pageNo back so the next pull retries the page that failed, e.g. from 3
                    // to 2 and then up to 3 again.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                case NO_DATAS:
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Restarts paging from the first page.
        pageNo = 1;
        requestMyMoneyDetail(FALG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the callback lowers it again if that page fails or comes back
        // empty.
        pageNo++;
        requestMyMoneyDetail(FALG_LOADING_MORE);
    }

    /**
     * Binds one balance transaction per row, reading from the list the base adapter holds.
     */
    private class MyAdapter extends DefaultBaseAdapter<MoneyBean.DataOrderDetailBean.ListOrderDetailBean> {

        public MyAdapter(List<MoneyBean.DataOrderDetailBean.ListOrderDetailBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            ViewHolder viewHolder;
            // Reuses a recycled row and its tagged ViewHolder, inflating a new row only when none
            // is given.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_itme_my_money_detail, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            MoneyBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = datas.get(position);

            // rType picks the label and sign: 1 recharge and 3 order rollback get a plus sign, 2
            // spending gets a minus sign, and any other code shows the price unsigned under
            // "other".
            switch (listOrderDetailBean.rType) {
                case 1://rType 1充值，2消费，3订单回退
                    viewHolder.tvMoneyType.setText("充值");
                    viewHolder.tvMoney.setText("+" + listOrderDetailBean.price);
                    break;
                case 2:
                    viewHolder.tvMoneyType.setText("消费");
                    viewHolder.tvMoney.setText("-" + listOrderDetailBean.price);
                    break;
                case 3:
                    viewHolder.tvMoneyType.setText("订单回退");
                    viewHolder.tvMoney.setText("+" + listOrderDetailBean.price);
                    break;
                default:
                    viewHolder.tvMoneyType.setText("其他");
                    viewHolder.tvMoney.setText(String.valueOf(listOrderDetailBean.price));
                    break;
            }

            // priceType picks the payment-source label for codes 1 to 5; any other code shows
            // "other".
            switch (listOrderDetailBean.priceType) {
                case 1:
                    viewHolder.tvMoneyState.setText("余额");
                    break;
                case 2:
                    viewHolder.tvMoneyState.setText("支付宝");
                    break;
                case 3:
                    viewHolder.tvMoneyState.setText("微信");
                    break;
                case 4:
                    viewHolder.tvMoneyState.setText("现金");
                    break;
                case 5:
                    viewHolder.tvMoneyState.setText("赠送");
                    break;
                default:
                    viewHolder.tvMoneyState.setText("其他");
                    break;
            }

            viewHolder.tvMoneyTime.setText(listOrderDetailBean.createDate);
            return view;
        }
    }

    /**
     * Holds the four text views of one row, looked up once per inflated row.
     */
    private class ViewHolder {
        private View view;
        private TextView tvMoneyType;//金额类型
        private TextView tvMoneyTime;//金额时间
        private TextView tvMoney;//金额数目
        private TextView tvMoneyState;//金额状态

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvMoneyType = (TextView) view.findViewById(R.id.tv_money_type);
            tvMoneyTime = (TextView) view.findViewById(R.id.tv_money_time);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvMoneyState = (TextView) view.findViewById(R.id.tv_money_state);
        }
    }
}
