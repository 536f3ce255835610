// Stand-in for LitePal 2.x (org.litepal): small replacement of the API this project calls.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
