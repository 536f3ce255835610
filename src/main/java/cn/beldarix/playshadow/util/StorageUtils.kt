/*
 * Gives callers a cache directory that is never null, because the internal cache is used whenever
 * no external cache directory exists.
 */
package cn.beldarix.playshadow.util

import android.content.Context

import java.io.File

/**
 * 缓存目录：外部存储可用时为应用的外部缓存目录，否则为内部缓存目录
 */
object StorageUtils {

    fun getCacheDirectory(context: Context): File {
        return context.externalCacheDir ?: context.cacheDir
    }
}
