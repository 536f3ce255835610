/*
 * Circular tap-to-record voice button. A click with no active MediaRecorder starts recording into
 * a timestamp-named AMR file under the cache's voice folder. A tick re-posted every 100 ms then
 * fills the ring and ends the recording at 60 s. stop is the single exit: it releases the recorder
 * and resets the ring, then either hands the length and path to the listener or deletes the file.
 * A non-null mRecorder is the shared sign that recording is running; clicks, setVoiceSelect and
 * detach all check it.
 */
package cn.beldarix.playshadow.widget.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.beldarix.playshadow.R;

/**
 * Voice message button of the chat panel. A tap starts recording (AMR file in the cache), the
 * ring fills over at most 60 s, and a second tap (or the time limit) ends it and reports the
 * length in seconds and the file. Recordings under one second are dropped.
 * setVoiceSelect(false) cancels a running recording.
 */
public class AudioRecorderLayout extends View implements View.OnClickListener {
    private static final long MAX_MILLIS = 60_000;
    private static final long MIN_MILLIS = 1_000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private AudioRecorderFinishListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mVoiceSelect;
    private int progress;

    /**
     * Runs on the UI thread through post. Progress is elapsed time scaled to 0..100, so 15 000 ms
     * gives 15000*100/60000 = 25, a quarter ring. The min keeps a late tick from going past 100.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            setProgress((int) Math.min(100, elapsed * 100 / MAX_MILLIS));
            // At the limit the recording is delivered as if tapped. Otherwise the tick re-posts
            // itself until removeCallbacks in stop ends the chain.
            if (elapsed >= MAX_MILLIS) {
                stop(true);
            } else {
                postDelayed(this, 100);
            }
        }
    };

    public AudioRecorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAudioRecorderFinishListener(AudioRecorderFinishListener listener) {
        mListener = listener;
    }

    public void setVoiceSelect(boolean select) {
        // Deselecting during a recording cancels it: the file is deleted and the listener is not
        // called.
        if (!select && mRecorder != null) stop(false);
        mVoiceSelect = select;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mRecorder == null) start();
        else stop(true);
    }

    private void start() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        // Any failure in setup or start releases the half-built recorder and leaves mRecorder
        // null, so the tick is never posted and the next tap starts over.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mVoiceSelect = true;
        post(mTick);
    }

    private void stop(boolean deliver) {
        removeCallbacks(mTick);
        // Length is read before the recorder is stopped, so it measures up to this call.
        long elapsed = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            deliver = false;
        }
        mRecorder.release();
        mRecorder = null;
        mVoiceSelect = false;
        setProgress(0);
        // Only a delivery is checked against the 1 s floor. A tap after 800 ms shows a toast and
        // drops the file, while one after 2 500 ms reports 2.5 s.
        if (deliver && elapsed < MIN_MILLIS) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            deliver = false;
        }
        if (deliver && mListener != null) {
            mListener.onFinish(elapsed / 1000f, mFile.getAbsolutePath());
        } else if (!deliver) {
            mFile.delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the microphone if the view leaves the window mid-recording, discarding that
        // recording.
        if (mRecorder != null) stop(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 96 dp square, so 288 px at density 3, unless the parent's specs limit
        // it.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.gray_de));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(getResources().getColor(R.color.main_color));
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise, so progress 50 sweeps
        // 180 degrees.
        canvas.drawArc(mArcRect, -90, 360f * progress / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(mVoiceSelect ? R.color.red : R.color.main_color));
        canvas.drawCircle(cx, cy, radius - 2 * stroke, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text = mVoiceSelect ? (SystemClock.elapsedRealtime() - mStartTime) / 1000 + "\"" : "点击录音";
        // Shifting by half of descent plus ascent centres the glyphs vertically on cy, because
        // ascent is negative.
        canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }

    public interface AudioRecorderFinishListener {
        void onFinish(float seconds, String filePath);
    }
}
