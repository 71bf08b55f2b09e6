// Stand-in for RTEditor's RTMediaFactoryImpl (com.onegravity.rteditor, not on Maven Central), written
// from the app's callers: keeps pictures in an "images" folder of the app's external files (or, without
// external storage, internal files).
package com.onegravity.rteditor.api;

import android.content.Context;
import android.net.Uri;

import com.onegravity.rteditor.media.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RTMediaFactoryImpl implements RTMediaFactory {

    private final Context mContext;
    private final boolean mExternalStorage;

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
        mContext = context.getApplicationContext();
        mExternalStorage = externalStorage;
    }

    private File getImageDir() {
        File dir = mExternalStorage ? mContext.getExternalFilesDir("images") : null;
        if (dir == null) dir = new File(mContext.getFilesDir(), "images");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    @Override
    public File createImageFile(String extension) {
        return MediaUtils.createUniqueFile(getImageDir(), "image." + extension, false);
    }

    @Override
    public String copyImage(Uri uri) {
        String type = mContext.getContentResolver().getType(uri);
        String ext = type != null && type.startsWith("image/") ? type.substring(6) : "jpg";
        File file = createImageFile("jpeg".equals(ext) ? "jpg" : ext);
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
