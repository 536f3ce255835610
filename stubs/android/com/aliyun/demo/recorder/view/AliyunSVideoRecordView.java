// Stand-in for the Aliyun short-video recorder module's record view (camera preview, encoder and
// recording controls). There is no camera or renderer here: it draws nothing, records no part,
// and keeps only the music chosen for the recording and the state the music screen sets.
package com.aliyun.demo.recorder.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.util.HashMap;
import java.util.Map;

public class AliyunSVideoRecordView extends FrameLayout {

    public final ControlView mControlView = new ControlView();
    public final Recorder recorder = new Recorder();
    public final Map<Integer, EffectBean> mConflictEffects = new HashMap<>();
    public EffectBean effectMusic;
    public boolean isMusicViewShowing;
    private int maxRecordTime;

    public AliyunSVideoRecordView(Context context) {
        super(context);
    }

    /**
     * In ms.
     */
    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void stopRecord() {
    }

    public void deleteAllPart() {
    }

    public void confirmDeletePart() {
    }

    public void cancelDeletePart() {
    }

    public void restoreConflictEffect() {
    }

    /**
     * The recording controls; there is no music picker view to show.
     */
    public static class ControlView {
        public void setMusicSelViewShow(boolean show) {
        }
    }

    /**
     * The recorder engine; with no renderer an MV has nothing to draw on.
     */
    public static class Recorder {
        public void applyMv(EffectBean effect) {
        }
    }
}
