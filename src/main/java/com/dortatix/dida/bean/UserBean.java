/*
 * Response holder: a code, then data with a token and the member's id, phone, level and balance.
 */
package com.dortatix.dida.bean;

/**
 * 登录、注册返回的用户信息
 */
public class UserBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String token;
        public MemberBean member;
    }

    public static class MemberBean {
        public String id;
        public String phone;
        public int level;
        /**
         * 余额
         */
        public double accountPrice;
    }
}
