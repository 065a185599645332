/*
 * Serializable pair of strings, isEmpty and point, with no logic.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 兑换商城实体类
 */
public class MallBeanTwo implements Serializable{
    private static final long serialVersionUID = -7784932792472034078L;

    public String isEmpty;
    public String point;
}
