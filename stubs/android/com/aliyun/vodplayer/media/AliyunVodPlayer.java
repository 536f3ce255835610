// Stand-in for the Aliyun VOD player SDK: a player that decodes and draws nothing. It takes the
// source, reports prepared and first frame through the listeners the app sets, and keeps its
// position from the time elapsed while playing. Its media has a nominal length of
// NOMINAL_DURATION ms, since nothing is decoded to measure it.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    static final long NOMINAL_DURATION = 15000;
    /**
     * While playing, the audio listener hears an (empty) block this often, as a decoder would.
     */
    static final long PCM_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private String source;
    private boolean autoPlay;
    private boolean circlePlay;
    private boolean mute;
    private boolean firstFrameShown;
    private VideoScalingMode scalingMode;
    private SurfaceHolder display;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnLoadingListener onLoadingListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnPcmDataListener onPcmDataListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;

    private final Runnable pcmTick = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.Started) {
                return;
            }
            if (!circlePlay && getCurrentPosition() >= NOMINAL_DURATION) {
                position = NOMINAL_DURATION;
                state = PlayerState.Completed;
                return;
            }
            if (onPcmDataListener != null) {
                onPcmDataListener.onPcmData(new byte[0], 0);
            }
            if (state == PlayerState.Started) {
                handler.postDelayed(this, PCM_INTERVAL);
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source.getSource());
    }

    /**
     * The video id is taken as the address of the media to play.
     */
    public void prepareAsync(AliyunVidSts source) {
        prepare(source.getVid());
    }

    private void prepare(String source) {
        this.source = source;
        position = 0;
        firstFrameShown = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == PlayerState.Released) {
                    return;
                }
                if (AliyunVodPlayer.this.source == null || AliyunVodPlayer.this.source.isEmpty()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(4003, 0, "no source");
                    }
                    return;
                }
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused
                && state != PlayerState.Completed) {
            return;
        }
        if (state == PlayerState.Completed) {
            position = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        state = PlayerState.Started;
        handler.removeCallbacks(pcmTick);
        handler.postDelayed(pcmTick, PCM_INTERVAL);
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != PlayerState.Released && onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            state = PlayerState.Paused;
            handler.removeCallbacks(pcmTick);
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    public void stop() {
        if (state != PlayerState.Released) {
            position = 0;
            state = PlayerState.Stopped;
            handler.removeCallbacks(pcmTick);
        }
    }

    public void release() {
        state = PlayerState.Released;
        handler.removeCallbacksAndMessages(null);
        display = null;
    }

    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, NOMINAL_DURATION));
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PlayerState.Released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return state == PlayerState.Idle || state == PlayerState.Released ? 0 : NOMINAL_DURATION;
    }

    /**
     * The position comes from the uptime clock, not from decoded frames. For example, after
     * seekTo(14000) and 3000 ms of playing, this gives min(17000, 15000) = 15000, or 17000 % 15000
     * = 2000 with circle play.
     */
    public long getCurrentPosition() {
        if (state != PlayerState.Started) {
            return position;
        }
        long played = position + SystemClock.uptimeMillis() - startedAt;
        return circlePlay ? played % NOMINAL_DURATION : Math.min(played, NOMINAL_DURATION);
    }

    /**
     * Nothing is decoded, so the size is unknown (0 x 0).
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * No frame is drawn, so there is nothing to capture.
     */
    public Bitmap snapShot() {
        return null;
    }

    /**
     * The holder is only kept and no frame is ever drawn on it, unlike the SDK player, which
     * renders the video onto this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void surfaceChanged() {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        scalingMode = mode;
    }

    /**
     * The flag is only stored, since this stub has no audio output for it to silence.
     */
    public void setMuteMode(boolean mute) {
        this.mute = mute;
    }

    /**
     * Nothing is downloaded, so there is nothing to cache.
     */
    public void setPlayingCache(boolean enable, String dir, int maxDuration, long maxSize) {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * This listener is kept but never called, because nothing is buffered here; the SDK player
     * calls it as buffering starts and ends.
     */
    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnPcmDataListener(OnPcmDataListener listener) {
        onPcmDataListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
