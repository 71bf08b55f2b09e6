/*
 * A back-navigable menu screen with six click handlers. Help, contact and the full question list
 * open straight away. Password change, settings and feedback first check the inherited token; when
 * it is empty they show a toast and launch the login/register activity instead. Views are bound in
 * onCreate, and initView relies on mToolbar already being bound.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.ui.activity.LoginRegisterActivity;
import com.dorsario.client.android.ui.dialog.FeedbackDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

/**
 * The token and mContext fields these handlers read are not declared here, so they come from
 * BaseBackFragment.
 */
public class MiscFragment extends BaseBackFragment {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * 进入修改密码页面
     */
    @OnClick(R.id.e_userProfile_change_password)
    public void openChangePasswordFragment() {
        // Login gate: any non-empty token counts as logged in, and the token is not checked for
        // validity here.
        if (!AppUtils.isEmpty(token)) {
            start(ChangePasswordFragment.newInstance());
        } else {
            ToastUtil.show(mContext, "请您先登录");
            // The toast comes first, then the login screen opens through onLogin.
            onLogin();
        }
    }

    /**
     * 用户设置
     */
    @OnClick(R.id.e_userProfile_settings)
    public void openSettingsFragment() {
        if (!AppUtils.isEmpty(token)) {
            start(SettingsFragment.newInstance());
        } else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }

    /**
     * 帮助
     */
    @OnClick(R.id.e_userProfile_help)
    public void showHelp() {
        // Help, contact and the question list need no login check.
        start(HelpFragment.newInstance(""));
    }

    /**
     * 联系我们
     */
    @OnClick(R.id.e_userProfile_contact_bbt)
    public void contactBbt() {
        start(ContactUsFragment.newInstance());
    }


    /**
     * 反馈
     */
    @OnClick(R.id.e_userProfile_feedback)
    public void showFeedback() {
        if (!AppUtils.isEmpty(token)) {
            FeedbackDialogFragment fragment = FeedbackDialogFragment.getInstance();
            // Making this fragment the dialog's target lets the dialog reach it through
            // getTargetFragment(), with 15 as the request code it carries.
            fragment.setTargetFragment(this, 15);
            // The tag lets the FragmentManager look this dialog up again later.
            fragment.show(getFragmentManager(), "FeedbackDialogFragment");
        } else {
            ToastUtil.show(mContext, "请您先登录");
            onLogin();
        }
    }


    /**
     * 全部问题列表
     */
    @OnClick(R.id.e_userProfile_all_questions)
    public void openAllQuestionsList() {
        start(AllQuestionsFragment.newInstance());
    }

    /**
     * Shared by the three gated handlers. Request code 3 is the value handed to
     * startActivityForResult.
     */
    private void onLogin() {
        Intent intent = new Intent(mContext, LoginRegisterActivity.class);
        startActivityForResult(intent, 3);
    }

    public static MiscFragment newInstance() {
        // The arguments bundle is empty, so no state is passed in.
        Bundle args = new Bundle();

        MiscFragment fragment = new MiscFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_misc);
        // Binding has to follow setContentView, because the lookups run on getContentView(). The
        // generated binding throws if the toolbar or any clickable id is missing from
        // fragment_misc.
        ButterKnife.bind(this, getContentView());
    }

    private void initToolbar() {
        mToolbar.setTitle("反馈与帮助");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so only this fragment is popped and the event
        // goes no further.
        pop();
        return true;
    }

}
