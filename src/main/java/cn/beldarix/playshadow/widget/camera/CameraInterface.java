package cn.beldarix.playshadow.widget.camera;

/**
 * Stand-in for the camera device wrapper of the recording screen's camera states: no real camera
 * is driven here. It only defines the callback the states use to report a finished focus.
 */
public class CameraInterface {

    public interface FocusCallback {
        void focusSuccess();
    }
}
