/*
 * Holds one page of user coupons with page counters; nothing checks that size matches the length
 * of data.
 */
package com.galrolin.huax.bean;

import java.util.List;

/**
 * Description : 优惠卷实体类
 */
public class CouponsBean {
    public int curPage;
    public List<UserCouponItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    /**
     * Non-static inner class, so each item needs an enclosing CouponsBean instance to be created.
     */
    public class UserCouponItem {
        public Coupon coupon;
        public String deadline;
        public String description;
        public String generateTime;
        public String id;
        public String status;
        public String usedTime;

        public class Coupon{
            public String generateTime;
            public String id;
            /**
             * The boxed Integer fields can be null, unlike the page counters, so unboxing an
             * absent value throws NullPointerException.
             */
            public Integer lowerLimitMoney;
            public Integer money;
            public String name;
            public Integer periodOfValidity;
            public String status;
            public String type;
        }
    }
}
