/*
 * Typed adapter for passenger car types. Subclasses supply getView, and notifyChange just swaps in
 * the new list and refreshes through setDatas.
 */
package com.dortatix.dida.adapter;

import com.dortatix.dida.bean.MyCarViewBean;

import java.util.List;

/**
 * MyCarTabView（客运车型）使用的Adapter
 */
public abstract class CarScrollViewAdapter extends DefaultBaseAdapter<MyCarViewBean> {

    public CarScrollViewAdapter(List<MyCarViewBean> datas) {
        super(datas);
    }

    public void notifyChange(List<MyCarViewBean> datas) {
        setDatas(datas);
    }
}
