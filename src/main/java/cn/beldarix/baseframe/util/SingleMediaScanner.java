/*
 * Connects to the media scanner as soon as it is constructed and asks for a scan of the file once
 * connected. When the scan completes, it disconnects and then notifies the listener. Constructing
 * the object is enough to start the whole sequence.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 扫描单个文件加入媒体库，完成后回调
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface ScanListener {
        void onScanFinish();
    }

    private final MediaScannerConnection mConnection;
    private final File mFile;
    private final ScanListener mListener;

    public SingleMediaScanner(Context context, File file, ScanListener listener) {
        mFile = file;
        mListener = listener;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner work it out from the file extension.
        mConnection.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
        if (mListener != null) {
            mListener.onScanFinish();
        }
    }
}
