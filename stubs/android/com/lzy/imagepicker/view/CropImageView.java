// Stand-in for lzy ImagePicker (com.lzy.imagepicker): small replacement of the API this project calls.
package com.lzy.imagepicker.view;

/** Only the crop frame shape is used here; the picker crops without an interactive frame. */
public final class CropImageView {
    private CropImageView() {
    }

    public enum Style {
        RECTANGLE
    }
}
