/*
 * Passenger vehicle type: a String id and a display name.
 */
package com.dortatix.dida.bean;

/**
 * 客运车型
 */
public class MyCarViewBean {
    public String carId;
    public String carName;
}
