/*
 * Holds the app's custom permission name as a string constant.
 */
package com.galrolin.huax;

public final class Manifest {

    public static final class permission {
        public static final String FUIOU_PAY = "com.fuiou.permission.FUIOU_PAY";
    }
}
