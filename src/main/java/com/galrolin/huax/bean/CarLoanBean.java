/*
 * Serializable holder for one image path, with a fixed serialization version and no logic.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 首页汽车贷的bean
 */
public class CarLoanBean implements Serializable {
    private static final long serialVersionUID = 4156442314970926193L;
    /**
     * 图片路径
     */
    public String imgAddr;
}
