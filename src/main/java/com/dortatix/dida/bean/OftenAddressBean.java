/*
 * Response holder for saved routes: a code, plus data with a count and route entries, each with a
 * start, a destination and up to four numbered waypoint slots.
 */
package com.dortatix.dida.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常用路线
 */
public class OftenAddressBean {
    public int code;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        public int count;
        public List<ListOrderDetailBean> list;

        /**
         * Only this entry class is Serializable, so a single route can be serialized on its own
         * without its outer wrappers.
         */
        public static class ListOrderDetailBean implements Serializable {
            /**
             * 途经站的个数0..4
             */
            public int isWay;
            public String beginAddress;
            public String beginPhone;
            public double beginLat;
            public double beginLng;
            public String arriveAddress;
            public String arrivePhone;
            public double arriveLat;
            public double arriveLng;
            /**
             * Waypoints are flat numbered fields rather than a list. Each slot has an address, a
             * phone, a latitude and a longitude.
             */
            public String wayAddress1;
            public String wayPhone1;
            public double wayLat1;
            public double wayLng1;
            public String wayAddress2;
            public String wayPhone2;
            public double wayLat2;
            public double wayLng2;
            public String wayAddress3;
            public String wayPhone3;
            public double wayLat3;
            public double wayLng3;
            public String wayAddress4;
            public String wayPhone4;
            public double wayLat4;
            public double wayLng4;
        }
    }
}
