/*
 * Has a single constant, AUDIO_MIX, the only value EffectInfo.type can hold.
 */
package com.aliyun.demo.effects.control;

/**
 * 编辑页的效果类型
 */
public enum UIEditorPage {
    AUDIO_MIX
}
