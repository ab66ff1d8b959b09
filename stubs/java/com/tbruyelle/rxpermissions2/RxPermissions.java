// Stand-in for the RxPermissions library's RxPermissions, written for this project. It holds only
// the members the app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks Android for permissions through a headless fragment added to the activity.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final RxPermissionsFragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        mFragment = fragment;
    }

    /**
     * On subscription, emits one Permission per name, in the order given: granted ones at once,
     * the others after the user has answered the system request.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> results = new ArrayList<>();
                List<String> unrequested = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(mFragment.getActivity(), name) == PackageManager.PERMISSION_GRANTED) {
                        results.add(Observable.just(new Permission(name, true, false)));
                    } else {
                        PublishSubject<Permission> subject = PublishSubject.create();
                        mFragment.mSubjects.put(name, subject);
                        results.add(subject);
                        unrequested.add(name);
                    }
                }
                if (!unrequested.isEmpty()) {
                    mFragment.requestPermissions(unrequested.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
                }
                return Observable.concatEager(results);
            }
        });
    }
}
