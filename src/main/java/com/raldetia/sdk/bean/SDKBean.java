package com.raldetia.sdk.bean;

/**
 * 游戏传给SDK的参数的基类
 */
public class SDKBean {
}
