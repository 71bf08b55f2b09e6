// Stand-in for RTEditor's RTProxyImpl (com.onegravity.rteditor, not on Maven Central), written from the
// app's callers: starts activities through a headless support fragment added to the activity, which
// receives the result and hands it to the listener.
package com.onegravity.rteditor.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class RTProxyImpl implements RTProxy {

    private static final String TAG = "RTProxyFragment";
    private final Activity mActivity;

    public RTProxyImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, ResultListener listener) {
        FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.listener = listener;
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        ResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (listener != null) listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
