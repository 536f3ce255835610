package cn.beldarix.baseframe.widget.imagepick;

import com.aliyun.svideo.base.BusEvent;
import com.aliyun.svideo.base.EventBusContant;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The app's photo picker grid. Opened with extra isSelectCover (video cover choice from the
 * recorder, started without a result), the picked picture goes back over EventBus as a
 * TYPE_SELECT_PHOTO_BACK BusEvent carrying its path as the thumbnail path.
 */
public class MyImageGridActivity extends ImageGridActivity {

    @Override
    protected void returnResult(ArrayList<ImageItem> items) {
        if (getIntent().getBooleanExtra("isSelectCover", false) && !items.isEmpty()) {
            BusEvent event = new BusEvent();
            event.setType(EventBusContant.TYPE_SELECT_PHOTO_BACK);
            event.setmThumbnailPath(items.get(0).path);
            EventBus.getDefault().post(event);
        }
        super.returnResult(items);
    }
}
