/*
 * Base fragment for back-navigable screens. It loads the shared login context before running the
 * subclass setup hooks, and it offers an image picker for avatars. pickImage or pickAvatar creates
 * a target file and shows a two-item sheet. The camera or gallery activity then reports back to
 * onActivityResult, which either passes a path straight to onAvatarResult or first sends the image
 * through ClipImageActivity and compresses the clipped result. captureFile, needClip and clipType
 * carry that choice across the round trip and are saved in the instance state, so the choice
 * survives recreation while the other activity is in front.
 */
package com.dorsario.client.android.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.common.IBaseFunc;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.activity.ClipImageActivity;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.ui.widget.crop.ClipView;
import com.dorsario.client.android.util.FileUtils;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseBackFragment extends SupportFragment implements IBaseFunc {
    private View mContentView;
    private ViewGroup container;
    protected Context mContext;
    protected PreferenceHelper prefs;
    protected UserProfile currentUser;
    protected String token;
    /**
     * When true, camera and gallery results go through the clip screen before onAvatarResult is
     * called.
     */
    private boolean needClip;
    /**
     * Shape passed to the clip screen; it stays CIRCLE unless pickImage sets it, because
     * pickAvatar leaves it unchanged.
     */
    private ClipView.ClipType clipType = ClipView.ClipType.CIRCLE;

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the hardware back key of the hosting activity.
                _mActivity.onBackPressed();
            }
        });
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the picker state written by onSaveInstanceState, so a camera result that
        // arrives after the fragment was recreated still finds the capture file and the clip
        // settings.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("captureFile");
            if (path != null) {
                captureFile = new File(path);
            }
            needClip = savedInstanceState.getBoolean("needClip");
            clipType = (ClipView.ClipType) savedInstanceState.getSerializable("clipType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("captureFile", captureFile.getAbsolutePath());
        }
        outState.putBoolean("needClip", needClip);
        outState.putSerializable("clipType", clipType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context, preferences, token and current user are loaded before the hooks, so subclasses
        // can already use them in initData and the hooks after it.
        mContext = getContext();
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        currentUser = AppUtils.getCurrentUser(mContext);
        // Stored before the hooks so that a setContentView call inside them inflates with this
        // parent's layout params.
        this.container = container;
        initData();
        initView();
        initListener();
        initLoad();
        // Null unless one of the hooks called setContentView.
        return mContentView;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(int layoutResID) {
        this.mContentView = getLayoutInflater().inflate(layoutResID, container, false);
    }

    @Override
    public void onAvatarResult(String avatarPath) {
    }

    /**
     * Builds a unique path under a subfolder of the public Pictures directory; only the folder is
     * created here, and the camera app writes the file itself.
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

    public void pickImage(boolean needClip, ClipView.ClipType clipType) {
        this.needClip = needClip;
        this.clipType = clipType;
        // A fresh UUID name on each pick, so one pick's photo does not reuse an earlier pick's
        // path.
        captureFile = createCaptureFile();
        showPickerDialog(mContext, captureFile );
    }

    public void pickAvatar(boolean needClip) {
        this.needClip = needClip;
        captureFile = createCaptureFile();
        showPickerDialog(mContext, captureFile );
    }

    File captureFile;

    @SuppressLint("InflateParams")
    public void showPickerDialog(final Context context, final File capturedFile) {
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
                // The gallery returns a content Uri in the result Intent instead of writing to
                // captureFile.
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }

            }
        });
        // Item order matters: the listener maps the first item to the camera (position 0) and the
        // second to the gallery (position 1).
        ArrayList<BottomSheetItem> items = new ArrayList<>();
        items.add(new BottomSheetItem(0, "拍一张"));
        items.add(new BottomSheetItem(0, "从相册获取"));
        dialog.showItems(getLayoutInflater(), items);
    }

    // Request codes: 0 = camera, 1 = gallery, 2 = clipped image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // With EXTRA_OUTPUT set, the camera returns no data, so success is judged by
                // whether the file it should have written exists.
                if (!captureFile.exists()) {
                    AppUtils.logError("capturedFile not exist");
                    return;
                }
                // The clip screen is started with request code 2, and its result arrives back in
                // this same method.
                if (needClip) {
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.setData(Uri.fromFile(captureFile));
                    intent.putExtra("clipType", clipType);
                    startActivityForResult(intent, 2);
                } else {
                    try {
                        // The canonical path resolves relative parts and symlinks; on IOException
                        // the trace is printed and onAvatarResult is not called.
                        onAvatarResult(captureFile.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (needClip) {
                    Intent intent = new Intent(mContext, ClipImageActivity.class);
                    intent.setData(data.getData());
                    intent.putExtra("clipType", clipType);
                    startActivityForResult(intent, 2);
                } else {
                    // Converts the gallery content Uri to a file system path through FileUtils.
                    String avatarPath = FileUtils.getPathFromUri(mContext, data.getData());
                    onAvatarResult(avatarPath);
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                final Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                // The clipped image is re-encoded into the app cache dir under the user id with a
                // timestamp appended; if appendTimestamp yields N and the cache dir is C, the
                // target is C + "/" + N + ".jpg".
                final String imagePath = FileUtils.getPathFromUri(this.mContext, imageUri);
                String targetFileName = currentUser.getId();
                targetFileName = AppUtils.appendTimestamp(targetFileName);
                String cacheDirPath = AppUtils.getCacheDirPath(mContext);
                String targetPath = cacheDirPath + "/" + targetFileName + ".jpg";
                ImageUtil.compressImageFile(imagePath, targetPath, 200, 200, 100);
                // The subclass receives the path of the compressed copy, not of the file the clip
                // screen produced.
                onAvatarResult(targetPath);
            }
        }
    }
}
