/*
 * Lists a member's top-up records page by page in a pull-to-refresh list. requestMyMoneyDetail
 * builds an encoded request from the saved token, the member id and the shared pageNo and
 * pageSize, then posts it. Its callback parses the JSON reply and updates listDatas according to
 * the load kind: first load, refresh or load-more. It then sends a message code to handler, which
 * does the view work: attaching the adapter, stopping the refresh or load-more indicator, or
 * showing the no-data text. onRefresh and onLoadMore reset or advance pageNo before each request,
 * and failures step it back.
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
import com.dortatix.dida.bean.AddMoneyDetailBean;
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
 * 充值明细
 */
public class AddMoneyDetailActivity extends BaseActivity implements XListView.IXListViewListener {


    private TextView mTvTitle;
    private Button mBtnRight;
    /**
     * Pull-to-refresh list; initView enables both pulls, and they report back through onRefresh
     * and onLoadMore.
     */
    private XListView mListView;
    private TextView mTvNoDatas;
    private MyAdapter mAdapter;
    private String token;
    private String memberId;
    /**
     * Page to request next. It starts at 1 and onRefresh resets it. onLoadMore raises it before
     * the request, and it is lowered again if that page is empty or fails, so a failed pull from
     * page 2 to page 3 leaves it at 2.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Rows shown by the adapter: replaced on first load and refresh, appended to on load-more.
     */
    private List<AddMoneyDetailBean.DataOrderDetailBean.ListOrderDetailBean> listDatas = new ArrayList<>();
    /**
     * Message codes for handler; each selects one branch of handleMessage.
     */
    private static final int SET_ADAPTER = 4;
    private static final int REFRESH_DATAS_COMPLETE = 5;
    private static final int REFRESH_DATAS_COMPLETE_FALSE = 6;
    private static final int LOADING_MORE_COMPLETE = 7;
    private static final int LOADING_MORE_COMPLETE_FALSE = 8;
    /**
     * Flags passed to requestMyMoneyDetail that tell the callback which kind of load it is
     * completing.
     */
    private static final String FALG_FIRST = "first";
    private static final String FALG_REFRESH = "refresh";
    private static final String FALG_LOADING_MORE = "loadingmore";
    private static final int NO_DATAS = 9;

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
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("充值明细");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The token and member id are read once here and reused by every later page request.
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
     * 获取充值明细
     */
    private void requestMyMoneyDetail(final String falg) {
        // The body starts with the prefix from AppContext.firstGetData. Each field then follows
        // behind the same separator marker, in this fixed order: token, memberId, pageNo,
        // pageSize.
        String demo = AppContext.firstGetData();
        StringBuilder sbJsonString = new StringBuilder(demo);
        sbJsonString.append("ZICBDYCtoken=" + token) .append("ZICBDYCmemberId=" + memberId) .append("ZICBDYCpageNo=" + pageNo) .append("ZICBDYCpageSize=" + pageSize);
        // The whole string is DES-encoded with the shared network key and sent as the single
        // "Datas" form parameter.
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, sbJsonString.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Carriage returns and newlines are removed so the encoded value goes out as one unbroken
        // line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils.post().url(NetUtils.BASE_URL+ NetUtils.GET_ADD_MEONDY_DETAIL).addParams("Datas",datas).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (FALG_REFRESH.equals(falg)){
                    handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                } else if (FALG_LOADING_MORE.equals(falg)){
                    handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                } else {
                    handler.sendEmptyMessage(SET_ADAPTER);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.showLog("bzl","获取到的充值明细>>>"+response);
                Gson gson = new Gson();
                AddMoneyDetailBean addMoneyDetailBean = null;
                // Malformed JSON leaves the bean null, which leads to the failure branch below
                // instead of throwing.
                try {
                    addMoneyDetailBean = gson.fromJson(response, AddMoneyDetailBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Code 0 means success; any other code, or a failed parse, goes to the else
                // branch.
                if (addMoneyDetailBean != null && addMoneyDetailBean.code == 0){
                    if (FALG_FIRST.equals(falg)){
                        // The server reports an empty result with this message text instead of an
                        // empty list; on first load it switches to the no-data view.
                        if ("没有数据了".equals(addMoneyDetailBean.message)){
                            handler.sendEmptyMessage(NO_DATAS);
                        } else {
                            listDatas = addMoneyDetailBean.data.list;
                            handler.sendEmptyMessage(SET_ADAPTER);
                        }
                    } else if (FALG_REFRESH.equals(falg)){
                        // The previous list is cleared, then listDatas points at the fresh page-1
                        // rows, which the handler passes on to the adapter.
                        listDatas.clear();
                        listDatas = addMoneyDetailBean.data.list;
                        LogUtils.showLog("BZL","刷新成功之后的数据>>>" + listDatas.toString());
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE);
                    } else if (FALG_LOADING_MORE.equals(falg)){
                        // No further page: undo the increment from onLoadMore and stop the footer
                        // here. No handler message is sent in this case.
                        if ("没有数据了".equals(addMoneyDetailBean.message)){
                            ToastUtils.showToast(mContext,"没有更多数据了");
                            pageNo--;
                            mListView.stopLoadMore();
                            return;
                        }
                        // Rows are appended rather than replaced so earlier pages stay visible;
                        // for example, 10 rows plus a second page of 10 gives 20.
                        listDatas.addAll(addMoneyDetailBean.data.list);
                        LogUtils.showLog("BZL","加载更多成功之后的数据>>>"+listDatas.toString());
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE);
                    }
                    LogUtils.showLog("BZL","解析出来的JSON" + addMoneyDetailBean.toString());
                } else {
                    // Failure branch: only one of these checks can match the flag, mirroring
                    // onError.
                    if (FALG_REFRESH.equals(falg)){
                        handler.sendEmptyMessage(REFRESH_DATAS_COMPLETE_FALSE);
                    }
                    if (FALG_LOADING_MORE.equals(falg)){
                        handler.sendEmptyMessage(LOADING_MORE_COMPLETE_FALSE);
                    }
                    if (FALG_FIRST.equals(falg)){
                        handler.sendEmptyMessage(SET_ADAPTER);
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        requestMyMoneyDetail(FALG_REFRESH);
    }

    @Override
    public void onLoadMore() {
        pageNo ++;
        requestMyMoneyDetail(FALG_LOADING_MORE);
    }

    /**
     * Created without a Looper argument, the handler binds to the thread that builds the activity.
     * All view updates below therefore run there, not inside the network callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SET_ADAPTER:
                    mTvNoDatas.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is created only once and keeps the list it was given at that
                    // moment.
                    if (mAdapter == null){
                        mAdapter = new MyAdapter(listDatas);
                    }
                    mListView.setAdapter(mAdapter);
                    break;
                case REFRESH_DATAS_COMPLETE:
                    // Refresh and load-more both rely on mAdapter having been created by an
                    // earlier SET_ADAPTER message. setDatas hands it the current listDatas,
                    // because the refresh branch pointed that field at a new list.
                    mAdapter.setDatas(listDatas);
                    mListView.setAdapter(mAdapter);
                    mListView.stopRefresh(true);
                    break;
                case REFRESH_DATAS_COMPLETE_FALSE:
                    mListView.stopRefresh(false);
                    break;
                case LOADING_MORE_COMPLETE:
                    mAdapter.setDatas(listDatas);
                    mAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore("加载更多");
                    break;
                case LOADING_MORE_COMPLETE_FALSE:
                    // Step back over the failed page so the next pull-up asks for it again.
                    pageNo--;
                    mListView.stopLoadMore("加载失败，请稍候再试");
                    break;
                case NO_DATAS:
                    // The empty-data text takes the list's place.
                    mTvNoDatas.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Binds each record to a row showing its serial number, creation time, price and a
     * payment-type label.
     */
    private  class MyAdapter extends DefaultBaseAdapter<AddMoneyDetailBean.DataOrderDetailBean.ListOrderDetailBean>{

        public MyAdapter(List<AddMoneyDetailBean.DataOrderDetailBean.ListOrderDetailBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are inflated and looked up only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null){
                convertView = View.inflate(mContext, R.layout.view_itme_my_money_detail,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddMoneyDetailBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = datas.get(position);
            holder.tvMoneyType.setText("流水号:"+listOrderDetailBean.billNo);
            holder.tvMoneyTime.setText(listOrderDetailBean.createDate);
            // The amount is shown with a leading plus sign; for example, a price of 50 becomes
            // "+50".
            holder.tvMoney.setText("+"+String.valueOf(listOrderDetailBean.price));
            // priceType values 1 to 5 each map to a fixed payment-type label; any other value,
            // including 0, falls to the default label.
            switch (listOrderDetailBean.priceType){
                case 1:
                    holder.tvMoneyState.setText("余额");
                    break;
                case 2:
                    holder.tvMoneyState.setText("支付宝");
                    break;
                case 3:
                    holder.tvMoneyState.setText("微信");
                    break;
                case 4:
                    holder.tvMoneyState.setText("现金");
                    break;
                case 5:
                    holder.tvMoneyState.setText("赠送");
                    break;
                default:
                    holder.tvMoneyState.setText("其他");
                    break;
            }
            return convertView;
        }
    }

    /**
     * Holds the four TextViews of one row, so each inflated row looks them up only once.
     */
    private class ViewHolder{

        private final View view;

        private TextView tvMoneyType,tvMoneyTime,tvMoney,tvMoneyState;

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
