package cn.beldarix.playshadow.widget.camera.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import cn.beldarix.playshadow.widget.camera.CameraInterface;

/**
 * 由于不同状态下，相同动作执行不同的操作，所以抽象各种状态，子类实现不同操作
 */

public interface State {
    //启动Camera
    void start(SurfaceHolder holder, float screenProp);

    //停止Camera
    void stop();

    //确认
    void confirm();

    //取消
    void cancle(SurfaceHolder holder, float screenProp);

    //聚焦
    void foucs(float x, float y, CameraInterface.FocusCallback callback);

    //缩放
    void zoom(float zoom, int type);

    //闪光灯模式
    void flash(String mode);

    //切换摄像头
    void swtich(SurfaceHolder holder, float screenProp);

    //拍照
    void capture();

    //录制视频
    void record(Surface surface, float screenProp);

    //停止录制视频
    void stopRecord(boolean isShort, long time);

    //重新开始
    void restart();
}
