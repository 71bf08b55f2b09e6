/*
 * Shows a report dialog for one target item. The target's category, id and owner name arrive in
 * the fragment arguments. onCreateView binds the views and then runs initData, initListeners and
 * initView in that order. Three radio groups act as a single choice: checking a button in any
 * group clears the other two and sets reportReason. Sending passes the token, category, target id,
 * reason and typed text to presenter.report. onTextResult then shows success and dismisses, passes
 * codes 8019 and 8006 to the AppUtils logout helpers, or shows the server message.
 */
package com.dorsario.client.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.ReportReason;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

/**
 * 举报
 */
public class ReportDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel> implements MainContract.ArticleTextView {

    /**
     * Shared fragment returned by getInstance. No method in this class sets it back to null.
     */
    static ReportDialogFragment instance = null;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.rg_report1)
    RadioGroup rgReport1;
    @BindView(R.id.rg_report2)
    RadioGroup rgReport2;
    @BindView(R.id.rg_report3)
    RadioGroup rgReport3;

    // Services
    Context mContext;

    String targetId;

    TargetCategory category;

    protected String token;
    protected UserProfile userProfile = new UserProfile();
    protected PreferenceHelper prefs;

    /**
     * Stays null until the user checks a radio button. sendMessage passes it to the presenter even
     * when it is still null.
     */
    ReportReason reportReason;

    /**
     * These listeners are held in fields so that each group handler can remove and re-add the
     * other groups' listeners around clearCheck.
     */
    RadioGroup.OnCheckedChangeListener listener1;
    RadioGroup.OnCheckedChangeListener listener2;
    RadioGroup.OnCheckedChangeListener listener3;

    /**
     * Used only in the title. A missing targetUserName argument makes Java string concatenation
     * print "null" there.
     */
    String destName;

    public ReportDialogFragment() {
    }

    /**
     * Creates the fragment on the first call and marks it non-cancelable, so later calls return
     * that same fragment. The back key is then handled by onDialogKey rather than by dialog
     * cancellation.
     */
    public static ReportDialogFragment getInstance() {
        if (instance == null) {
            synchronized (ReportDialogFragment.class) {
                if (instance == null) {
                    instance = new ReportDialogFragment();
                    instance.setCancelable(false);
                }
            }
        }
        return instance;
    }

    @OnClick(R.id.tv_send)
    public void sendMessage() {
        String content = etContent.getText().toString();
        if (AppUtils.isEmpty(content)) {
            ToastUtil.show(mContext, "内容为空，写一点吧");
            return;
        }
        presenter.report(token,category,targetId,reportReason, content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once super.onStart has run. Setting its width to match parent
        // here makes the dialog full width, with height following the content.
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_report, container, true);

        // services
        mContext = getContext();

        // view injection
        ButterKnife.bind(this, view);

        // init
        initData();
        // Must come after ButterKnife.bind and initData, because the listeners use the bound views
        // and initView reads the category and destName that initData sets.
        initListeners(view);
        initView();

        return view;
    }

    public void initListeners(View v) {
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        etContent.setOnEditorActionListener((v1, actionId, event) -> onEditorAction(v1, actionId, event));
        listener1 = (group, checkedId) -> onReportGroup1Checked(group, checkedId);
        listener2 = (group, checkedId) -> onReportGroup2Checked(group, checkedId);
        listener3 = (group, checkedId) -> onReportGroup3Checked(group, checkedId);
        rgReport1.setOnCheckedChangeListener(listener1);
        rgReport2.setOnCheckedChangeListener(listener2);
        rgReport3.setOnCheckedChangeListener(listener3);
    }

    /**
     * Returns false even after finish, so the key event is not reported as consumed.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Repeat count 0 skips the auto-repeated events of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           this.finish();
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes the IME send action, hides the keyboard and sends the report.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            AppUtils.hideKeyboard(mContext, etContent);
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * Ignores -1, the id a cleared RadioGroup reports. The other groups' listeners are removed
     * during clearCheck so that their handlers don't run, then put back. Example: checking
     * rb_unfriendliness clears groups 2 and 3 silently and sets UNFRIENDLINESS.
     */
    private void onReportGroup1Checked(RadioGroup group, int checkedId) {
        if (checkedId != -1) {
            rgReport2.setOnCheckedChangeListener(null);
            rgReport2.clearCheck();
            rgReport2.setOnCheckedChangeListener(listener2);
            rgReport3.setOnCheckedChangeListener(null);
            rgReport3.clearCheck();
            rgReport3.setOnCheckedChangeListener(listener3);
            // An id that matches neither button leaves the previous reportReason unchanged.
            if(R.id.rb_unfriendliness == checkedId){
                reportReason = ReportReason.UNFRIENDLINESS;
            }else if(R.id.rb_ad == checkedId){
                reportReason = ReportReason.AD;
            }
            Log.e("XXX2","do the work");
        }
    }

    private void onReportGroup2Checked(RadioGroup group, int checkedId) {
        if (checkedId != -1) {
            rgReport1.setOnCheckedChangeListener(null);
            rgReport1.clearCheck();
            rgReport1.setOnCheckedChangeListener(listener1);
            rgReport3.setOnCheckedChangeListener(null);
            rgReport3.clearCheck();
            rgReport3.setOnCheckedChangeListener(listener3);
            if(R.id.rb_porn == checkedId){
                reportReason = ReportReason.PORN;
            }else if(R.id.rb_copyright == checkedId){
                reportReason = ReportReason.COPYRIGHT;
            }
            Log.e("XXX2","do the work");
        }
    }

    /**
     * Group 3 has a single mapped button, rb_others, which sets OTHERS. Checking here clears
     * groups 1 and 2.
     */
    private void onReportGroup3Checked(RadioGroup group, int checkedId) {
        if (checkedId != -1) {
            rgReport1.setOnCheckedChangeListener(null);
            rgReport1.clearCheck();
            rgReport1.setOnCheckedChangeListener(listener1);
            rgReport2.setOnCheckedChangeListener(null);
            rgReport2.clearCheck();
            rgReport2.setOnCheckedChangeListener(listener2);
            if(R.id.rb_others == checkedId){
                reportReason = ReportReason.OTHERS;
            }
            Log.e("XXX2","do the work");
        }
    }

    /**
     * Hides the keyboard for the fragment's root view, then dismisses. Both the back key and a
     * successful report use this.
     */
    private void finish() {
        AppUtils.hideKeyboard(mContext, this.getView());
        this.dismiss();
    }

    /**
     * The arguments must be present: with no bundle, getSerializable throws NullPointerException,
     * because no null check comes first.
     */
    public void initData() {
        // 个人信息
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
        Bundle bundle = getArguments();

        category = (TargetCategory) bundle.getSerializable("targetCategory");
        targetId = bundle.getString("targetId");
        destName = bundle.getString("targetUserName");
    }

    /**
     * A category outside the five listed leaves the label empty, so the title ends right after
     * "的".
     */
    public void initView() {
        String type = "";
        if(category == TargetCategory.POST) {
            type = "文章";
        }else if(category == TargetCategory.COMMENT){
            type = "评论";
        }else if(category == TargetCategory.ANSWER){
            type = "回答";
        }else if(category == TargetCategory.MESSAGE){
            type = "私信";
        }else if(category == TargetCategory.QUESTION){
            type = "提问";
        }
        getDialog().setTitle("举报"+ destName +"的"+type);
        etContent.requestFocus();
        // This listener removes itself on the first layout pass and does nothing else.
        etContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Does nothing when the dialog is cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onTextResult(ApiResponse<String> dataApiResponse) {
        int code = dataApiResponse.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "举报成功");
            this.finish();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, dataApiResponse.getMessage());
        }
    }
}
