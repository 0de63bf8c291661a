/*
 * Shows the promotions for the currently chosen city and opens one when its row is tapped.
 * initData sends one POST: AppContext's base payload plus the city id is DES-encoded with
 * NetUtils.JIAMI_KEY and posted as the Datas field. The Gson-parsed ActivityBean then does one of
 * three things: it shows a busy toast, switches to the empty-state text when its count is zero, or
 * binds MyAdapter to its list. onItemClick reads the tapped item's id from that adapter and passes
 * it to SingleActivityDetailActivity.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.ActivityBean;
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
 * 本类描述：优惠活动的界面
 */

public class PrivilegeActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private TextView mTvTitle;
    private Button mBtnRight;
    private ListView mListView;
    private TextView mTvNoDatas;
    /**
     * Built on the first response with a non-zero count and kept from then on, so it stays bound
     * to that first list.
     */
    private MyAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_privilege_act;
    }

    /**
     * The views found here are used by initTitle, initListener and the response callback, so this
     * must run before them or they hit null fields.
     */
    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mListView = (ListView) findViewById(R.id.listview);
        mTvNoDatas = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("优惠活动");
        mBtnRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        requestCurrentActivityInfo();
    }


    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void dealOhterClick(View view) {

    }

    /**
     * Rows become tappable only after the response callback has set mAdapter on the list. The
     * extra key activityId must match the key the detail screen reads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * 跳转到单个活动的界面
         */
        Intent intent = new Intent(mContext, SingleActivityDetailActivity.class);
        intent.putExtra("activityId",
                mAdapter.getItem(position).id);
        startActivity(intent);

    }

    private void requestCurrentActivityInfo() {
        // Each extra field is appended to the base payload as a name=value pair preceded by the
        // marker ZICBDYC, the layout every request in these screens uses.
        String data = AppContext.firstGetData();
        // The context is handed to SPUtils before the static getCheckCityId read below.
        SPUtils.newIntance(mContext);
        data += "ZICBDYCareaId=" + SPUtils.getCheckCityId();
        //加密
        String datas = DESUtil.encode(NetUtils.JIAMI_KEY, data);
        LogUtils.showLog("BZL", "TelLoginActivity加密" + datas);
        // Carriage returns and line feeds are removed from the encoded text, so the posted Datas
        // value is one unbroken line.
        datas = datas.replaceAll("\r|\n", "");
        LogUtils.showLog("BZL", "TelLoginActivitydatas>>>>>" + datas);
        OkHttpUtils
                .post()
                .url(NetUtils.BASE_URL + NetUtils.GET_CURRENT_ACTIVITY_INFO)
                .addParams("Datas", datas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(mContext, "联网失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.showLog("bzl", "获取到的优惠活动信息>>>" + response);
                        Gson gson = new Gson();
                        ActivityBean activityBean = null;
                        // A JsonSyntaxException leaves activityBean null, so malformed JSON ends
                        // in the same busy toast as a non-zero code.
                        try {
                            activityBean = gson.fromJson(response, ActivityBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (activityBean == null || activityBean.code != 0) {
                            ToastUtils.showToast(mContext, "服务器忙，请稍候再试");
                            return;
                        }
                        // The empty state is chosen from data.count, not from the list size. For
                        // example, a count of 0 hides the ListView and shows tv_no_data.
                        if (activityBean.data.count == 0) {
                            mListView.setVisibility(View.GONE);
                            mTvNoDatas.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mTvNoDatas.setVisibility(View.GONE);
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter(activityBean.data.list);
                            }
                            mListView.setAdapter(mAdapter);
                        }
                    }
                });

    }

    //==============================活动列表的adapter↓======================================

    private class MyAdapter extends DefaultBaseAdapter<ActivityBean.DataOrderDetailBean.ListOrderDetailBean> {

        public MyAdapter(List<ActivityBean.DataOrderDetailBean.ListOrderDetailBean> datas) {
            super(datas);
        }

        /**
         * A row is inflated from view_privilege_act only when convertView is null. Its ViewHolder
         * is stored as the tag, so a recycled row gets its views back without another lookup.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.view_privilege_act, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // datas is the list given to the constructor and held by DefaultBaseAdapter. The image
            // address is NetUtils.BASE_URL followed directly by item.imgUri, so imgUri has to be a
            // path relative to that base.
            ActivityBean.DataOrderDetailBean.ListOrderDetailBean item = datas.get(position);
            /**
             * 显示内容
             */
            holder.tvDesc.setText(item.name);
            //加载图片
            holder.imgDesc.setImageURI(Uri.parse(NetUtils.BASE_URL+item.imgUri));
            return view;
        }
    }

    /**
     * Looks up the image and text views of one row once, when the holder is created.
     */
    private class ViewHolder {
        private ImageView imgDesc;
        private TextView tvDesc;
        private View view;

        public ViewHolder(View view) {
            this.view = view;
            findView();
        }

        private void findView() {
            imgDesc = (ImageView) view.findViewById(R.id.img_desc);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }

    //==============================活动列表的adapter↑======================================
}
