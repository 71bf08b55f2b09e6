/*
 * Edits the signed-in user's profile. It fills the form from currentUser, and on the toolbar's
 * complete action it validates the fields and builds a bean holding only the changed values. That
 * bean is sent through the presenter, and if a new avatar was picked, an upload task goes to
 * FileUploadService. A click on the avatar first requests permissions, and a picked file reaches
 * onAvatarResult, which keeps avatarPath for the next submit. The loading dialog opened by
 * submitProfile is closed in onIntrinsicInfo or showError, and on success the unencoded changes
 * and local avatar path go back as the fragment result before the screen is popped.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.StringCharacterStatatic;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.UserIntrinsicInfo;
import com.dorsario.client.android.enums.Gender;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.service.FileUploadService;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.RequestUtil;
import com.dorsario.client.android.util.ToastUtil;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.io.File;
import java.util.LinkedList;

public class UserProfileEditFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.IntrinsicView, PermissionCallback {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.radioGroup)
    RadioGroup rgGender;
    @BindView(R.id.et_userName)
    EditText etUserName;
    @BindView(R.id.et_signature)
    EditText etSignature;
    @BindView(R.id.et_residence)
    EditText etResidence;
    @BindView(R.id.et_occupation)
    EditText etOccupation;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set by submitProfile and dismissed by whichever of onIntrinsicInfo or showError answers the
     * request.
     */
    private Dialog loadingDialog;
    /**
     * Holds the last changed-fields bean built by submitProfile; it stays unencoded so
     * onIntrinsicInfo can return it as the fragment result.
     */
    private UserIntrinsicInfo userInfo;
    /**
     * Local file chosen for the avatar; null until one is picked, and a non-null value both marks
     * the avatar as changed and is the upload source.
     */
    private String avatarPath;

    /**
     * Cleared on every submit and then sent as a serializable extra to FileUploadService;
     * submitProfile adds at most one avatar task.
     */
    LinkedList<TaskInfo> uploadTasks = new LinkedList<>();

    public static UserProfileEditFragment newInstance() {
        Bundle args = new Bundle();
        UserProfileEditFragment fragment = new UserProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_profile_edit);
        ButterKnife.bind(this, getContentView());
    }

    /**
     * The binding attaches this handler to iv_avatar.
     */
    @OnClick(R.id.iv_avatar)
    public void onAvatarClick() {
        // Request code 0 comes back in onPermissionGranted or onPermissionDenied, and both ignore
        // it.
        PermissionManager permissionManager = new PermissionManager(_mActivity, this);
        permissionManager.requestPermissions(0);
    }

    public void submitProfile() {
        // A failed check shows a toast and leaves the form open; nothing is sent.
        if (!validateInput()) return;
        //将用户修改的内容整合到Bean中, 如果选择了新头像,则还需要上传图片
        userInfo = buildChangedInfo();

        if (userInfo != null) {
            uploadTasks.clear();
            // buildChangedInfo sets an avatar only when avatarPath is set, so a task exists only
            // when a new image was picked.
            String current = userInfo.getAvatar();
            // get the task info
            if (current != null) {
                // The generated name at the end of the new avatar URL is reused as the task's file
                // name, so the upload and the profile request share the same name.
                String fileName = AppUtils.getFileName(current);
                TaskInfo task = new TaskInfo(fileName, avatarPath);
                uploadTasks.add(task);
            }

            // encode the request bean, and upload to server
            UserIntrinsicInfo info = null;
            try {
                // The request gets a deep copy so encoding leaves userInfo unchanged for the
                // fragment result; if copying or encoding throws, the submit stops before any
                // request, service or dialog starts.
                info = (UserIntrinsicInfo) AppUtils.deepCopy(userInfo);
                RequestUtil.encodeUserInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The profile request goes out before the upload service starts, and its answer
            // arrives in onIntrinsicInfo or showError.
            presenter.updateUserProfile(token, info);
            // start the FileUploadService
            if (hasUploadTasks()) {
                Intent startIntent = new Intent(mContext, FileUploadService.class);
                startIntent.putExtra("tasks", uploadTasks);
                startIntent.putExtra("type", AppConfig.avatarType);
                mContext.startService(startIntent);
            }

            // show a loading dialog until the response arrives
            loadingDialog = DialogUtil.showLoadingDialog(mContext, "加载中...");

        } else {
            // No info has been changed, so no need to send requests
            _mActivity.onBackPressed();
        }

    }

    /**
     * Each field is trimmed and counted by AppUtils.countCharacters; othersCount adds to both the
     * Chinese and the English limit, and the byte length (UTF-8 on Android) caps the total. For
     * example, seven Chinese characters count 7 and take 21 bytes, so they pass, while an eighth
     * fails. Only the name must be non-empty.
     */
    private boolean validateInput() {
        String userName = etUserName.getText().toString().trim();
        StringCharacterStatatic nameStat = AppUtils.countCharacters(userName);
        if (userName.isEmpty()) {
            ToastUtil.show(mContext, "请输入名字");
            return false;
        } else if (AppUtils.containsSpecialChar(userName)) {
            ToastUtil.show(mContext, "名字中不能包含特殊字符");
            return false;
        } else if (nameStat.chineseCount + nameStat.othersCount > 7 || nameStat.englishCount + nameStat.othersCount > 14 || userName.getBytes().length > 21) {
            ToastUtil.show(mContext, "名字最大为7个汉字，或是14个字母");
            return false;
        }

        String signature = etSignature.getText().toString().trim();
        StringCharacterStatatic signatureStat = AppUtils.countCharacters(signature);
        // The signature allows more: 15 Chinese, 25 English and 45 bytes, against 7, 14 and 21 for
        // the other fields.
        if (signatureStat.chineseCount + signatureStat.othersCount > 15 || signatureStat.englishCount + signatureStat.othersCount > 25 || signature.getBytes().length > 45) {
            ToastUtil.show(mContext, "签名最大为15个汉字，或是25个字母");
            return false;
        }

        String residence = etResidence.getText().toString().trim();
        StringCharacterStatatic residenceStat = AppUtils.countCharacters(residence);
        if (residenceStat.chineseCount + residenceStat.othersCount > 7 || residenceStat.englishCount + residenceStat.othersCount > 14 || residence.getBytes().length > 21) {
            ToastUtil.show(mContext, "位置最大为7个汉字，或是14个字母");
            return false;
        }

        String occupation = etOccupation.getText().toString().trim();
        StringCharacterStatatic occupationStat = AppUtils.countCharacters(occupation);
        if (occupationStat.chineseCount + occupationStat.othersCount > 7 || occupationStat.englishCount + occupationStat.othersCount > 14 || occupation.getBytes().length > 21) {
            ToastUtil.show(mContext, "职业最大为7个汉字，或是14个字母");
            return false;
        }

        return true;
    }

    private boolean hasUploadTasks() {
        return uploadTasks.size() > 0;
    }

    /**
     * Compares each raw, untrimmed field with currentUser and copies only the differing values
     * into a fresh bean, returning null when nothing differs. A field counts as changed when a
     * non-empty old value differs from the new text, including being cleared, or when an empty old
     * value gets non-empty text; empty to empty is no change.
     */
    private UserIntrinsicInfo buildChangedInfo() {
        UserIntrinsicInfo result = new UserIntrinsicInfo();
        boolean changed = false;

        String oldUserName = currentUser.getName();
        String newUserName = etUserName.getText().toString();
        if (!AppUtils.isEmpty(oldUserName) && !oldUserName.equals(newUserName) || (AppUtils.isEmpty(oldUserName) && !AppUtils.isEmpty(newUserName))) {
            result.setName(newUserName);
            changed = true;
        }

        String oldSignature = currentUser.getSignature();
        String newSignature = etSignature.getText().toString();
        if (!AppUtils.isEmpty(oldSignature) && !oldSignature.equals(newSignature) || (AppUtils.isEmpty(oldSignature) && !AppUtils.isEmpty(newSignature))) {
            result.setSignature(newSignature);
            changed = true;
        }

        String oldResidence = currentUser.getResidence();
        String newResidence = etResidence.getText().toString();
        if (!AppUtils.isEmpty(oldResidence) && !oldResidence.equals(newResidence) || (AppUtils.isEmpty(oldResidence) && !AppUtils.isEmpty(newResidence))) {
            result.setResidence(newResidence);
            changed = true;
        }
        String oldOccupation = currentUser.getOccupation();
        String newOccupation = etOccupation.getText().toString();
        if (!AppUtils.isEmpty(oldOccupation) && !oldOccupation.equals(newOccupation) || (AppUtils.isEmpty(oldOccupation) && !AppUtils.isEmpty(newOccupation))) {
            result.setOccupation(newOccupation);
            changed = true;
        }

        Gender newGender;
        // Any checked id other than rb_female, including no selection, reads as MALE.
        int checkedId = rgGender.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_female) {
            newGender = Gender.FEMALE;
        } else {
            newGender = Gender.MALE;
        }
        if (!(currentUser.getGender() == newGender)) {
            result.setGender(newGender);
            changed = true;
        }

        // A picked avatar always counts as a change and gets a freshly generated name under
        // AppConfig.avatarHost, so each submit with an avatar yields a new URL.
        if (avatarPath != null) {
            String fileName = AppUtils.generateUuid();
            result.setAvatar(AppConfig.avatarHost + "/" + fileName);
            changed = true;
        }

        if (!changed) result = null;
        return result;
    }

    @Override
    public void onIntrinsicInfo(ApiResponse<UserIntrinsicInfo> response) {
        // The dialog is closed before branching, so it goes away whatever code the response
        // carries.
        DialogUtil.dismissDialog(loadingDialog);
        int code = response.getCode();
        if (code == 0) {
            // update the local avatar cache
            if (avatarPath != null) {
                // Storing the local file lets initView show it next time instead of loading the
                // remote image.
                prefs.putString("localAvatar", avatarPath);
            }

            ToastUtil.show(mContext, "更新成功");

            Bundle args = new Bundle();
            args.putSerializable("newUserInfo", userInfo);
            args.putString("tmpAvatar", avatarPath);
            // -1 is the result code; the args carry the changed fields and the local avatar path,
            // which is null when no avatar was picked.
            setFragmentResult(-1, args);
            _mActivity.onBackPressed();

        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void showError(String info) {
        DialogUtil.dismissDialog(loadingDialog);
        ToastUtil.show(mContext, info);
    }

    @Override
    public void initView() {
        super.initView();

        initToolbar();

        etUserName.setText(currentUser.getName());
        etSignature.setText(currentUser.getSignature());
        etResidence.setText(currentUser.getResidence());
        etOccupation.setText(currentUser.getOccupation());

        // A stored local avatar is used when its file still exists; otherwise a non-empty remote
        // avatar is loaded through AppUtils.passthrough. The anonymous drawable is used only when
        // the stored file is gone and there is no remote avatar; with no stored path and no remote
        // avatar, nothing is loaded.
        String localAvatarPath = prefs.getString("localAvatar", null);
        String avatar = currentUser.getAvatar();
        if (localAvatarPath != null) {
            File f = new File(localAvatarPath);
            if (f.exists()) {
                GlideImageLoader.getInstance().loadImageWithTransform(mContext, localAvatarPath, ivAvatar);
            } else {
                if ((avatar != null) && !avatar.equals("")) {
                    String newAvatar = AppUtils.passthrough(currentUser.getAvatar());
                    GlideImageLoader.getInstance().loadImageWithTransform(mContext, newAvatar, ivAvatar);
                } else {
                    GlideImageLoader.getInstance().loadImageWithTransform(mContext, R.drawable.anonymous, ivAvatar);
                }
            }
        } else {
            if (avatar != null && !avatar.equals("")) {
                String newAvatar = AppUtils.passthrough(currentUser.getAvatar());
                GlideImageLoader.getInstance().loadImageWithTransform(mContext, newAvatar, ivAvatar);
            }
        }

        // Only FEMALE is set here; otherwise the group keeps its layout state, which
        // buildChangedInfo reads as MALE unless female is checked.
        if (currentUser.getGender() == Gender.FEMALE) {
            rgGender.check(R.id.rb_female);
        }
    }

    private void initToolbar() {
        toolbar.setTitle("修改个人信息");
        toolbar.inflateMenu(R.menu.menu_complete);
        toolbar.setOnMenuItemClickListener(item -> handleMenuItem(item));

        setupToolbar(toolbar);
    }

    /**
     * Returns true for every item, so the toolbar treats all of them as handled, though only
     * action_complete does anything.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_complete:
                submitProfile();
                break;
        }
        return true;
    }

    @Override
    public void onPermissionGranted(int code) {
        // The picker opens only after the permission request succeeds; the code argument is
        // ignored.
        pickAvatar(true);
    }

    @Override
    public void onPermissionDenied(int code) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    @Override
    public void onAvatarResult(String filePath) {
        // The path is kept even when empty, but only a non-empty path is previewed in the circle
        // crop.
        avatarPath = filePath;
        if (!AppUtils.isEmpty(avatarPath)) {
            GlideImageLoader.getInstance().loadImageCircle(mContext, avatarPath, ivAvatar);
        }
    }
}
