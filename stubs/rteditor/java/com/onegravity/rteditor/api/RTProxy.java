// Stand-in for RTEditor's RTProxy (com.onegravity.rteditor, not on Maven Central), written from the app's
// callers: starts an activity for a result on the editor's behalf and hands the result back.
package com.onegravity.rteditor.api;

import android.content.Intent;

public interface RTProxy {

    interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    void startActivityForResult(Intent intent, int requestCode, ResultListener listener);
}
