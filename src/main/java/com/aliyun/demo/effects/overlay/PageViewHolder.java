/*
 * RecyclerView holder for one circular image view, which the constructor leaves null for callers
 * to assign.
 */
package com.aliyun.demo.effects.overlay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.svideo.base.widget.CircularImageView;

class PageViewHolder extends RecyclerView.ViewHolder {

    CircularImageView mImageView;
    public PageViewHolder(View itemView) {
        super(itemView);
    }
}
