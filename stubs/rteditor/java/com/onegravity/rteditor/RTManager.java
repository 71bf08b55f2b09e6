// Stand-in for the RTEditor fork's RTManager (com.onegravity.rteditor, not on Maven Central), written
// from the app's callers: joins editors to toolbars, applies the character effects, asks the app's
// RTImageRequestListener before picking or taking a picture, starts the picker or camera, hands the
// picture file to the listener to process and inserts the result into the editor; counts its pictures.
package com.onegravity.rteditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTImageRequestListener;

import java.io.File;
public class RTManager implements RTToolbarListener {

    private static final int REQUEST_PICK_IMAGE = 31;
    private static final int REQUEST_CAPTURE_IMAGE = 32;
    private static final String KEY_CAPTURE_PATH = "RTManager.capturePath";

    private final RTApi mApi;
    private final RTImageRequestListener mListener;
    private RTEditText mActiveEditor;
    private String mCapturePath;

    public RTManager(RTApi rtApi, RTImageRequestListener listener, Bundle savedInstanceState) {
        mApi = rtApi;
        mListener = listener;
        if (savedInstanceState != null) {
            mCapturePath = savedInstanceState.getString(KEY_CAPTURE_PATH);
        }
    }

    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbar.setToolbarListener(this);
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        editor.mUseRTFormatting = useRichTextEditing;
        if (mActiveEditor == null) mActiveEditor = editor;
        editor.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) mActiveEditor = editor;
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mCapturePath != null) outState.putString(KEY_CAPTURE_PATH, mCapturePath);
    }

    /** Opens the system picker for a picture from the gallery. */
    public void onPickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mApi.getProxy().startActivityForResult(intent, REQUEST_PICK_IMAGE, this::onMediaResult);
    }

    /** Opens the camera, which writes the photo to a new file of the media factory. */
    public void onCaptureImage() {
        Context context = mApi.getContext();
        File file = mApi.getMediaFactory().createImageFile("jpg");
        mCapturePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mApi.getProxy().startActivityForResult(intent, REQUEST_CAPTURE_IMAGE, this::onMediaResult);
    }

    /** Number of pictures in the editor's content. */
    public int getImageCount(RTEditText editor) {
        return editor.getImageCount();
    }

    @Override
    public void onToolbarAction(String action) {
        if ("image".equals(action)) {
            if (mListener != null) mListener.onPickImageRequested();
        } else if ("capture".equals(action)) {
            if (mListener != null) mListener.onCaptureImageRequested();
        } else if (mActiveEditor != null) {
            mActiveEditor.applyEffect(action);
        }
    }

    private void onMediaResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            path = mCapturePath;
            mCapturePath = null;
            if (resultCode != Activity.RESULT_OK || path == null || !new File(path).isFile() || new File(path).length() == 0) {
                if (path != null) new File(path).delete();
                return;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
            path = mApi.getMediaFactory().copyImage(data.getData());
        }
        if (path == null) return;
        String imagePath = mListener != null ? mListener.processImage(path) : path;
        if (imagePath != null && mActiveEditor != null) {
            mActiveEditor.insertImage(imagePath);
        }
    }
}
