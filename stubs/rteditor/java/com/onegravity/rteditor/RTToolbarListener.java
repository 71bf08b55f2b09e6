// Stand-in for the RTEditor fork (com.onegravity.rteditor, not on Maven Central), written from the app's
// callers: what a toolbar tells its RTManager when one of its buttons is tapped.
package com.onegravity.rteditor;

interface RTToolbarListener {
    void onToolbarAction(String action);
}
