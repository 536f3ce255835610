// Stand-in for lzy ImagePicker (com.lzy.imagepicker): small replacement of the API this project calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image: its file path. */
public class ImageItem implements Serializable {
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
