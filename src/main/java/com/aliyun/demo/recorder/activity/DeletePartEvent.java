/*
 * Immutable event carrying a confirmation type, the activity to show the dialog on and the record
 * view to act on. All three are set once in the constructor, and nothing checks them for null.
 * MainActivityTest posts types 1008 and 1007 and confirms the dialog each one shows.
 */
package com.aliyun.demo.recorder.activity;

import android.support.v4.app.FragmentActivity;

import com.aliyun.demo.recorder.view.AliyunSVideoRecordView;

/**
 * 删除拍摄片段的确认事件: TYPE_TIP_DELETE_ALL_PART 或 TYPE_TIP_DELETE_PART
 */
public class DeletePartEvent {

    private final int type;
    private final FragmentActivity activity;
    private final AliyunSVideoRecordView aliyunSVideoRecordView;

    public DeletePartEvent(int type, FragmentActivity activity, AliyunSVideoRecordView aliyunSVideoRecordView) {
        this.type = type;
        this.activity = activity;
        this.aliyunSVideoRecordView = aliyunSVideoRecordView;
    }

    public int getType() {
        return type;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public AliyunSVideoRecordView getAliyunSVideoRecordView() {
        return aliyunSVideoRecordView;
    }
}
