// Stand-in for the Baidu location SDK. There is no positioning here: the fix is read from the
// system property playshadow.location, "latitude,longitude[,city]". Without it start() and each
// requestLocation() answer "no fix" (type 62); with it both answer with that fix (type 61).
// Answers come on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public void start() {
        BDLocation fix = readFix();
        answer(fix != null ? fix : new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null));
    }

    public void requestLocation() {
        start();
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops the answers not yet handed to the listeners.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void answer(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation readFix() {
        String setting = System.getProperty("playshadow.location");
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String city = parts.length > 2 ? parts[2].trim() : null;
            return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude,
                    new Address(null, city, null, null));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
