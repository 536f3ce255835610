// Stand-in for PictureSelector 2.x (com.luck.picture.lib): small replacement of the API this project calls.
package com.luck.picture.lib.config;

/** What the gallery lists, and the kind of a picked item (its MIME type). */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    /** Images only. */
    public static int ofImage() {
        return 1;
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }
}
