/*
 * Response holder for recharge offers: a code, plus data with a count and entries, each giving the
 * amount paid, the bonus added and a memo.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 充值活动列表
 */
public class AddMoneyBean {
    public int code;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        public int count;
        public List<ListOrderDetailBean> list;

        public static class ListOrderDetailBean {
            public String id;
            /**
             * 充值金额
             */
            public double rechargeAmount;
            /**
             * 赠送金额
             */
            public double giftAmount;
            public String memo;
        }
    }
}
