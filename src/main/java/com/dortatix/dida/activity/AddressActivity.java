/*
 * Sets up a saved-addresses screen. initView finds the title, the right-hand title button and a
 * ListView, and initTitle relies on those lookups to set the title and hide the button.
 * MyBaseAdapter follows the same pattern of inflating once and reusing rows through their tag,
 * using the view_address layout. Its holder looks up no child views, though, and getView fills in
 * no address fields. initData, initListener and dealOhterClick do nothing.
 */
package com.dortatix.dida.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.adapter.DefaultBaseAdapter;
import com.dortatix.dida.bean.Address;

import java.util.List;

/**
 * 地址管理界面
 */
public class AddressActivity extends BaseActivity {


    private TextView mTvTitle;
    private Button mBtnLeft;
    private ListView mListView;

    private List<Address> listAddresss;
    @Override
    public int getLayoutID() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // mBtnLeft holds the view with id btn_right, and initTitle hides it.
        mBtnLeft = (Button) findViewById(R.id.btn_right);
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initTitle() {
        mTvTitle.setText("常用地址");
        mBtnLeft.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View view) {

    }

    private  class MyBaseAdapter extends DefaultBaseAdapter<Address>{

        public MyBaseAdapter(List<Address> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is attached only when a row is first inflated; recycled rows get it back
            // from their tag.
            if (convertView == null){
                convertView = View.inflate(AddressActivity.this,R.layout.view_address,null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        private class ViewHolder {

            private final View view;


            public ViewHolder(View view) {
                this.view = view;
                findView(view);
            }

            private void findView(View view) {

            }

        }

    }
}
