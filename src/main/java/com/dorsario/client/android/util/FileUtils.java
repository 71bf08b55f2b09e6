/*
 * Resolves file and content Uris to local paths, and deletes files. Both public resolvers go
 * through resolvePath with a different column. A file Uri gives its path directly. A content Uri
 * is queried for that column and then for MediaStore's DATA column, and the result is used only if
 * that path exists on disk; otherwise the content is copied into the cache directory and the
 * copy's path is returned.
 */
package com.dorsario.client.android.util;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：由Uri得到本地文件路径，删除文件
 */
public class FileUtils {

    /**
     * 图片的Uri（file:// 或 content://，拍照、相册、裁剪的结果）转成本地路径。
     * 内容提供者给不出路径时，把内容复制到缓存目录，返回副本的路径；都不行时返回null。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return resolvePath(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * DownloadManager 给出的已下载文件的Uri转成本地路径。
     */
    public static String getFilePath(Context context, Uri uri) {
        return resolvePath(context, uri, DownloadManager.COLUMN_LOCAL_FILENAME);
    }

    public static boolean deleteFile(String path) {
        if (AppUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path gives false.
        return file.isFile() && file.delete();
    }

    private static String resolvePath(Context context, Uri uri, String column) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is taken as a bare file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryColumn(context, uri, column);
        // The DATA fallback runs only when the first column was a different one, so a DATA query
        // is never repeated.
        if (path == null && !MediaStore.MediaColumns.DATA.equals(column)) {
            path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        }
        // A returned path that does not exist on disk goes to the copy instead.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider's cursor lacks the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            AppUtils.logError("query " + column + " of " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // A fresh UUID name keeps each copy from overwriting an earlier one.
        File target = new File(AppUtils.getCacheDirPath(context), AppUtils.generateUuid());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            AppUtils.logError("copy " + uri + ": " + e.getMessage());
            // Removes a partly written copy so a failed copy leaves no file behind.
            target.delete();
            return null;
        }
    }
}
