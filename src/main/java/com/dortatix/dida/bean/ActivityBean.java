/*
 * Response holder for a list of promotional activities: a code, plus a data object with a count
 * and entries that carry an id, a name and an image path.
 */
package com.dortatix.dida.bean;

import java.util.List;

/**
 * 优惠活动列表
 */
public class ActivityBean {
    public int code;
    public DataOrderDetailBean data;

    public static class DataOrderDetailBean {
        public int count;
        public List<ListOrderDetailBean> list;

        public static class ListOrderDetailBean {
            public String id;
            public String name;
            /**
             * 图片的相对路径
             */
            public String imgUri;
        }
    }
}
