// Stand-in for the Aliyun short-video downloader module: one downloaded resource, its address,
// the file it is saved to and its resource type.
package com.aliyun.downloader;

public class FileDownloaderModel {

    private String download;
    private String path;
    private int type;

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
