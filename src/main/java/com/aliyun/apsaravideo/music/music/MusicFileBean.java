/*
 * Holds one music track's fields behind plain getters and setters with no checks, so any value,
 * including null strings and negative numbers, is stored exactly as given.
 */
package com.aliyun.apsaravideo.music.music;

/**
 * 音乐: 时长单位毫秒; path 为空表示还没有下载到本地
 */
public class MusicFileBean {

    /**
     * Two identifiers are kept, a numeric id and a string musicId, and nothing here keeps them in
     * step.
     */
    private int id;
    private String musicId;
    private String title;
    private String artist;
    private String cover;
    private String url;
    private String path;
    /**
     * Milliseconds, per the class comment; as an int it tops out at 2,147,483,647 ms, about 24.8
     * days.
     */
    private int duration;
    /**
     * Price, payment state and collect state are plain ints; no range or allowed values are
     * checked on set.
     */
    private int price;
    private int isPayed;
    private int collect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }
}
