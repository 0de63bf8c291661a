/*
 * Response holder for balance history: a code, a message and a list of records, each with a
 * record-type code, amount, payment-type code and date string.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 余额明细
 */
public class MoneyBean {
    public int code;
    public String message;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        public List<ListOrderDetailBean> list;

        public static class ListOrderDetailBean {
            /**
             * 1充值，2消费，3订单回退
             */
            public int rType;
            public double price;
            /**
             * 1余额，2支付宝，3微信，4现金，5赠送
             */
            public int priceType;
            public String createDate;
        }
    }
}
