package cn.beldarix.baseframe.widget.imagepick;

import com.lzy.ninegrid.preview.ImagePreviewActivity;

/**
 * The app's picture preview (extras IMAGE_INFO and CURRENT_ITEM): the nine-grid library's
 * zoomable pager, registered under the app's own name.
 */
public class MyImagePreviewActivity extends ImagePreviewActivity {
}
