/*
 * Shows recharge offers loaded from the server and lets the user either type a custom amount or
 * pick an offer, and both choices lead to InComePayActivity with a money string and an activityId
 * extra. requestAddMoneyList, started from initData, builds an encoded request from AppContext's
 * base data plus the checked city id. Its callback parses the reply into the addMoneyBean field,
 * switches between the list and the no-data text, and attaches MyAdapter. Each row's button
 * carries that row's amount and id, while the free-amount button sends an empty activityId.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.AddMoneyBean;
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

/**
 * 充值界面
 */
public class MemberMenuActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mBtnRight;
    private ListView mListView;
    private TextView mTvNoData;
    private EditText mEtAddMoney;
    private Button mBtnAddMoney;
    /**
     * Last successfully parsed server reply; a later reply that fails to parse leaves the previous
     * value in place.
     */
    private AddMoneyBean addMoneyBean;
    /**
     * Created on the first non-empty reply and reused afterwards, so it keeps the list from that
     * first reply.
     */
    private MyAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_member_menu;
    }

    @Override
    public void initView() {

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mListView = (ListView) findViewById(R.id.listview);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mEtAddMoney = (EditText) findViewById(R.id.et_add_money);
        mBtnAddMoney = (Button) findViewById(R.id.btn_add_money);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("充值");
        mBtnRight.setText("充值明细");
        mBtnRight.setTextColor(Color.parseColor("#FF9700"));
    }

    @Override
    public void initData() {
        requestAddMoneyList();
    }

    @Override
    public void initListener() {
        // Both buttons report to the activity itself, and dealOhterClick tells them apart by view
        // id.
        mBtnRight.setOnClickListener(this);
        mBtnAddMoney.setOnClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                Intent intent = new Intent(mContext, AddMoneyDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add_money:
                // Leading and trailing spaces are dropped before checking, so input made only of
                // spaces counts as empty.
                String money = mEtAddMoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.showToast(mContext, "请输入充值金额");
                } else {
                    // Only the exact text 0 is rejected here; any other non-empty text, such as
                    // 0.00, is passed on as typed.
                    if (money.equals("0")) {
                        ToastUtils.showToast(mContext, "请输入有效充值金额");
                    } else {
                        Intent intentForInCome = new Intent(mContext, InComePayActivity.class);
                        intentForInCome.putExtra("money", money);
                        // An empty activityId marks a custom amount, unlike list rows, which send
                        // their own offer id.
                        intentForInCome.putExtra("activityId", "");
                        startActivity(intentForInCome);
                    }

                }
                break;
        }
    }

    /**
     * 获取充值列表 网络请求
     */
    private void requestAddMoneyList() {
        String dataT = AppContext.firstGetData();
        StringBuilder data = new StringBuilder(dataT);
        // Initialises SPUtils with this context before its static getter is read.
        SPUtils.newIntance(mContext);
        // The payload is the base string followed by the literal marker and the areaId pair, e.g.
        // base + marker + areaId=12 when the checked city id is 12.
        data.append("ZICBDYC" + "areaId=" + SPUtils.getCheckCityId());
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data.toString());
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Strips every carriage return and line feed from the encoded text so the value goes out
        // as one line in the Datas form field.
        String datat = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datat);

        OkHttpUtils.post()
                .url(NetUtils.BASE_URL + NetUtils.GET_ADD_MEONDY_LIST)
                .addParams("Datas", datat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; the list and no-data views keep
                        // whatever state they had.
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的充值信息>>>" + response);
                        Gson gson = new Gson();
                        // A malformed body is logged and swallowed, and the null check below then
                        // sees addMoneyBean's earlier value.
                        try {
                            addMoneyBean = gson.fromJson(response, AddMoneyBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Replies with a non-zero code are ignored without any message to the
                        // user.
                        if (addMoneyBean != null && addMoneyBean.code == 0) {
                            // A count of zero hides the list and shows the no-data text; the list
                            // field itself is not read in that case.
                            if (addMoneyBean.data.count == 0) {
                                mTvNoData.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                mTvNoData.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                if (mAdapter == null) {
                                    mAdapter = new MyAdapter(addMoneyBean.data.list);
                                }
                                mListView.setAdapter(mAdapter);
                            }
                        }
                    }
                });

    }

    /**
     * Binds one recharge offer per row from the list given at construction.
     */
    private class MyAdapter extends DefaultBaseAdapter<AddMoneyBean.DataOrderDetailBean.ListOrderDetailBean> {


        public MyAdapter(List<AddMoneyBean.DataOrderDetailBean.ListOrderDetailBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            ViewHolder viewHolder;
            // Reuses a recycled row and its ViewHolder from the tag, inflating and tagging a new
            // one only when none is given.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_member_menu, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Final so the click listener below can read this row's offer.
            final AddMoneyBean.DataOrderDetailBean.ListOrderDetailBean listOrderDetailBean = datas.get(position);
            viewHolder.tvAddMoney.setText("充值" + listOrderDetailBean.rechargeAmount + "元");
            viewHolder.tvAddMoneyDesc.setText("赠送" + listOrderDetailBean.giftAmount + "元");
            viewHolder.tvsendCardInfo.setText(listOrderDetailBean.memo);
            // A new listener is set each time the row is bound, replacing the one left from the
            // row's previous position.
            viewHolder.tvAddMoneyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentForInCome = new Intent(mContext, InComePayActivity.class);
                    // The amount is turned into text with String.valueOf, matching the string
                    // extra that the custom-amount path sends.
                    intentForInCome.putExtra("money", String.valueOf(listOrderDetailBean.rechargeAmount));
                    intentForInCome.putExtra("activityId", listOrderDetailBean.id);
                    startActivity(intentForInCome);
                }
            });
            return view;
        }
    }

    /**
     * Holds the four text views of one row so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        private View view;
        private TextView tvAddMoney;
        private TextView tvAddMoneyNow;
        private TextView tvAddMoneyDesc;
        private TextView tvsendCardInfo;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            tvAddMoney = (TextView) view.findViewById(R.id.tv_add_money);
            tvAddMoneyNow = (TextView) view.findViewById(R.id.tv_add_money_now);
            tvAddMoneyDesc = (TextView) view.findViewById(R.id.tv_add_money_desc);
            tvsendCardInfo = (TextView) view.findViewById(R.id.tv_send_card_info);
        }
    }
}
