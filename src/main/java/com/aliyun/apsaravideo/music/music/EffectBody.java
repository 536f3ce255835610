/*
 * Pairs a list item's data with a flag saying whether that item is already local; the data is
 * fixed at construction and only the flag can change.
 */
package com.aliyun.apsaravideo.music.music;

/**
 * 列表项: 数据以及是否已在本地
 */
public class EffectBody<T> {

    private final T data;
    private boolean isLocal;

    public EffectBody(T data, boolean isLocal) {
        this.data = data;
        this.isLocal = isLocal;
    }

    public T getData() {
        return data;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
