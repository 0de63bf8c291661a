package com.dortatix.dida.bean;

/**
 * 地址管理界面的地址
 */
public class Address {
}
