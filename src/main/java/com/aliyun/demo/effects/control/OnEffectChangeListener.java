/*
 * Single-method callback that receives the changed effect as an EffectInfo.
 */
package com.aliyun.demo.effects.control;

/**
 * 效果变化监听
 */
public interface OnEffectChangeListener {
    void onEffectChange(EffectInfo effectInfo);
}
