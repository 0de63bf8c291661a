/*
 * Freight vehicle type with an icon key, a name, an int id and the three pricing inputs.
 */
package com.dortatix.dida.bean;

/**
 * 货运车型
 */
public class ViewBean {
    /**
     * 图标编号"1".."7"
     */
    public String iconId;
    public String carName;
    public int carId;
    /**
     * 起步价
     */
    public double minPrice;
    /**
     * 起步价包含的公里数
     */
    public int comprise;
    /**
     * 超出部分每公里的价格
     */
    public double charging;
}
