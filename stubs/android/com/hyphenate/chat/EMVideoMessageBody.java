// Small in-process replacement for the Hyphenate IM SDK (no IM server here): a video with its thumbnail; duration is in seconds.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailUrl;
    private final int duration;

    public EMVideoMessageBody(String localUrl, String thumbnailUrl, int duration) {
        super(localUrl);
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }
}
