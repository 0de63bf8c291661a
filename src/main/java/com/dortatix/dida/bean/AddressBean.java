/*
 * Plain mutable holder for one picked place; nothing in it is validated.
 */
package com.dortatix.dida.bean;

/**
 * 选中的地点：经纬度、名称、详细地址和联系电话
 */
public class AddressBean {
    public double lat;
    public double lng;
    public String address;
    public String addressDetail;
    public String phone;
}
