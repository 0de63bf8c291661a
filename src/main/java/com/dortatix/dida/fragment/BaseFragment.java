/*
 * Gives app fragments a fixed creation sequence: the subclass's layout is inflated unattached,
 * mContext is stored, then the view, data and listener hooks run in that order before the view is
 * returned.
 */
package com.dortatix.dida.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * @Description:Fragment的基类
 */
public abstract class BaseFragment extends Fragment{

    public Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //解析布局
        View view=inflater.inflate(getLyoutId(),container,false);
        //各种初始化
        mContext=getContext();
        // initView runs first so the views it finds exist when initData and initListener use them.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * 获取布局id
     * @return 布局id
     */
    public abstract int getLyoutId();

    /**
     * 初始化布局
     * @param view
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听器
     */
    public abstract void initListener();
}
