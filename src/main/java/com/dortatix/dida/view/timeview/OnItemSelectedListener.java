/*
 * Declares the single callback that receives the index of the newly selected item.
 */
package com.dortatix.dida.view.timeview;

/**
 * LoopView选中某一项时的回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
