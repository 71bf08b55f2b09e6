// Stand-in for RxPermissions, RxJava-1 line (com.tbruyelle.rxpermissions, not on Maven Central),
// written from the app's callers: the headless support fragment RxPermissions asks through. It sends
// each request once it is attached and turns the answer into the request's single Boolean.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<AsyncSubject<Boolean>> answers = new SparseArray<>();
    private final SparseArray<String[]> unsent = new SparseArray<>();
    private int lastRequestCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        for (int i = 0; i < unsent.size(); i++) {
            requestPermissions(unsent.valueAt(i), unsent.keyAt(i));
        }
        unsent.clear();
    }

    Observable<Boolean> request(String[] permissions) {
        lastRequestCode = lastRequestCode % 0xfffe + 1;
        AsyncSubject<Boolean> answer = AsyncSubject.create();
        answers.put(lastRequestCode, answer);
        if (isAdded()) {
            requestPermissions(permissions, lastRequestCode);
        } else {
            unsent.put(lastRequestCode, permissions);
        }
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        AsyncSubject<Boolean> answer = answers.get(requestCode);
        if (answer == null) {
            return;
        }
        answers.remove(requestCode);
        // An interrupted request comes back with no results: not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(granted);
        answer.onCompleted();
    }
}
