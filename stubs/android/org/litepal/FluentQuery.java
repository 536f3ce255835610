// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal;

import org.litepal.crud.LitePalStore;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

/** A query being put together: where conditions and order. */
public class FluentQuery {
    String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    /** SQL order by, e.g. "time desc". */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    /** Runs the query off the main thread once a callback listens; the callback runs on the main thread. */
    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return LitePalStore.find(modelClass, conditions, orderBy);
            }
        });
    }
}
