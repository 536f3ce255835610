package cn.beldarix.playshadow.widget.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time (a local file or a URL). Starting a new one stops the old;
 * the completion listener is told when a message plays to its end.
 */
public class MediaManager {
    private final MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer mMediaPlayer;

    public MediaManager(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void playSound(String path) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(null);
        }
    }

    public void pause() {
        if (isPlaying()) mMediaPlayer.pause();
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
