/*
 * Dialog fragment base that loads preferences, token and current user, runs the subclass setup
 * hooks in order and shows whatever view setContentView produced. pickAvatar creates a target file
 * and shows a camera or gallery sheet. onActivityResult receives the result, optionally sends it
 * through ClipImageActivity under request code 2, and hands a file path to onAvatarResult, which
 * subclasses override. captureFile and needClip are written to the saved state, so a result that
 * arrives after recreation still has them. No clip shape extra is sent to the clip screen.
 */
package com.dorsario.client.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.common.IBaseFunc;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.activity.ClipImageActivity;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.FileUtils;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BaseDialogFragment extends DialogFragment implements IBaseFunc {
    private View mContentView;
    private ViewGroup container;
    protected Context mContext;
    protected PreferenceHelper prefs;
    protected UserProfile currentUser;
    protected String token;
    private boolean needClip;

    /**
     * The empty public constructor lets the framework re-create the fragment after a configuration
     * change or process death.
     */
    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote; without it captureFile would be null when the
        // camera result comes back to a recreated fragment.
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString("captureFile");
            if (capturePath != null) {
                captureFile = new File(capturePath);
            }
            needClip = savedInstanceState.getBoolean("needClip");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("captureFile", captureFile.getAbsolutePath());
        }
        outState.putBoolean("needClip", needClip);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLoad() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and session data are loaded first because the hooks below may read them.
        mContext = getContext();
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        currentUser = AppUtils.getCurrentUser(mContext);
        initData();
        initView();
        initListener();
        initLoad();
        // Assigned after the hooks, so a setContentView call made inside them inflates with the
        // value the field held before, which is null on first creation.
        this.container = container;
        // Null unless a hook called setContentView.
        return mContentView;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(int layoutResID) {
        // With attachToRoot false, inflate returns the layout's root view, not attached to the
        // container.
        this.mContentView = getLayoutInflater().inflate(layoutResID, container, false);
    }

    @Override
    public void onAvatarResult(String avatarPath) {
    }

    /**
     * Returns a unique .jpg path in a subfolder of the public Pictures directory; the file itself
     * is left for the camera to create.
     */
    private File createCaptureFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File targetDir = new File(dir, "sampleapp");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        String fileName = AppUtils.generateUuid();
        fileName += ".jpg";
        File file = new File(targetDir, fileName);
        return file;
    }

    public void pickAvatar(boolean needClip) {
        this.needClip = needClip;
        // A new file on every call, so consecutive picks do not share a name.
        captureFile = createCaptureFile();
        showPickerDialog(mContext, captureFile);
    }

    File captureFile;

    @SuppressLint("InflateParams")
    private void showPickerDialog(final Context context, final File capturedFile) {
        final BottomSheetListDialog dialog = new BottomSheetListDialog(context);
        dialog.setItemClickListener(new BottomSheetListDialog.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                dialog.dismiss();
                if (position == 0) {
                    Uri path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        path = FileProvider.getUriForFile(context, getActivity().getPackageName(), capturedFile);
                    } else {
                        path = Uri.fromFile(capturedFile);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, path);
                    startActivityForResult(intent, 0);
                }
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // OPENABLE limits the picker to Uris that can be opened as a stream, and
                    // LOCAL_ONLY asks for images already on the device.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(intent, 1);
                }

            }
        });
        // The first item maps to position 0 (camera) and the second to position 1 (gallery) in the
        // listener above.
        ArrayList<BottomSheetItem> items = new ArrayList<>();
        items.add(new BottomSheetItem(0, "拍一张"));
        items.add(new BottomSheetItem(0, "从相册获取"));
        dialog.showItems(getLayoutInflater(), items);
    }

    // Request codes: 0 = camera, 1 = gallery, 2 = clipped image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // With EXTRA_OUTPUT the camera returns no data, so the written file is the only
                // sign that a photo was taken.
                if (!captureFile.exists()) {
                    AppUtils.logError("capturedFile not exist");
                    return;
                }
                if (needClip) {
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.setData(Uri.fromFile(captureFile));
                    // The clip screen's result comes back here as request code 2.
                    startActivityForResult(intent, 2);
                } else {
                    try {
                        // On IOException the trace is printed and onAvatarResult is skipped.
                        onAvatarResult(captureFile.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (needClip) {
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.setData(data.getData());
                    startActivityForResult(intent, 2);
                } else {
                    String avatarPath = FileUtils.getPathFromUri(mContext, data.getData());
                    // When isEmpty reports the resolved path as empty, the error is logged and
                    // onAvatarResult is not called.
                    if (AppUtils.isEmpty(avatarPath)) {
                        AppUtils.logError("Error occured");
                        return;
                    }
                    onAvatarResult(avatarPath);
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                // The clipped image is turned into a path and compressed into the cache dir as the
                // user id plus a timestamp plus ".jpg"; the subclass gets the compressed copy's
                // path.
                final String imagePath = FileUtils.getPathFromUri(this.mContext, imageUri);
                String targetFileName = currentUser.getId();
                targetFileName = AppUtils.appendTimestamp(targetFileName);
                String cacheDirPath = AppUtils.getCacheDirPath(mContext);
                String targetPath = cacheDirPath + "/" + targetFileName + ".jpg";
                ImageUtil.compressImageFile(imagePath, targetPath, 200, 200, 100);
                onAvatarResult(targetPath);
            }
        }
    }

}
