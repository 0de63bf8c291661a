/*
 * Response holder for recharge history: a code, a message and a list of records, each with a
 * serial number, creation date, amount and payment-type code.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 充值明细
 */
public class AddMoneyDetailBean {
    public int code;
    public String message;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        public List<ListOrderDetailBean> list;

        public static class ListOrderDetailBean {
            /**
             * 流水号
             */
            public String billNo;
            public String createDate;
            public double price;
            /**
             * 1余额，2支付宝，3微信，4现金，5赠送
             */
            public int priceType;
        }
    }
}
