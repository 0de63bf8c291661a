/*
 * Response holder for one order's details: the start and the destination with their phones and
 * coordinates, plus waypoints as a list of address, phone and coordinates.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailBean {
    public int code;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        /**
         * 途经站的个数0..4
         */
        public int wayListNumber;
        public OrderOrderDetailBean order;

        public static class OrderOrderDetailBean {
            public String beginAddress;
            public String beginPhone;
            public double beginLat;
            public double beginLng;
            public String arriveAddress;
            public String arrivePhone;
            public double arriveLat;
            public double arriveLng;
            /**
             * The waypoint count is kept separately as wayListNumber on the outer data object, and
             * nothing here checks that it matches this list's size.
             */
            public List<WayListOrderDetailBean> wayList;

            public static class WayListOrderDetailBean {
                public String addressInfo;
                public String addressPhone;
                public double addressLat;
                public double addressLng;
            }
        }
    }
}
