// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

/** Runs a find on a worker thread and hands the rows to the callback on the main thread. */
public class FindMultiExecutor<T> {
    private final Callable<List<T>> mTask;

    public FindMultiExecutor(Callable<List<T>> task) {
        mTask = task;
    }

    public void listen(final FindMultiCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<T> list;
                try {
                    list = mTask.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(list);
                    }
                });
            }
        }).start();
    }
}
