// Stand-in for RTEditor's RTApi (com.onegravity.rteditor, not on Maven Central), written from the app's
// callers: holds the context, the proxy that starts activities and the factory that keeps media files.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {

    private final Context mContext;
    private final RTProxy mRTProxy;
    private final RTMediaFactory mMediaFactory;

    public RTApi(Context context, RTProxy rtProxy, RTMediaFactory rtMediaFactory) {
        mContext = context.getApplicationContext();
        mRTProxy = rtProxy;
        mMediaFactory = rtMediaFactory;
    }

    public Context getContext() {
        return mContext;
    }

    public RTProxy getProxy() {
        return mRTProxy;
    }

    public RTMediaFactory getMediaFactory() {
        return mMediaFactory;
    }
}
