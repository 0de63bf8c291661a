/*
 * Holds a list and answers the count, item and id queries a list view makes, so subclasses only
 * draw rows. setDatas and deleteItem change the list and trigger a redraw.
 */
package com.dortatix.dida.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表Adapter，子类只需实现getView
 */
public abstract class DefaultBaseAdapter<T> extends BaseAdapter {
    protected List<T> datas;

    public DefaultBaseAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * 位置超出范围时（点击了XListView的头部或底部）返回null
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 替换数据并刷新
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 删除某一条并刷新
     */
    public void deleteItem(int position) {
        // Needs a non-null list and a valid index, because List.remove throws otherwise.
        datas.remove(position);
        notifyDataSetChanged();
    }
}
