/*
 * Runs the editor screen for writing or editing posts, answers and questions, with a title field,
 * an HTML body and a horizontal list of treasure items. The arguments choose create or edit mode.
 * In edit mode the presenter fetches the existing detail, remote body images are downloaded into
 * the cache and swapped in once a semaphore shows every download has ended, and the untouched
 * values are kept as originals. On done, validateInput fills subject and body, then onDone builds
 * either a full Post or a PostUpdateInfo holding only the changed parts, rewriting local image and
 * avatar paths to upload URLs whose files go to FileUploadService. Unsaved work is kept as a JSON
 * draft in prefs and offered back on the next open, and presenter result callbacks close the
 * screen on success.
 */
package com.dorsario.client.android.ui.fragment.compose;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TreasureAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.StringCharacterStatatic;
import com.dorsario.client.android.common.TaskInfo;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.Draft;
import com.dorsario.client.android.entity.Post;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.PostUpdateInfo;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TreasureBasicInfo;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.entity.TreasureItem;
import com.dorsario.client.android.enums.ComposeMode;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.enums.TreasureItemState;
import com.dorsario.client.android.enums.UserRight;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.service.FileUploadService;
import com.dorsario.client.android.ui.dialog.NewTreasureDialogFragment;
import com.dorsario.client.android.ui.fragment.CreateTopicFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.FileUtils;
import com.dorsario.client.android.util.ImageUtil;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.RequestUtil;
import com.dorsario.client.android.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.RTImageRequestListener;
import com.onegravity.rteditor.RTToolbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComposeFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.PostView, PermissionCallback, RTImageRequestListener {

    /**
     * Packs the creation arguments that readArguments later reads back under the same keys. A
     * non-empty targetId makes the screen edit that existing item; otherwise it creates a new one
     * of the given type.
     */
    public static ComposeFragment newInstance(String questionId, String title, TargetCategory type, String targetId, String topicId) {
        Bundle args = new Bundle();
        args.putString("questionId4Answer", questionId);
        args.putString("title4Answer", title);
        args.putSerializable("type", type);
        args.putString("targetId", targetId);
        args.putString("fixedTopicId", topicId);
        ComposeFragment fragment = new ComposeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Values loaded from the server or a draft are kept unchanged here so buildUpdateInfo can send
     * only what differs. subject and body hold the input that validateInput sets just before
     * onDone reads them.
     */
    String originalSubject = null;
    String subject = null;
    /**
     * Maps each remote body image URL to the local cache file it was downloaded to, so the editor
     * shows local files and buildUpdateInfo can turn them back into their remote URLs. onDestroy
     * deletes the files listed as values.
     */
    HashMap<String, String> originalBodyImagePairs = new HashMap<>();
    String originalBody = null;
    String body = null;
    /**
     * The first list is the server's treasure list as loaded; the second is the working list shown
     * by treasureAdapter. Removed entries stay in the working list with state REMOVED instead of
     * being taken out.
     */
    List<TreasureEditItem> originalTreasureEditItemList = new ArrayList<>();
    List<TreasureEditItem> treasureEditItemList = new ArrayList<>();

    /**
     * Holds the draft parsed from prefs in initData until the user loads or discards it. While it
     * is non-null, initLoad does not fetch the edit target.
     */
    Draft draft = null;
    /**
     * Filled while a request is built. Each task pairs a random id with a local file path, and the
     * same id ends the web URL written into the request, so the uploaded file lands where the
     * request points.
     */
    LinkedList<TaskInfo> uploadTasks = new LinkedList<>();

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.id_line)
    public View vLine;
    @BindView(R.id.rte_toolbar_container)
    public ViewGroup toolbarContainer;
    @BindView(R.id.rte_toolbar_character)
    public RTToolbar rtToolbar1;
    @BindView(R.id.rte_toolbar_paragraph)
    public RTToolbar rtToolbar2;
    @BindView(R.id.rte_body)
    public RTEditText mRTBodyField;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    MenuItem doneMenuItem;

    private Dialog loadingDialog;

    private TreasureAdapter treasureAdapter;

    String questionId4Answer;
    String title4Answer;
    TargetCategory type;
    ComposeMode composeMode;
    String targetId;
    String fixedTopicId;

    PostDetail postDetail;
    QuestionDetail questionDetail;

    private Gson gson = new Gson();

    RTManager richTextManager;

    /**
     * Created anew for each body load in downloadRemoteImages, and acquired in prepareBodyAsync to
     * wait for every remote download.
     */
    Semaphore imageLoadSemaphore;

    private void logInfo(String info) {
        Log.i("ComposeFragment", "######" + info);
    }

    private void logWarning(String info) {
        Log.w("ComposeFragment", "######" + info);
    }

    private void logError(String info) {
        Log.e("ComposeFragment", "######" + info);
    }

    /**
     * The RTManager restores its own editor state from savedInstanceState. Both formatting
     * toolbars share one container, and the body field is the only registered editor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_compose);
        mContext = getContext();
        ButterKnife.bind(this, getContentView());

        RTApi rtApi = new RTApi(getActivity(), new RTProxyImpl(getActivity()), new
                RTMediaFactoryImpl(getActivity(), true));
        richTextManager = new RTManager(rtApi, this, savedInstanceState);
        richTextManager.registerToolbar(toolbarContainer, rtToolbar1);
        richTextManager.registerToolbar(toolbarContainer, rtToolbar2);
        richTextManager.registerEditor(mRTBodyField, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * When the title, body and treasure list are all empty, nothing is written. In that case a
     * stored draft is removed only if none is waiting for the recovery choice, so an unanswered
     * dialog still has its data. Otherwise the whole editing state is stored as Gson JSON under
     * "draft", replacing any earlier entry. That state includes the originals and the details
     * needed to resume edit mode.
     */
    private void saveDraft() {
        String subj = etTitle.getText().toString();
        String bodyHtml = mRTBodyField.getText(RTFormat.HTML);
        if (AppUtils.isEmpty(subj) && AppUtils.isEmpty(bodyHtml) && treasureEditItemList.size() == 0) {
            if (draft == null) {
                prefs.remove("draft");
            }
            return;
        }
        Draft draft = new Draft();
        draft.setSubject(subj);
        draft.setOriginalSubject(originalSubject);
        draft.setBody(bodyHtml);
        draft.setOriginalBody(originalBody);
        draft.setPostDetail(postDetail);
        draft.setQuestionDetail(questionDetail);
        draft.setComposeMode(composeMode);
        draft.setOriginalBodyImagePairs(originalBodyImagePairs);
        draft.setOriginalTreasureEditItemList(originalTreasureEditItemList);
        draft.setTreasureEditItemList(treasureEditItemList);
        draft.setType(type);
        draft.setTitle4Answer(title4Answer);
        draft.setQuestionId4Answer(questionId4Answer);
        draft.setFixedTopicId(fixedTopicId);
        String jsonString = gson.toJson(draft);
        prefs.putString("draft", jsonString);
    }

    /**
     * Needs the draft field to be non-null. Rebuilds every piece of state that saveDraft wrote, so
     * a resumed edit still diffs against the original subject, body, image map and treasures. The
     * adapter is notified only if initView has already created it, and an answer's title is reset
     * and locked again.
     */
    private void restoreDraft() {
        mRTBodyField.setRichTextEditing(true, draft.getBody());
        mRTBodyField.setSelection(mRTBodyField.getText().length());

        originalBody = draft.getOriginalBody();
        originalSubject = draft.getOriginalSubject();
        etTitle.setText(draft.getSubject());
        subject = draft.getSubject();

        postDetail = draft.getPostDetail();
        questionDetail = draft.getQuestionDetail();

        originalBodyImagePairs.clear();
        originalBodyImagePairs.putAll(draft.getOriginalBodyImagePairs());

        originalTreasureEditItemList = draft.getOriginalTreasureEditItemList();
        treasureEditItemList.clear();
        treasureEditItemList.addAll(draft.getTreasureEditItemList());
        if (treasureAdapter != null) {
            treasureAdapter.notifyDataSetChanged();
        }

        questionId4Answer = draft.getQuestionId4Answer();
        fixedTopicId = draft.getFixedTopicId();
        composeMode = draft.getComposeMode();
        title4Answer = draft.getTitle4Answer();
        type = draft.getType();
        if (type == TargetCategory.ANSWER) {
            etTitle.setText(title4Answer);
            disableTitleEdit();
        }
        updateToolbarTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        richTextManager.onSaveInstanceState(outState);
        // Writing the draft here lets unsaved text survive the system ending the process, in
        // addition to the editor's own saved state.
        saveDraft();
        logInfo("############onSaveInstanceState()");
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // requestCode 0 comes from onCaptureImageRequested() and 1 from onPickImageRequested() through openImagePicker. Any other code is
        // only logged.
        if (requestCode == 1) {
            richTextManager.onPickImage();
        } else if (requestCode == 0) {
            richTextManager.onCaptureImage();
        } else {
            logError("error occured");
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        ToastUtil.show(mContext, "请授予必要权限");
    }

    @Override
    public void showError(String msg) {
        // Dismisses any loading dialog left from onDone or from a body load before showing the
        // message.
        DialogUtil.dismissDialog(loadingDialog);
        ToastUtil.show(mContext, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the cache files downloaded for the body, which are the map's values, then drops
        // the map.
        deleteCachedImages(originalBodyImagePairs);
        originalBodyImagePairs.clear();
        originalBodyImagePairs = null;
    }

    private void showDraftRecoveryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog cannot be cancelled, so the user must either load or discard, and the draft
        // field stays set until one of the two handlers runs.
        builder.setCancelable(false);
        builder.setMessage("发现未提交的内容，您可以载入草稿继续之前的工作，或者舍弃草稿开始新工作");
        builder.setPositiveButton("载入草稿", (dialog, which) -> onLoadDraftClicked(dialog, which));
        builder.setNeutralButton("舍弃草稿", (dialog, which) -> onDiscardDraftClicked(dialog, which));
        builder.create().show();
    }

    private void onLoadDraftClicked(DialogInterface dialog, int which) {
        // Loading copies the draft into the fields and then clears the reference, so saveDraft and
        // initLoad no longer treat a draft as pending.
        restoreDraft();
        draft = null;
        dialog.dismiss();
    }

    private void onDiscardDraftClicked(DialogInterface dialog, int which) {
        // Discarding removes the stored draft and then reruns initLoad, which skipped fetching the
        // edit target while the draft was pending.
        prefs.remove("draft");
        draft = null;
        initLoad();
        dialog.dismiss();
    }

    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage("文章还未提交，确定要舍弃并退出吗？");
        builder.setPositiveButton("退出", (dialog, which) -> onExitConfirmed(dialog, which));
        builder.setNeutralButton("取消", (dialog, which) -> onExitCancelled(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Confirming exit removes the stored draft before closing, so it is not offered again on
        // the next open.
        prefs.remove("draft");
        dialog.dismiss();
        finishActivity();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The mode depends only on targetId. For example, null or an empty string gives CREATE, and
     * any other string gives EDIT.
     */
    private void readArguments() {
        Bundle args = getArguments();
        questionId4Answer = args.getString("questionId4Answer");
        title4Answer = args.getString("title4Answer");
        type = (TargetCategory) args.getSerializable("type");
        targetId = args.getString("targetId");
        fixedTopicId = args.getString("fixedTopicId");
        if (!AppUtils.isEmpty(targetId)) {
            composeMode = ComposeMode.EDIT;
        } else {
            composeMode = ComposeMode.CREATE;
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Answers and posts are fetched as post detail and questions as question detail; the
        // results arrive in onPostDetail or onQuestionDetail. Other types with a targetId stay in
        // EDIT with no fetch. While a draft is pending, the mode is set to CREATE here and is
        // later replaced by the draft's mode if the user loads it.
        if (draft == null && !AppUtils.isEmpty(targetId)) {
            composeMode = ComposeMode.EDIT;
            if (type == TargetCategory.ANSWER || type == TargetCategory.POST) {
                presenter.reloadPostDetail(token, targetId);
            } else if (type == TargetCategory.QUESTION) {
                presenter.reloadQuestionDetail(token, targetId);
            }
        } else {
            composeMode = ComposeMode.CREATE;
        }
    }

    @Override
    public void initData() {
        // Arguments are read first so restoreDraft or initLoad can later overwrite them. An
        // existing "draft" entry is parsed and the recovery dialog is shown.
        readArguments();
        String json = prefs.getString("draft", null);
        if (json != null) {
            draft = gson.fromJson(json, Draft.class);
            showDraftRecoveryDialog();
        }
    }

    private void disableTitleEdit() {
        etTitle.setEnabled(false);
        // The disabled title keeps the major font color, so it still reads as normal text rather
        // than greyed out.
        etTitle.setTextColor(getResources().getColor(R.color.colorMajorFont));
    }

    @Override
    public void initView() {
        setupToolbar();
        // An answer shows the question's title and cannot change it.
        if (type == TargetCategory.ANSWER) {
            etTitle.setText(title4Answer);
            disableTitleEdit();
        }
        updateToolbarTitle();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is bound to treasureEditItemList itself, so later changes to that list need
        // only notifyDataSetChanged.
        treasureAdapter = new TreasureAdapter(mContext, treasureEditItemList);
        mRecyclerView.setAdapter(treasureAdapter);

    }

    public void setBodyText(String bodyHtml) {
        mRTBodyField.setRichTextEditing(true, bodyHtml);
        mRTBodyField.setSelection(mRTBodyField.getText().length());
    }

    @Override
    public void initListener() {
        // Relies on initView having created treasureAdapter, which is used at the end of this
        // method.
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns once the text exceeds 60 characters. The hard limits are checked
                // in validateInput when the user taps done.
                if (etTitle.getText().length() > 60) {
                    ToastUtil.show(mContext, "请将标题长度限制在60个汉字以内");
                }
            }
        });
        etTitle.setOnFocusChangeListener((view, hasFocus) -> onTitleFocusChanged(view, hasFocus));
        treasureAdapter.setItemClickListener((position, v, holder) -> onTreasureItemClick(position, v, holder));
    }

    private void onTitleFocusChanged(View view, boolean hasFocus) {
        // When the title loses focus, is non-empty and no topic was fixed by the caller or the
        // loaded post, the presenter analyses the title for a topic.
        if (!hasFocus) {
            String subj = etTitle.getText().toString();
            if (!AppUtils.isEmpty(subj) && AppUtils.isEmpty(fixedTopicId)) {
                presenter.analyseForTopic(token, subj);
            }
        }
    }

    private void onTreasureItemClick(int position, View v, RecyclerView.ViewHolder holder) {
        showTreasureDialog(v, position);
    }

    /**
     * Scales the image at imagePath to the editor's current pixel width into a cache file and
     * returns that path. The source file is deleted unless writing the copy failed, in which case
     * its own path is returned.
     */
    @Override
    public String processImage(String imagePath) {
        // If compressImage cannot decode the file it returns null. imagePath.equals(null) is
        // false, so the source is then deleted and null is returned.
        String resizedImagePath = compressImageToCache(imagePath, mRTBodyField.getWidth());
        if (!imagePath.equals(resizedImagePath)) {
            FileUtils.deleteFile(imagePath);
        }
        return resizedImagePath;
    }

    /**
     * Decodes twice. The first pass reads only the bounds, to choose a sample size without
     * allocating the full bitmap. The second decodes the sampled bitmap, which is then scaled to
     * exactly targetWidth, keeping the aspect ratio, and written as JPEG at quality 100. Returns
     * null when decoding fails, and srcPath when writing fails.
     */
    public String compressImage(String srcPath, String desPath, int targetWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // reqHeight is passed as the source's own height, so the height ratio comes to 1 and the
        // width decides. Example: a 4000 px wide image for a 1000 px editor gives a width ratio of
        // 4 and a sample size of 4.
        options.inSampleSize = calculateInSampleSize(options, targetWidth, options.outHeight);
        options.inJustDecodeBounds = false;

        // The full decode yields null when the file is not a decodable image.
        Bitmap bm = BitmapFactory.decodeFile(srcPath, options);
        if (bm == null) {
            return null;
        }

        // After the full decode, outWidth and outHeight describe the sampled bitmap, so the scale
        // covers only what sampling left. In the 4000 px example the decoded width is 1000 and the
        // scale is 1.0. A 600 px image gets sample size 1 and is scaled up by 1000/600.
        float scaleWidth = (float) targetWidth / options.outWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleWidth);
        bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(desPath);
            if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return desPath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the destination cannot be opened or compress reports failure; the caller
        // then keeps and returns the source file.
        return srcPath;
    }

    /**
     * Returns 1 when the image fits both bounds, otherwise the larger of the rounded height and
     * width ratios. Example: a 3000x2000 source with bounds 1000x2000 gives ratios 1 and 3, so the
     * result is 3.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    private String compressImageToCache(String srcPath, int targetWidth) {
        // Creates the cache directory when missing, then asks MediaUtils for a unique file there
        // derived from the source path, so repeated inserts of one image don't overwrite each
        // other.
        File cacheDir = new File(AppUtils.getCacheDirPath(mContext));
        if (! cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String desPath = com.onegravity.rteditor.media.MediaUtils.createUniqueFile(cacheDir, srcPath, false).getAbsolutePath();
        return compressImage(srcPath, desPath, targetWidth);
    }

    public void openImagePicker(int requestCode) {
        // The outcome arrives in onPermissionGranted or onPermissionDenied with the same request
        // code, and the grant handler then starts capture or picking.
        new PermissionManager(_mActivity, this).requestPermissions(requestCode);
    }

    @Override
    public void onCaptureImageRequested() {
        openImagePicker(0);

    }

    @Override
    public void onPickImageRequested() {
        openImagePicker(1);
    }


    private void setupToolbar() {
        mToolbar.inflateMenu(R.menu.menu_compose);
        doneMenuItem = mToolbar.getMenu().findItem(R.id.action_done);
        // This title reflects only the mode; updateToolbarTitle, called right after in initView,
        // replaces it with a title for the mode and type together.
        if (composeMode == ComposeMode.CREATE) {
            mToolbar.setTitle("写文章");
        } else {
            mToolbar.setTitle("修改文章");
        }
        setupToolbar(mToolbar);
        mToolbar.setOnMenuItemClickListener(menuItemClickListener);
    }

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_done) {
                // Clicks are always reported as handled. onDone runs only after validateInput
                // accepts the input, because it relies on the subject and body that validateInput
                // sets.
                if (!validateInput()) {
                    return true;
                }
                onDone();
            }
            return true;
        }
    };

    public boolean validateInput() {
        // Limits are applied to the trimmed title: at most 60 Chinese-plus-other characters, at
        // most 120 English-plus-other characters, and at most 180 bytes in the platform charset.
        // The minimum is 6 bytes, so for example "hello" at 5 bytes is rejected.
        String subj = etTitle.getText().toString().trim();
        if (subj == null || subj.isEmpty()) {
            ToastUtil.show(mContext, "请输入标题");
            return false;
        } else {
            StringCharacterStatatic scs = AppUtils.countCharacters(subj);
            if (scs.chineseCount + scs.othersCount > 60 || scs.englishCount + scs.othersCount > 120 || subj.getBytes().length > 180) {
                ToastUtil.show(mContext, "标题最大为60个汉字，或是120个字母");
                return false;
            }
            if (subj.getBytes().length < 6) {
                ToastUtil.show(mContext, "标题最小为3个汉字，或是6个字母");
                return false;
            }
            // subject is set before the body check, so it can be updated even when the body is
            // then rejected.
            subject = subj;
            // Emptiness is judged on the editor's HTML output, which onDone later parses as the
            // body.
            String  bodyHtml = mRTBodyField.getText(RTFormat.HTML);
            if (bodyHtml == null || bodyHtml.isEmpty()) {
                ToastUtil.show(mContext, "请输入内容");
                return false;
            } else {
                body = bodyHtml;
            }
        }
        AppUtils.hideKeyboard(mContext, mRTBodyField);
        return true;
    }

    private boolean hasUploadTasks() {
        return uploadTasks.size() > 0;
    }

    /**
     * Only the values, the local cache paths, are deleted; the keys are remote URLs. A null or
     * empty map does nothing.
     */
    private void deleteCachedImages(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            FileUtils.deleteFile(value);
        }
    }

    public static List<TreasureBasicInfo> toTreasureBasicInfos(List<TreasureEditItem> tellItems) {
        List<TreasureBasicInfo> treasureBasicInfos = new ArrayList<>();
        for (TreasureEditItem tellItem : tellItems) {
            // Items in REMOVED state are dropped, so a new post carries only live treasures.
            if (tellItem.getState() != TreasureItemState.REMOVED) {
                treasureBasicInfos.add(tellItem.getTreasure());
            }
        }
        return treasureBasicInfos;
    }

    private void onDone() {
        // Clearing first keeps a repeated submit from queueing the previous attempt's files a
        // second time. The body is parsed so the build methods can rewrite img tags in place
        // before serializing it.
        uploadTasks.clear();
        Document doc = Jsoup.parse(body);

        if (composeMode == ComposeMode.CREATE) {

            // In create mode every local body image and every treasure avatar must be uploaded;
            // buildPost queues them all.
            Post post = buildPost(doc, toTreasureBasicInfos(treasureEditItemList));

            try {
                RequestUtil.encodePost(post);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A question in create mode goes through presenter.saveDraft, while posts and answers
            // are published directly.
            if (type == TargetCategory.POST || type == TargetCategory.ANSWER) {
                presenter.publishPost(token, post);
            } else if (type == TargetCategory.QUESTION) {
                presenter.saveDraft(token, post);
            } else {
                logError("not yet supported");
            }
        } else if (composeMode == ComposeMode.EDIT) {
            PostUpdateInfo info = buildUpdateInfo(doc, originalBodyImagePairs, treasureEditItemList, originalTreasureEditItemList);
            // null means nothing differs from the originals, so no request is sent and no upload
            // is started.
            if (info == null) {
                ToastUtil.show(mContext, "内容没有变化");
                return;
            }

            try {
                RequestUtil.encodePostUpdateInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (type == TargetCategory.POST || type == TargetCategory.ANSWER) {
                // Needs postDetail or questionDetail, which onPostDetail or onQuestionDetail sets,
                // or which restoreDraft copies back from a draft.
                String postId = postDetail.getId();
                presenter.updatePost(token, postId, info);
            } else if (type == TargetCategory.QUESTION) {
                String questionId = questionDetail.getId();
                presenter.updateQuestion(token, questionId, info);
            } else {
                logError("not yet supported");
            }
        }
        // The upload service receives every queued task. The request sent above already contains
        // the web URLs ending in those task ids.
        if (hasUploadTasks()) {
            Intent intent = new Intent(mContext, FileUploadService.class);
            intent.putExtra("tasks", uploadTasks);
            intent.putExtra("type", AppConfig.webDetailType);
            mContext.startService(intent);
        }
        // The loading dialog is dismissed by the result callbacks or by showError.
        loadingDialog = DialogUtil.showLoadingDialog(mContext, "加载中...");
    }

    private PostUpdateInfo buildUpdateInfo(Document doc, HashMap<String, String> originalBodyImagePairs, List<TreasureEditItem> treasureEditItemList, List<TreasureEditItem> originalTreasureEditItemList) {
        List<TreasureItem> newTreasureList = new ArrayList<>();
        List<TreasureItem> modifiedTreasureList = new ArrayList<>();
        List<TreasureItem> removedTreasureList = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();
        Elements images = doc.select("img");
        for (Element img : images) {
            String originalUrl = findKeyByValue(originalBodyImagePairs, img.attr("src"));
            if (originalUrl == null) {
                String imgUrl = img.attr("src");
                if (imgUrl != null && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                    String taskId = UUID.randomUUID().toString();
                    TaskInfo task = new TaskInfo(taskId, imgUrl);
                    uploadTasks.add(task);
                    String webUrl = AppConfig.webDetailHost + "/" + taskId;
                    img.attr("src", webUrl);
                    img.attr("data-src", webUrl);
                    imageUrls.add(webUrl);
                }
            } else {
                img.attr("src", originalUrl);
                img.attr("data-src", originalUrl);
                imageUrls.add(originalUrl);
            }
        }

        // No id with NEW or MODIFIED goes to the new list with its avatar uploaded. An id with
        // MODIFIED goes to the modified list, uploading the avatar only if it differs from the
        // original's. An id with REMOVED goes to the removed list. Any other combination, such as
        // an unsaved item later removed, is left out.
        for (TreasureEditItem tellItem : treasureEditItemList) {
            TreasureBasicInfo treasure = tellItem.getTreasure();
            String avatar = treasure.getAvatar();
            String treasureId = tellItem.getTreasureId();
            TreasureItemState state = tellItem.getState();
            if (AppUtils.isEmpty(treasureId) && (state == TreasureItemState.NEW || state == TreasureItemState.MODIFIED)) {
                String taskId = UUID.randomUUID().toString();
                TaskInfo task = new TaskInfo(taskId, avatar);
                uploadTasks.add(task);
                String webUrl = AppConfig.webDetailHost + "/" + taskId;
                TreasureBasicInfo treasureModel = new TreasureBasicInfo(treasure);
                treasureModel.setAvatar(webUrl);
                TreasureItem item = new TreasureItem(treasureModel);
                newTreasureList.add(item);
            } else if (!AppUtils.isEmpty(treasureId) && state == TreasureItemState.MODIFIED) {
                TreasureEditItem originalTreasureEditItem = findTreasureEditItemById(originalTreasureEditItemList, treasureId);
                String originalAvatar = originalTreasureEditItem.getTreasure().getAvatar();
                // An unchanged avatar string means the stored image is reused, while a different
                // value, such as a newly picked local path, has to be uploaded.
                if (avatar.equals(originalAvatar)) {
                    modifiedTreasureList.add(new TreasureItem(tellItem));
                } else {
                    String taskId = UUID.randomUUID().toString();
                    TaskInfo task = new TaskInfo(taskId, avatar);
                    uploadTasks.add(task);
                    String webUrl = AppConfig.webDetailHost + "/" + taskId;
                    // The change goes on a copy, so the working list keeps the local avatar path.
                    TreasureEditItem item = new TreasureEditItem(tellItem);
                    item.getTreasure().setAvatar(webUrl);
                    modifiedTreasureList.add(new TreasureItem(item));
                }
            } else if (!AppUtils.isEmpty(treasureId) && state == TreasureItemState.REMOVED) {
                removedTreasureList.add(new TreasureItem(tellItem));
            }
        }

        PostUpdateInfo info = new PostUpdateInfo();
        // The title and body are each sent only when changed, and the image list only together
        // with the body. The body is compared with the editor HTML captured after loading, so
        // untouched text compares equal.
        if (!subject.equals(originalSubject)) {
            info.setTitle(subject);
        }
        String docString = doc.body().html();
        if (!body.equals(originalBody)) {
            info.setBody(docString);
            info.setImages(imageUrls);
        }

        if (newTreasureList.size() > 0) {
            info.setTreasureNewList(newTreasureList);
        }
        if (modifiedTreasureList.size() > 0) {
            info.setTreasureModifiedList(modifiedTreasureList);
        }
        if (removedTreasureList.size() > 0) {
            info.setTreasureRemovedList(removedTreasureList);
        }
        // When no field was set the method returns null, which onDone reports as no change.
        if (info.getTitle() == null && info.getBody() == null && info.getTreasureNewList() == null
         && info.getTreasureModifiedList() == null && info.getTreasureRemovedList() == null) {
            return null;
        }
        return info;
    }

    private Post buildPost(Document doc, List<TreasureBasicInfo> treasureBasicInfoList) {
        List<TreasureBasicInfo> treasureBasicInfos = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();
        Elements images = doc.select("img");
        for (Element img : images) {
            String imgUrl = img.attr("src");
            if (imgUrl != null && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                String taskId = UUID.randomUUID().toString();
                TaskInfo task = new TaskInfo(taskId, imgUrl);
                uploadTasks.add(task);
                String webUrl = AppConfig.webDetailHost + "/" + taskId;
                img.attr("src", webUrl);
                img.attr("data-src", webUrl);
                imageUrls.add(webUrl);
            }
        }

        for (TreasureBasicInfo treasure : treasureBasicInfoList) {
            String avatar = treasure.getAvatar();
            String taskId = UUID.randomUUID().toString();
            TaskInfo task = new TaskInfo(taskId, avatar);
            uploadTasks.add(task);
            String webUrl = AppConfig.webDetailHost + "/" + taskId;
            TreasureBasicInfo treasureModel = new TreasureBasicInfo(treasure);
            treasureModel.setAvatar(webUrl);
            treasureBasicInfos.add(treasureModel);
        }

        String title = subject;
        String body = doc.body().html();
        Post post = new Post(title, body, questionId4Answer, imageUrls, treasureBasicInfos, fixedTopicId);
        return post;
    }

    /**
     * A linear reverse lookup that returns the first key whose value equals value, or null when
     * none matches. value must be non-null.
     */
    private String findKeyByValue(HashMap<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value2 = entry.getValue();
            if (value.equals(value2)) {
                return key;
            }
        }
        return null;
    }

    /**
     * A linear search by treasure id that returns null when no item matches.
     */
    private TreasureEditItem findTreasureEditItemById(List<TreasureEditItem> items, String targetId) {
        for (TreasureEditItem item : items) {
            if (item.getTreasureId().equals(targetId)) {
                return item;
            }
        }
        return null;
    }

    private void setTreasureListVisible(boolean visible) {
        if (visible) {
            mRecyclerView.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the title from the mode and type together. Types other than POST, QUESTION and
     * ANSWER keep the title that setupToolbar set.
     */
    private void updateToolbarTitle() {
        if (composeMode == ComposeMode.EDIT && type == TargetCategory.POST) {
            mToolbar.setTitle("修改文章");
        } else if (composeMode == ComposeMode.CREATE && type == TargetCategory.POST) {
            mToolbar.setTitle("写文章");
        } else if (composeMode == ComposeMode.EDIT && type == TargetCategory.QUESTION) {
            mToolbar.setTitle("修改问题");
            setTreasureListVisible(true);
        } else if (composeMode == ComposeMode.CREATE&& type == TargetCategory.QUESTION) {
            mToolbar.setTitle("提问");
            setTreasureListVisible(true);
        } else if (composeMode == ComposeMode.EDIT && type == TargetCategory.ANSWER) {
            mToolbar.setTitle("修改回答");
        } else if (composeMode == ComposeMode.CREATE && type == TargetCategory.ANSWER) {
            mToolbar.setTitle("回答问题");
        }
    }


    public int getBodyImageCount() {
        return richTextManager.getImageCount(mRTBodyField);
    }

    /**
     * With 3 remote images the semaphore starts at -2. The three download callbacks, success or
     * failure, raise it to 1, and only then can the acquire in prepareBodyAsync pass. With no
     * remote images it starts at 1 and passes at once.
     */
    private void downloadRemoteImages(Document doc) {
        Elements images = doc.select("img");
        // Starts at 1 - remote image count; each finished remote download releases one permit
        int remoteCount = 0;
        for (Element image : images) {
            String src = image.attr("src");
            if (src.startsWith("http://") || src.startsWith("https://")) {
                remoteCount++;
            }
        }
        imageLoadSemaphore = new Semaphore(-1 * remoteCount + 1);
        for (int i = 0; i < images.size(); i++) {
            Element img = images.get(i);
            String url = img.attr("src");
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The file name is the image's index among all img tags, for example "2.jpg" for
                // the third tag, so each remote image gets its own cache file.
                final String cachePath = AppUtils.getCacheDirPath(mContext) + "/" + i + ".jpg";
                Glide.with(mContext).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                        try {
                            ImageUtil.saveBytesToSdCard(mContext, cachePath, bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The permit is released even if saving failed, so the waiting thread is
                        // not left blocked by a write error.
                        imageLoadSemaphore.release();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        logWarning("load image failed");
                        e.printStackTrace();
                        imageLoadSemaphore.release();
                    }
                });
                // The pair is recorded when the download is started, before the file exists;
                // replaceImageSources reads it only after the semaphore wait.
                originalBodyImagePairs.put(url, cachePath);
            }
        }
    }

    /**
     * Swaps each remote src for its cached path so the editor shows local files, then returns the
     * body's inner HTML.
     */
    private String replaceImageSources(Document doc, HashMap<String, String> originalBodyImagePairs) {
        Elements images = doc.select("img");
        for (int i = 0; i < images.size(); i++) {
            Element img = images.get(i);
            String src = img.attr("src");
            if (src.startsWith("http://") || src.startsWith("https://")) {
                img.attr("src", originalBodyImagePairs.get(src));
            }
        }
        return doc.body().html();
    }

    /**
     * The work runs on an io thread because acquire blocks until every download has ended; the
     * result is delivered on the main thread, where the editor can be touched.
     */
    private void prepareBodyAsync(Document doc) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    imageLoadSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                body = replaceImageSources(doc, originalBodyImagePairs);
                subscriber.onNext(body);
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                String bodyHtml = (String) o;
                onBodyReady(bodyHtml);
            }

            public void onBodyReady(String body) {
                setBodyText(body);
                // originalBody is read back from the editor, so buildUpdateInfo compares the
                // user's HTML against the editor's own output for the same content rather than the
                // server's raw text.
                originalBody = mRTBodyField.getText(RTFormat.HTML);
                DialogUtil.dismissDialog(loadingDialog);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Builds one edit item per detail, carrying the treasure id, basic info and merchant id; a
     * merchant id later blocks editing in showTreasureDialog.
     */
    public static List<TreasureEditItem> toTreasureEditItems(List<TreasureDetail> treasureList) {

        List<TreasureEditItem> items = new ArrayList<>();
        for (TreasureDetail treasure : treasureList) {
            items.add(new TreasureEditItem(treasure.getTreasureId(), treasure.getBasicInfo(), treasure.getMerchantId()));
        }
        return items;
    }

    @Override
    public void onPostDetail(ApiResponse<PostDetail> res) {
        DialogUtil.dismissDialog(loadingDialog);
        if (res.getCode() == 0) {
            postDetail = res.getObject();
            if (postDetail != null) {
                originalSubject = postDetail.getTitle();
                subject = originalSubject;
                if (type == TargetCategory.ANSWER) {
                    disableTitleEdit();
                }
                etTitle.setText(subject);
                fixedTopicId = postDetail.getFixedTopicId();
                originalBody = postDetail.getBody();
                if (originalBody != null) {
                    loadingDialog = DialogUtil.showLoadingDialog(mContext, "数据处理中...");
                    Document doc = Jsoup.parse(originalBody);
                    downloadRemoteImages(doc);
                    prepareBodyAsync(doc);
                }
                List<TreasureDetail> treasureList = postDetail.getTreasureList();
                if (treasureList != null) {
                    originalTreasureEditItemList = toTreasureEditItems(treasureList);
                    try {
                        // The working list gets its items through AppUtils.deepCopy rather than
                        // sharing the originals, because buildUpdateInfo compares current avatars
                        // against originalTreasureEditItemList.
                        treasureEditItemList.addAll((List<TreasureEditItem>) AppUtils.deepCopy(originalTreasureEditItemList));
                        treasureAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    @Override
    public void onQuestionDetail(ApiResponse<QuestionDetail> res) {
        DialogUtil.dismissDialog(loadingDialog);
        if (res.getCode() == 0) {
            questionDetail = res.getObject();
            if (questionDetail != null) {
                originalSubject = questionDetail.getTitle();
                subject = originalSubject;
                etTitle.setText(subject);
                // A question's title is locked once it has any answer.
                if (questionDetail.getAnswersNumber() > 0) {
                    disableTitleEdit();
                }
                originalBody = questionDetail.getBody();
                if (originalBody != null) {
                    loadingDialog = DialogUtil.showLoadingDialog(mContext, "数据处理中...");
                    Document doc = Jsoup.parse(originalBody);
                    downloadRemoteImages(doc);
                    prepareBodyAsync(doc);
                }
            }
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    private void finishActivity() {
        _mActivity.finish();
    }

    /**
     * Clears the stored token and current user and shows the message; the screen stays open.
     */
    private void handleAuthError(String msg) {
        prefs.remove("token");
        prefs.remove("currentUser");
        ToastUtil.show(mContext, msg);
    }

    /**
     * A code of 0 clears the draft and closes the screen. 8019 and 8006 both clear the stored
     * login with different messages. Any other code shows the server's message.
     */
    @Override
    public void onPostCreated(ApiResponse<String> res) {
        DialogUtil.dismissDialog(loadingDialog);
        int code = res.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "发表成功，请几分钟后查看");
            doneMenuItem.setEnabled(true);
            prefs.remove("draft");
            finishActivity();
        } else if (code == 8019) {
            handleAuthError("认证信息过期，请重新登录");
        } else if (code == 8006) {
            handleAuthError("请先登录");
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    @Override
    public void onPostIdResult(ApiResponse<String> res) {
        DialogUtil.dismissDialog(loadingDialog);
        int code = res.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "发表成功，请几分钟后查看");
            doneMenuItem.setEnabled(true);
            prefs.remove("draft");
            finishActivity();
        } else if (code == 8019) {
            handleAuthError("认证信息过期，请重新登录");
        } else if (code == 8006) {
            handleAuthError("请先登录");
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    /**
     * On success this also sets RESULT_OK on the host activity, as onPostUpdated does, before
     * closing.
     */
    @Override
    public void onPostRemoved(ApiResponse<Boolean> res) {
        DialogUtil.dismissDialog(loadingDialog);
        int code = res.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "更新成功，请几分钟后查看");
            _mActivity.setResult(Activity.RESULT_OK);
            doneMenuItem.setEnabled(true);
            prefs.remove("draft");
            finishActivity();
        } else if (code == 8019) {
            handleAuthError("认证信息过期，请重新登录");
        } else if (code == 8006) {
            handleAuthError("请先登录");
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    @Override
    public void onPostUpdated(ApiResponse<Boolean> res) {
        DialogUtil.dismissDialog(loadingDialog);
        int code = res.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "更新成功，请几分钟后查看");
            _mActivity.setResult(Activity.RESULT_OK);
            doneMenuItem.setEnabled(true);
            prefs.remove("draft");
            finishActivity();
        } else if (code == 8019) {
            handleAuthError("认证信息过期，请重新登录");
        } else if (code == 8006) {
            handleAuthError("请先登录");
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    /**
     * A code of 0 with true returns quietly. With false, a Snackbar offers to create a topic, with
     * wording that depends on whether the item is a question. No loading dialog is dismissed here.
     */
    @Override
    public void onQuestionRemoved(ApiResponse<Boolean> res) {
        int code = res.getCode();
        if (code == 0) {
            boolean questionRemoved = res.getObject();
            if (questionRemoved) {
                return;
            } else {
                String msg = "标题中没找到话题，没有话题的文章会排在相对靠后的位置，您要新建一个吗？";
                if (type == TargetCategory.QUESTION) {
                    msg = "标题中没找到话题，没有话题的问题并不会被推荐给相关人士回答。要新建吗？";
                }
                Snackbar.make(getContentView(), msg, Snackbar.LENGTH_LONG).setAction("新建", (view) -> openCreateTopic(view)).show();
            }
        } else if (code == 8019) {
            handleAuthError("认证信息过期，请重新登录");
        } else if (code == 8006) {
            handleAuthError("请先登录");
        } else {
            ToastUtil.show(mContext, res.getMessage());
        }
    }

    private void openCreateTopic(View view) {
        AppUtils.hideKeyboard(mContext, getContentView());
        start(CreateTopicFragment.newInstance());
    }

    /**
     * Position 0 is the add slot; any other position maps to list index position - 1. Adding
     * counts non-removed items against the user's right: NORMAL up to 3, NORMAL_LIMITED 1, VIP 10,
     * and no limit here for other rights. For example, a NORMAL user with 3 live items and 1
     * removed item is refused. Adding uses request code 6 and editing uses 8.
     */
    public void showTreasureDialog(View view, int position) {
        NewTreasureDialogFragment fragment = NewTreasureDialogFragment.getInstance();
        Bundle outState = new Bundle();
        if (position == 0) {
            int wordNumber = 0;
            for (TreasureEditItem item : treasureEditItemList) {
                if (item.getState() != TreasureItemState.REMOVED) {
                    wordNumber++;
                }
            }
            UserRight userRight = currentUser.getUserRight();
            if (userRight == UserRight.NORMAL && wordNumber >= 3) {
                ToastUtil.show(mContext, "普通用户最多只能添加3个宝贝");
                return;
            } else if (userRight == UserRight.NORMAL_LIMITED && wordNumber >= 1) {
                ToastUtil.show(mContext, "您目前的权限最多只能添加1个宝贝,请升级权限");
                return;
            } else if (userRight == UserRight.VIP && wordNumber >= 10) {
                ToastUtil.show(mContext, "VIP用户最多可添加10个宝贝");
                return;
            }
            fragment.setTargetFragment(ComposeFragment.this, 6);
        } else {
            int i = position - 1;
            if (i < 0) {
                AppUtils.logError("error occured.");
                return;
            } else {
                TreasureEditItem item = treasureEditItemList.get(i);
                // Items tied to a merchant cannot be edited from here.
                if (!AppUtils.isEmpty(item.getMerchantId())) {
                    ToastUtil.show(mContext, "该宝贝已关联商家，请联系管理员进行修改。");
                    return;
                }
                outState.putSerializable("treasureItem", item);
                outState.putInt("position", i);
                fragment.setTargetFragment(ComposeFragment.this, 8);
            }
        }
        // The whole working list is passed in every case, alongside the item and its index when
        // editing.
        outState.putSerializable("treasureList", (Serializable) treasureEditItemList);
        fragment.setArguments(outState);
        fragment.show(getFragmentManager(),"NewTreasureDialogFragment");
    }

    /**
     * Code 6 appends the returned treasure as a new item. Code 7 deletes the item's avatar file
     * and marks it REMOVED, keeping it in the list. Code 8 replaces the item's treasure and marks
     * it MODIFIED. Positions are already list indexes, shifted by showTreasureDialog, and code 3
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {

        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                TreasureBasicInfo newTreasureInfo = (TreasureBasicInfo) data.getSerializableExtra("treasureBasicInfo");
                if (newTreasureInfo != null) {
                    TreasureEditItem item = new TreasureEditItem(newTreasureInfo);
                    treasureEditItemList.add(item);
                    treasureAdapter.notifyDataSetChanged();
                } else {
                    logWarning("treasureBasicInfo is null");
                }
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                int position = (int) data.getIntExtra("position", -1);
                if (position != -1) {
                    String avatarPath = treasureEditItemList.get(position).getTreasure().getAvatar();
                    FileUtils.deleteFile(avatarPath);
                    treasureEditItemList.get(position).setState(TreasureItemState.REMOVED);
                    treasureAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                TreasureBasicInfo treasureInfo = (TreasureBasicInfo) data.getSerializableExtra("treasureBasicInfo");
                int position = (int) data.getIntExtra("position", -1);
                if (treasureInfo != null && position != -1) {
                    TreasureEditItem editItem = treasureEditItemList.get(position);
                    editItem.setState(TreasureItemState.MODIFIED);
                    editItem.setTreasure(treasureInfo);
                    treasureAdapter.notifyDataSetChanged();
                } else {
                    logWarning("treasureBasicInfo is null");
                }
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // A non-empty body consumes the back press and asks for confirmation. Otherwise the
        // default back handling runs, even when only the title has text.
        if (!AppUtils.isEmpty(mRTBodyField.getText(RTFormat.HTML))) {
            showExitConfirmDialog();
            return true;
        }
        return false;
    }
}
