// Stand-in for the RTEditor fork (com.onegravity.rteditor, not on Maven Central), written from the app's
// callers: the fork-only listener (no upstream class; the name is descriptive) that RTManager asks before
// taking or picking a picture (the app gets the permissions, then calls RTManager.onCaptureImage /
// onPickImage) and that processes each picture file before it goes into the editor.
package com.onegravity.rteditor.api;

public interface RTImageRequestListener {

    void onCaptureImageRequested();

    void onPickImageRequested();

    /** Returns the path of the picture to insert (e.g. a resized copy of imagePath). */
    String processImage(String imagePath);
}
