// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): small replacement of the API this project calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Asks the Activity's real permission state: permissions already granted answer at once, the rest
 * are requested together through a headless fragment of the Activity, which receives the result.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** One {@link Permission} per name, in order, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes at once without emitting, and request() then gives true;
        // the library instead throws IllegalArgumentException when no permission is given.
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                ask(permissions, new Callback() {
                    @Override
                    public void onResult(Map<String, Permission> results) {
                        for (String name : permissions) {
                            Permission permission = results.get(name);
                            // A request the user dismissed comes back empty: not granted.
                            emitter.onNext(permission != null ? permission : new Permission(name, false, false));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /** true when every one is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission permission : list) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    private void ask(String[] permissions, Callback callback) {
        Map<String, Permission> results = new HashMap<>();
        LinkedHashSet<String> missing = new LinkedHashSet<>();
        for (String name : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                results.put(name, new Permission(name, true, false));
            } else {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(results);
            return;
        }
        FragmentManager manager = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.request(missing.toArray(new String[0]), results, callback);
    }

    interface Callback {
        void onResult(Map<String, Permission> results);
    }

    /** Headless fragment that holds the pending requests until the system answers them. */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, Object[]> mPending = new HashMap<>();
        private int mNextCode = 1;

        void request(String[] permissions, Map<String, Permission> results, Callback callback) {
            int code = mNextCode++;
            mPending.put(code, new Object[]{results, callback});
            requestPermissions(permissions, code);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Object[] pending = mPending.remove(requestCode);
            if (pending == null) {
                return;
            }
            Map<String, Permission> results = (Map<String, Permission>) pending[0];
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.put(permissions[i], new Permission(permissions[i], granted,
                        !granted && getActivity().shouldShowRequestPermissionRationale(permissions[i])));
            }
            ((Callback) pending[1]).onResult(results);
        }
    }
}
