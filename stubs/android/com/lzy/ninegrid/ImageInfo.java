// Stand-in for lzy NineGridView (com.lzy.ninegrid): small replacement of the API this project calls.
package com.lzy.ninegrid;

import java.io.Serializable;

/** One picture of a grid: its urls and where its thumbnail sits on screen (for the preview's zoom). */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewHeight;
    public int imageViewWidth;
    public int imageViewX;
    public int imageViewY;
}
