// Stand-in for PictureSelector 2.x (com.luck.picture.lib): small replacement of the API this project calls.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the gallery. */
    public static final int CHOOSE_REQUEST = 188;
    /** selectionMode: several items may be picked. */
    public static final int MULTIPLE = 2;
    /** Result extra holding the picked LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
