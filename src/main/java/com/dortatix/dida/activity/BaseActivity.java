/*
 * Base for screens: onCreate runs a fixed setup sequence and routes clicks. A subclass supplies
 * the layout id and the init hooks. The hooks run after the layout is set, so each one can find
 * views, and they run in the order view, title, data, listeners, so data setup can rely on views
 * already being bound.
 */
package com.dortatix.dida.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dortatix.dida.R;

/**
 * Activity的基类：按顺序调用各个初始化方法，并把点击事件分发给子类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //地图SDK需在解析布局之前初始化
        initSDK();
        setContentView(getLayoutID());
        mContext = this;
        // Registering here and unregistering in onDestroy lets AppManager close this screen later
        // by its class.
        AppManager.getAppManager().addActivity(this);
        //标题栏的返回按钮（没有标题栏的界面找不到它）
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        initView();
        initTitle();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * A subclass that sets this activity as a view's click listener receives every click except
     * the back button through dealOhterClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else {
            dealOhterClick(v);
        }
    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutID();

    /**
     * 初始化布局
     */
    public abstract void initView();

    /**
     * 初始化标题栏，默认不做处理
     */
    public void initTitle() {
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 处理返回按钮以外的点击事件
     */
    public abstract void dealOhterClick(View v);

    /**
     * 在setContentView之前初始化第三方SDK，默认不做处理
     */
    public void initSDK() {
    }
}
