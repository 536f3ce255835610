/*
 * Keeps one shared AliyunVodPlayer behind a lazily created singleton, reached through getInstance
 * and then getAliyunVodPlayer. release stops and frees that player, tells the registered
 * VodPlayerListener, and clears the singleton.
 */
package cn.beldarix.playshadow.util;

import android.content.Context;

import com.aliyun.vodplayer.media.AliyunVodPlayer;

public class AliyunVodPlayerManager {

    private static AliyunVodPlayerManager mInstance;
    private AliyunVodPlayer aliyunVodPlayer;
    private VodPlayerListener mListener;

    public void setListener(VodPlayerListener listener) {
        mListener = listener;
    }

    private AliyunVodPlayerManager(Context context) {
        aliyunVodPlayer = new AliyunVodPlayer(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static AliyunVodPlayerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AliyunVodPlayer.class) {
                if (mInstance == null) {
                    mInstance = new AliyunVodPlayerManager(context);
                }
            }
        }
        return mInstance;
    }

    public AliyunVodPlayer getAliyunVodPlayer() {
        return aliyunVodPlayer;
    }

    public void release() {
        if (aliyunVodPlayer != null) {
            if(aliyunVodPlayer.isPlaying()){
                aliyunVodPlayer.stop();
            }
            aliyunVodPlayer.release();

            if (mListener != null) {
                mListener.onRelease();
            }

            // Clearing both fields makes the next getInstance build a new player instead of
            // returning the released one.
            aliyunVodPlayer = null;
            mInstance=null;
        }
    }
}
