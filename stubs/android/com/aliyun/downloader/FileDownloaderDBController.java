// Stand-in for the Aliyun short-video downloader module: the record of finished downloads,
// kept in memory for the life of the process.
package com.aliyun.downloader;

import java.util.ArrayList;
import java.util.List;

public class FileDownloaderDBController {

    private final List<FileDownloaderModel> models = new ArrayList<>();

    public synchronized List<FileDownloaderModel> getResourceByType(int type) {
        List<FileDownloaderModel> list = new ArrayList<>();
        for (FileDownloaderModel model : models) {
            if (model.getType() == type) {
                list.add(model);
            }
        }
        return list;
    }

    synchronized void add(FileDownloaderModel model) {
        models.add(model);
    }
}
