// Stand-in for RTEditor's RTMediaFactory (com.onegravity.rteditor, not on Maven Central), written from
// the app's callers: makes the files that pictures for the editor are kept in.
package com.onegravity.rteditor.api;

import android.net.Uri;

import java.io.File;

public interface RTMediaFactory {

    /** A new, not yet existing file for a picture with the given extension. */
    File createImageFile(String extension);

    /** Copies the picture behind a content or file Uri into a new file; its path, or null. */
    String copyImage(Uri uri);
}
