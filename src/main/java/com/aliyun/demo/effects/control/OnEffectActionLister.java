/*
 * Two-method callback telling a caller the effect choice ended, without passing any result.
 */
package com.aliyun.demo.effects.control;

/**
 * 效果选择完成或取消
 */
public interface OnEffectActionLister {
    void onCancel();

    void onComplete();
}
