/*
 * A form for proposing a new topic with an image, a name and an intro. Each edit of the name sends
 * the text for analysis, onAnalysisResult keeps the suggestions and shows them in the name hint,
 * and validateInput accepts only a name equal to the single suggestion. Tapping the image asks for
 * permissions, then opens the picker, and onAvatarResult stores and previews the chosen file.
 * submitTopic sends the creation request with a generated image URL and starts FileUploadService
 * to upload the local file under the same generated path, and the loading dialog closes in
 * onTopicCreated or showError.
 */
package com.dorsario.client.android.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.StringCharacterStatatic;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.service.FileUploadService;
import com.dorsario.client.android.ui.widget.crop.ClipView;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CreateTopicFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.TopicCreateView, PermissionCallback {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.et_name)
    public EditText etName;
    @BindView(R.id.til_name)
    public TextInputLayout tilName;
    @BindView(R.id.et_intro)
    public EditText etIntro;
    /**
     * Local path of the chosen image; the upload service reads from this path, not the preview.
     */
    private String avatarPath;
    private Dialog loadingDialog;
    /**
     * Upload jobs passed to FileUploadService as a Serializable extra.
     */
    LinkedList<TaskInfo> tasks = new LinkedList<>();
    /**
     * The latest suggestions from the server, replaced on each successful analysis response.
     */
    List<String> analysisResults = new ArrayList<>();

    public static CreateTopicFragment newInstance() {
        Bundle args = new Bundle();
        CreateTopicFragment fragment = new CreateTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.iv_avatar)
    public void onAvatar() {
        new PermissionManager(_mActivity, this)
                .requestPermissions(0);
    }

    private boolean hasPendingFiles() {
        return tasks.size() > 0;
    }

    /**
     * Checks in order: image present, name non-empty, name and intro length limits, then the name
     * against the suggestions, stopping at the first failure with its own toast. Each text limit
     * holds three bounds at once, so a name of eight Chinese characters is 24 bytes in UTF-8 and
     * fails the 21-byte bound even if the counts pass. The intro may be empty, since only its
     * upper bounds are checked.
     */
    private boolean validateInput() {
        if (AppUtils.isEmpty(avatarPath)) {
            ToastUtil.show(mContext, "请附加一张话题图片");
            return false;
        }
        String name = etName.getText().toString().trim();
        StringCharacterStatatic chs = AppUtils.countCharacters(name);
        if (AppUtils.isEmpty(name)) {
            ToastUtil.show(mContext, "请输入名字");
            return false;
        } else if (chs.chineseCount + chs.othersCount > 7 || chs.englishCount + chs.othersCount > 14 || name.getBytes().length > 21) {
            ToastUtil.show(mContext, "名字最大为7个汉字，或是14个字母");
            return false;
        }
        String intro = etIntro.getText().toString().trim();
        StringCharacterStatatic chis = AppUtils.countCharacters(intro);
        if (chis.chineseCount + chis.othersCount > 100 || chis.englishCount + chis.othersCount > 200 || intro.getBytes().length > 300) {
            ToastUtil.show(mContext, "话题介绍最大为100个汉字，或是200个字母");
            return false;
        }
        // The name must be the single result of the server-side analysis
        if (analysisResults == null || analysisResults.isEmpty() || analysisResults.size() > 1 || !name.equals(analysisResults.get(0))) {
            ToastUtil.show(mContext, "请从软件分析结果中选择一个作为话题名。");
            return false;
        }
        return true;
    }

    public void submitTopic() {
        if (!validateInput()) return;
        // The URL is avatarHost plus "/" plus a fresh uuid, and the same uuid goes into the
        // TaskInfo with the local file, so the upload lands where the sent URL points.
        String avatar = null;
        if (avatarPath != null) {
            String path = AppUtils.generateUuid();
            StringBuilder ap = new StringBuilder();
            ap.append(AppConfig.avatarHost).append("/").append(path);
            avatar = ap.toString();
            TaskInfo ti = new TaskInfo(path, avatarPath);
            tasks.add(ti);
        }
        String name = etName.getText().toString().trim();
        String intro = etIntro.getText().toString();
        // The creation request and the upload start side by side; creation does not wait for the
        // upload to finish.
        presenter.createTopic(token, name,avatar, intro);
        if (hasPendingFiles()) {
            Intent intent = new Intent(mContext, FileUploadService.class);
            intent.putExtra("tasks", tasks);
            intent.putExtra("type", AppConfig.avatarType);
            mContext.startService(intent);
        }
        loadingDialog = DialogUtil.showLoadingDialog(mContext,"加载中...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_create_topic);
        // The toolbar is not set up here; initView does that after binding.
        ButterKnife.bind(this,getContentView());
    }

    private void initToolbar() {
        mToolbar.setTitle("新建话题");
        setupToolbar(mToolbar);
        mToolbar.inflateMenu(R.menu.menu_complete);
        mToolbar.setOnMenuItemClickListener(this::onToolbarItemSelected);
    }

    private boolean onToolbarItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_complete) {
            submitTopic();
        }
        return true;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends an analysis request; clearing the field restores the example
                // hint instead.
                String text = etName.getText().toString();
                if (!AppUtils.isEmpty(text))
                    presenter.analyseText(token, text, true);
                else
                    tilName.setHint("商品类别名(例如：智能手机，鱼竿)");
            }
        });
    }

    @Override
    public void showError(String message) {
        DialogUtil.dismissDialog(loadingDialog);
        ToastUtil.show(mContext,message);
    }

    @Override
    public void onTopicCreated(ApiResponse<String> r) {
        DialogUtil.dismissDialog(loadingDialog);
        int code = r.getCode();
        if (code == 0) {
            ToastUtil.show(mContext,"申请发送成功，请耐心等待审核通过");
            _mActivity.onBackPressed();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, r.getMessage());
        }
    }

    @Override
    public void onAnalysisResult(ApiResponse<List<String>> r) {
        int code = r.getCode();
        if (code == 0) {
            analysisResults = r.getObject();
            String nameText = etName.getText().toString();
            StringBuilder sb = new StringBuilder().append("以下为软件自动分析结果，供您参考：");
            // If the typed name differs from the first suggestion, all suggestions are joined by
            // "，" and the trailing separator is cut off; for "a" and "b" the hint ends with "a，b".
            // Otherwise only the first suggestion is appended.
            if (!nameText.equals(analysisResults.get(0))) {
                for (String s : analysisResults) {
                    sb.append(s).append("，");
                }
                sb = new StringBuilder().append(sb.substring(0, sb.length() - 1));
                String hint = sb.toString();
                tilName.setHint(hint);
            } else {
                sb.append(analysisResults.get(0));
                tilName.setHint(sb.toString());
            }
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, r.getMessage());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The request code is ignored; the picker opens with a rectangular crop.
        pickImage(true,ClipView.ClipType.RECTANGLE);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    @Override
    public void onAvatarResult(String path) {
        avatarPath = path;
        if (!AppUtils.isEmpty(avatarPath))
            GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, avatarPath, ivAvatar, R.drawable.ic_treasure);
    }

    @Override
    public void initView() {
    initToolbar();
    }
}
