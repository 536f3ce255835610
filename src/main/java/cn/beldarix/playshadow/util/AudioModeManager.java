/*
 * Switches audio between loudspeaker and earpiece from proximity sensor readings, and reports
 * whether a headset is connected. The AudioManager is fetched in the constructor. register
 * attaches the sensor listener, after which each reading sets speakerphone on or off and notifies
 * the onSpeakerListener. unregister detaches the listener, so pair it with register to stop
 * callbacks.
 */
package cn.beldarix.playshadow.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import cn.beldarix.baseframe.util.LogUtil;

public class AudioModeManager {

    private Context mContext;
    private SensorManager sensorManager;
    private Sensor mProximiny;
    private AudioManager audioManager;
    private onSpeakerListener mOnSpeakerListener;

    public void setOnSpeakerListener(onSpeakerListener listener) {
        // A null listener is ignored, so any earlier listener stays in place.
        if (listener != null) {
            mOnSpeakerListener = listener;
        }
    }

    public AudioModeManager(Context context) {
        mContext = context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // The listener field is set by its initializer before the constructor body runs, so this
        // check passes once an instance exists.
        if (sensorManager != null && mDistanceSensorListener != null) {
            mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(mDistanceSensorListener, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        // Also covers unregister being called before register, while sensorManager is still null.
        if (sensorManager != null && mDistanceSensorListener != null) {
            sensorManager.unregisterListener(mDistanceSensorListener);
        }
    }

    private SensorEventListener mDistanceSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //根据接近距离判断当前要启动的播放模式

            float f_proximiny = event.values[0];
            // A reading at or above the sensor's maximum range means nothing is close, so the
            // loudspeaker is used. For example, with a maximum range of 5.0, a reading of 5.0
            // picks the speaker and 0.0 picks the earpiece.
            if (f_proximiny >= mProximiny.getMaximumRange()) {
                setSpeakerPhoneOn(true);
                if (mOnSpeakerListener != null) {
                    mOnSpeakerListener.onSpeakerChanged(true);
                }
            } else {
                setSpeakerPhoneOn(false);
                if (mOnSpeakerListener != null) {
                    mOnSpeakerListener.onSpeakerChanged(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * 设置扬声器模式或听筒模式
     *
     * @param flag true 扬声器模式 false 听筒模式
     */

    public void setSpeakerPhoneOn(boolean flag) {

        if (flag) {
            LogUtil.INSTANCE.show("===========扬声器模式打开", "audio");
            audioManager.setSpeakerphoneOn(true);
        } else {
            LogUtil.INSTANCE.show("===========听筒模式打开", "audio");
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
        }
    }


    public boolean isHeadSetOn() {
        // getDevices needs API 23; older releases fall back to the legacy wired and Bluetooth
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                // Wired headsets or headphones and Bluetooth SCO or A2DP outputs count as a
                // headset; other output types do not.
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    return true;
                }
            }
        } else {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        }
        // Reached only on API 23 and above, when no listed output type was found.
        return false;
    }



    /**
     * Receives true after a switch to the loudspeaker and false after a switch to the earpiece.
     */
    public interface onSpeakerListener {
        void onSpeakerChanged(boolean isSpeaker);
    }
}
