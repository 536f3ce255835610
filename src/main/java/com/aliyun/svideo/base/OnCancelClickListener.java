/*
 * Declares a one-method callback that takes no data and returns nothing, so a lambda can implement
 * it.
 */
package com.aliyun.svideo.base;

/**
 * 封装点击监听
 */
public interface OnCancelClickListener {
    void cancelClick();
}
