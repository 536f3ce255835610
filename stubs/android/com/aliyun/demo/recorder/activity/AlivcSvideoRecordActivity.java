// Stand-in for the Aliyun short-video recorder module's record screen. There is no camera here:
// when started it writes a small video file (an MP4 header only) and a black cover, hands them
// to the app the way the recorder does (sticky BusEvent of type TYPE_PUBLISH with the paths, the
// cover bitmap, the duration and the chosen music id) and finishes. It draws nothing. The
// recording counts as long as the shortest one the settings allow.
package com.aliyun.demo.recorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.aliyun.svideo.base.BusEvent;
import com.aliyun.svideo.base.EventBusContant;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AlivcSvideoRecordActivity extends Activity {

    private static final String KEY_PARAM = "param";
    private static final String KEY_ENTRANCE = "entrance";
    private static final String KEY_MUSIC_ID = "musicId";
    /**
     * An MP4 file type box: brand isom, compatible with isom and mp42.
     */
    private static final byte[] MP4_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};

    public static void startRecord(Activity activity, AliyunSnapVideoParam param, String entrance) {
        activity.startActivity(new Intent(activity, AlivcSvideoRecordActivity.class)
                .putExtra(KEY_PARAM, param)
                .putExtra(KEY_ENTRANCE, entrance));
    }

    /**
     * Records with the given music; of the music only its id reaches the result.
     */
    public static void startRecord(Activity activity, AliyunSnapVideoParam param, String entrance,
                                   String cover, String name, String author, int id, int time,
                                   String url, int collect, double price, int isPayed) {
        activity.startActivity(new Intent(activity, AlivcSvideoRecordActivity.class)
                .putExtra(KEY_PARAM, param)
                .putExtra(KEY_ENTRANCE, entrance)
                .putExtra(KEY_MUSIC_ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) getIntent().getSerializableExtra(KEY_PARAM);
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        String name = getIntent().getStringExtra(KEY_ENTRANCE) + "_" + System.currentTimeMillis();
        File video = new File(dir, name + ".mp4");
        File thumbnail = new File(dir, name + ".jpg");
        Bitmap cover = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(MP4_HEADER);
        } catch (IOException e) {
            finish();
            return;
        }
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        BusEvent event = new BusEvent();
        event.setType(EventBusContant.TYPE_PUBLISH);
        event.setmOutputPathTemp(video.getAbsolutePath());
        event.setmThumbnailPath(thumbnail.getAbsolutePath());
        event.setBitmap(cover);
        event.setDuration(param == null ? 0 : param.getMinDuration());
        event.setMusicId(getIntent().getIntExtra(KEY_MUSIC_ID, 0));
        EventBus.getDefault().postSticky(event);
        finish();
    }
}
