/*
 * A RecyclerView adapter over dataList, whose index 0 is a placeholder "no music" row exactly
 * while isShowNoMusic is true. One row at a time is selected through selectIndex. Tapping a row
 * selects it, rebinds the old and new rows, and reports the choice through onSelectMusic. The
 * selected row expands, but play and seek appear only once its music is local. Callers load pages
 * with setData and addData, then drive downloads with downloadMusic, notifyDownloadingStart,
 * updateProcess and notifyDownloadingComplete.
 */
package cn.beldarix.playshadow.module.video;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.apsaravideo.music.music.EffectBody;
import com.aliyun.apsaravideo.music.music.MusicFileBean;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.playshadow.R;

/**
 * 音乐列表: 点击一行即选中并回调 onSelectMusic, 选中行展开播放/拖动起点/使用; 可选的第一行为"无音乐"
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    /** 下载资源类型: 音乐 */
    public static final int TYPE_MUSIC = 5;

    /**
     * onSeekStop gets the seek bar value, from 0 up to the song duration minus recordDuration.
     * onSelectMusic gets the adapter index, which counts the placeholder row.
     */
    public interface OnMusicSeek {
        void onSeekStop(long start);

        void onSelectMusic(int position, EffectBody<MusicFileBean> effectBody);
    }

    private final List<EffectBody<MusicFileBean>> dataList = new ArrayList<>();
    /**
     * An entry means a download is in progress for that row, and its value is the last percentage.
     * Lookups follow EffectBody's own equality.
     */
    private final Map<EffectBody<MusicFileBean>, Integer> downloading = new HashMap<>();
    /**
     * Starts true to match the placeholder row that the constructor adds.
     */
    private boolean isShowNoMusic = true;
    private int recordDuration;
    /**
     * -1 means nothing is selected. Otherwise it is an adapter position that includes the
     * placeholder row.
     */
    private int selectIndex = -1;
    private OnMusicSeek onMusicSeek;
    private OnOperateListener onOperateListener;

    public MusicAdapter() {
        dataList.add(new EffectBody<>(new MusicFileBean(), true));
    }

    public void setIsShowNoMusic(boolean isShowNoMusic) {
        // selectIndex shifts with the placeholder so the same song stays selected. For example,
        // with the placeholder shown and index 3 selected, hiding it gives 2. If the placeholder
        // itself was selected, index 0 becomes -1, so nothing is selected.
        if (this.isShowNoMusic != isShowNoMusic) {
            this.isShowNoMusic = isShowNoMusic;
            if (isShowNoMusic) {
                dataList.add(0, new EffectBody<>(new MusicFileBean(), true));
                if (selectIndex >= 0) {
                    selectIndex++;
                }
            } else {
                dataList.remove(0);
                if (selectIndex >= 0) {
                    selectIndex--;
                }
            }
            notifyDataSetChanged();
        }
    }

    /** 录制时长(毫秒), 拖动起点最多到 歌曲时长 - 录制时长 */
    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setOnMusicSeekListener(OnMusicSeek onMusicSeek) {
        this.onMusicSeek = onMusicSeek;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public List<EffectBody<MusicFileBean>> getDataList() {
        return dataList;
    }

    /** 第一页: 替换列表并取消选中 */
    public void setData(List<EffectBody<MusicFileBean>> list) {
        // Clearing downloading stops updateProcess from storing progress for downloads already
        // running, because it only updates keys that are present.
        dataList.clear();
        if (isShowNoMusic) {
            dataList.add(new EffectBody<>(new MusicFileBean(), true));
        }
        dataList.addAll(list);
        selectIndex = -1;
        downloading.clear();
        notifyDataSetChanged();
    }

    /** 加载更多: position 为新一页在音乐列表中的起点(不含"无音乐"行) */
    public void addData(List<EffectBody<MusicFileBean>> list, int position) {
        // With the placeholder shown, a page at music position 20 is inserted at adapter index 21.
        // selectIndex and downloading are not changed.
        int start = position + (isShowNoMusic ? 1 : 0);
        dataList.addAll(start, list);
        notifyItemRangeInserted(start, list.size());
    }

    /** 下载到应用目录下的 music/ , 记为类型 5 */
    public void downloadMusic(MusicFileBean musicFileBean, FileDownloaderCallback callback, BaseActivity activity) {
        // The file path depends only on the music id, so downloading the same id again targets the
        // same file.
        File dir = new File(activity.getFilesDir(), "music");
        FileDownloaderModel model = new FileDownloaderModel();
        model.setDownload(musicFileBean.getUrl());
        model.setPath(new File(dir, "music_" + musicFileBean.getId()).getAbsolutePath());
        model.setType(TYPE_MUSIC);
        DownloaderManager.getInstance().startTask(model, callback);
    }

    public void notifyDownloadingStart(EffectBody<MusicFileBean> effectBody) {
        downloading.put(effectBody, 0);
        // If the body is not in the list, only the map changes and no row is rebound.
        int index = dataList.indexOf(effectBody);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void updateProcess(RecyclerView.ViewHolder viewHolder, int progress, int position) {
        // Progress is stored only for rows already marked as downloading, so a late callback after
        // completion does not add the row back. The holder's text is set in either case.
        if (position >= 0 && position < dataList.size() && downloading.containsKey(dataList.get(position))) {
            downloading.put(dataList.get(position), progress);
        }
        if (viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).progressText.setText(progress + "%");
        }
    }

    public void notifyDownloadingComplete(EffectBody<MusicFileBean> effectBody, int position) {
        downloading.remove(effectBody);
        // The row is marked local and rebound, so if it is selected the play button can now
        // appear. The caller's position must still point at this body.
        effectBody.setLocal(true);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EffectBody<MusicFileBean> body = dataList.get(position);
        final MusicFileBean music = body.getData();
        boolean isNoMusic = isShowNoMusic && position == 0;
        boolean isSelect = position == selectIndex;

        holder.nameText.setText(isNoMusic ? "无音乐" : music.getTitle());
        holder.authorText.setText(isNoMusic ? "" : music.getArtist());
        holder.timeText.setText(isNoMusic ? "" : formatTime(music.getDuration()));
        // The price shows only when it is nonzero and getIsPayed() is 0.
        holder.priceText.setText(!isNoMusic && music.getPrice() != 0 && music.getIsPayed() == 0 ? "付费 " + music.getPrice() : "");
        holder.collectImg.setVisibility(isNoMusic ? View.GONE : View.VISIBLE);
        holder.collectImg.setSelected(music.getCollect() != 0);
        if (isNoMusic) {
            holder.coverImg.setImageResource(R.drawable.default_placeholder);
        } else {
            Glide.with(holder.coverImg).load(music.getCover()).placeholder(R.drawable.default_placeholder).into(holder.coverImg);
        }

        holder.expandLayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.playImg.setBackgroundResource(R.drawable.guji_paisehs_bofangzhong_icon);
        Integer progress = downloading.get(body);
        holder.progressText.setText(progress != null ? progress + "%" : "");
        // Playing needs all three: the row is selected, the file is local, and it is not the
        // placeholder.
        boolean canPlay = isSelect && body.isLocal() && !isNoMusic;
        holder.playImg.setVisibility(canPlay ? View.VISIBLE : View.INVISIBLE);
        // For example, a 30000 ms song with a 15000 ms recording lets the start move up to 15000.
        // A song no longer than the recording hides the bar, and its max is clamped to 0.
        int seekMax = music.getDuration() - recordDuration;
        holder.seekBar.setVisibility(canPlay && seekMax > 0 ? View.VISIBLE : View.INVISIBLE);
        // The listener is detached while the recycled bar is reset, so setMax and setProgress do
        // not reach a previous row's listener.
        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBar.setMax(Math.max(seekMax, 0));
        // Every bind puts the start back at 0, including a rebind of the selected row after its
        // download finishes. This reset does not call onSeekStop.
        holder.seekBar.setProgress(0);
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onMusicSeek != null) {
                    onMusicSeek.onSeekStop(seekBar.getProgress());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live adapter position is used because rows can move after binding. It is -1
                // while a change is pending, and tapping the row that is already selected does
                // nothing.
                int index = holder.getAdapterPosition();
                if (index < 0 || index == selectIndex) {
                    return;
                }
                int old = selectIndex;
                selectIndex = index;
                // The old row is rebound to collapse it and the new one to expand it.
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(index);
                if (onMusicSeek != null) {
                    onMusicSeek.onSelectMusic(index, dataList.get(index));
                }
            }
        });
        holder.collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateListener != null && holder.getAdapterPosition() >= 0) {
                    onOperateListener.onFavorite(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateListener != null) {
                    // Only the play view is passed here, not a position.
                    onOperateListener.onPlayingClick(holder.playImg);
                }
            }
        });
        holder.useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateListener != null && holder.getAdapterPosition() >= 0) {
                    onOperateListener.onComplete(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * For example, 95500 ms truncates to 95 s, which gives "01:35". Minutes grow past two digits
     * after 99 minutes.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverImg;
        final TextView nameText;
        final TextView authorText;
        final TextView timeText;
        final TextView priceText;
        final ImageView collectImg;
        final View expandLayout;
        final ImageView playImg;
        final SeekBar seekBar;
        final TextView progressText;
        final TextView useText;

        ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.music_cover_img);
            nameText = itemView.findViewById(R.id.music_name_text);
            authorText = itemView.findViewById(R.id.music_author_text);
            timeText = itemView.findViewById(R.id.music_time_text);
            priceText = itemView.findViewById(R.id.music_price_text);
            collectImg = itemView.findViewById(R.id.music_collect_img);
            expandLayout = itemView.findViewById(R.id.music_expand_layout);
            playImg = itemView.findViewById(R.id.music_play_img);
            seekBar = itemView.findViewById(R.id.music_seek_bar);
            progressText = itemView.findViewById(R.id.music_progress_text);
            useText = itemView.findViewById(R.id.music_use_text);
        }
    }
}
