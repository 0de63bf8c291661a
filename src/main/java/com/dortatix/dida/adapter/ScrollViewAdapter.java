/*
 * Typed adapter for freight vehicle types. notifyChange swaps the list and refreshes through
 * setDatas, and subclasses draw the rows.
 */
package com.dortatix.dida.adapter;

import com.dortatix.dida.bean.ViewBean;

import java.util.List;

/**
 * MyTabView（货运车型）使用的Adapter
 */
public abstract class ScrollViewAdapter extends DefaultBaseAdapter<ViewBean> {

    public ScrollViewAdapter(List<ViewBean> datas) {
        super(datas);
    }

    public void notifyChange(List<ViewBean> datas) {
        setDatas(datas);
    }
}
