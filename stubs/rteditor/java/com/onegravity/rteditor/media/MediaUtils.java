// Stand-in for RTEditor's MediaUtils (com.onegravity.rteditor, not on Maven Central), written from the
// app's callers: names new media files.
package com.onegravity.rteditor.media;

import java.io.File;
import java.util.UUID;

public class MediaUtils {

    /**
     * A file in targetFolder that does not exist yet, with originalFile's extension; its name is
     * originalFile's (keepOriginal) or a random one, with a counter added while it is taken.
     */
    public static File createUniqueFile(File targetFolder, String originalFile, boolean keepOriginal) {
        String name = new File(originalFile).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot) : "";
        String base = keepOriginal ? (dot > 0 ? name.substring(0, dot) : name) : UUID.randomUUID().toString();
        File file = new File(targetFolder, base + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(targetFolder, base + "_" + i + ext);
        }
        return file;
    }
}
