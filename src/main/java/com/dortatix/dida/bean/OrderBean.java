/*
 * Response holder for the order list: a code, a message and order entries with number, type,
 * state, time, addresses, phones, price, memo and vehicle type.
 */
package com.dortatix.dida.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderBean {
    public int code;
    public String message;
    public DataOrderBean data;

    public static class DataOrderBean {
        public List<ListOrderBean> list;

        public static class ListOrderBean implements Serializable {
            public String id;
            public String orderNo;
            /**
             * 1货运，2客运
             */
            public int orderType;
            /**
             * 0待支付，1待服务，2已接单，3服务中，4待评价，5已完成
             */
            public int state;
            public String serviceTime;
            public String beginAddress;
            public String arriveAddress;
            /**
             * 发货人电话
             */
            public String phone;
            /**
             * 收货人电话
             */
            public String arrivePhone;
            /**
             * The price is a plain double; no rounding or currency handling happens here.
             */
            public double orderPrice;
            public String memo;
            public CarTypeBean carType;
        }

        /**
         * This class must be Serializable as well, because ListOrderBean holds one, and Java
         * serialization of an order would otherwise throw NotSerializableException.
         */
        public static class CarTypeBean implements Serializable {
            public String typeName;
        }
    }
}
