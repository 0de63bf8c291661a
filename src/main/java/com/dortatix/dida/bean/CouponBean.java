/*
 * Response holder for coupons: a code, plus a list whose entries carry an id, a whole-yuan
 * discount, a title, content, and raw date strings for creation and expiry.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponBean {
    public int code;
    public DataCouponBean data;

    public static class DataCouponBean {
        public List<ListCouponBean> list;

        public static class ListCouponBean {
            public String id;
            /**
             * 抵扣金额（元）
             */
            public int price;
            public String title;
            public String content;
            public String createDate;
            public String endDate;
        }
    }
}
