/*
 * Lets the user write a private message to one recipient. initData reads the recipient id and name
 * from the fragment arguments and the token from preferences. A message is sent through
 * presenter.sendMessage, started either by the send button or by the keyboard's send or search
 * action. onNameResult handles the reply. While the fragment is started, it posts
 * BooleanEvent(true) on the activity-scoped bus, and BooleanEvent(false) once it stops; the
 * keyboard is shown in initView and hidden in onStop.
 */
package com.dorsario.client.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class SendMessageFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.NameView {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.et_content)
    EditText etContent;

    UserProfile userProfile;

    /**
     * Set in onCreate, and used later by initData, the toasts and the keyboard helpers, so those
     * calls rely on onCreate having run.
     */
    private Context mContext;

    /**
     * destId, token and destName stay null until initData runs; every send passes the current
     * values to the presenter.
     */
    private String destId;
    private String token;
    private String destName;

    private PreferenceHelper prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_send_msg);
        mContext = getContext();
        ButterKnife.bind(this, getContentView());
    }

    private void initToolbar() {
        // Needs destName from initData first; if the "destName" argument is absent, string
        // concatenation renders the title ending in "null".
        mToolbar.setTitle("发私信给" + destName);
        setupToolbar(mToolbar);
    }

    @OnClick(R.id.tv_send)
    public void onSend() {
        // The content is sent exactly as typed, with no trimming; only AppUtils.isEmpty decides
        // whether it is rejected.
        String content = etContent.getText().toString();

        if (AppUtils.isEmpty(content)) {
            ToastUtil.show(mContext, "内容为空，写一点吧");
            return;
        }

        presenter.sendMessage(token, destId, content);
    }

    @Override
    public void initData() {
        super.initData();
        // Requires an arguments bundle carrying the "destId" and "destName" keys; getString yields
        // null for a key that is not there.
        destId = getArguments().getString("destId");
        destName = getArguments().getString("destName");

        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the false event in onStop, so a subscriber sees true only while this screen
        // is started.
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(true));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden before the false event is posted, so it does not linger over the
        // screen being returned to.
        AppUtils.hideKeyboard(mContext, etContent);
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void initListener() {
        etContent.setOnEditorActionListener((view, actionId, event) -> handleEditorAction(view, actionId, event));
    }

    /**
     * The send and search IME actions both count as sending. Empty content is dropped silently
     * here, unlike onSend, which shows a toast.
     */
    private boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            String content = etContent.getText().toString();

            if (!AppUtils.isEmpty(content)) {
                presenter.sendMessage(token, destId, content);
            }

            // Returning true consumes the send or search action so the IME's default handling does
            // not run; any other action returns false and is handled normally.
            return true;
        }
        return false;
    }

    @Override
    public void onNameResult(ApiResponse<String> response) {
        // On code 0 the text is cleared, a toast confirms, and the screen closes. 8019 and 8006
        // call two different AppUtils logout helpers, and any other code shows the response's own
        // message.
        int errCode = response.getCode();
        if (errCode == 0) {
            etContent.setText(""); // 清空文字
            ToastUtil.show(mContext, "发送成功");
            _mActivity.onBackPressed();
        } else if (errCode == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (errCode == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void initView() {
        initToolbar();
        // Focus is placed on the field before showKeyboard runs, so the soft keyboard opens for
        // etContent.
        etContent.requestFocus();
        etContent.requestFocusFromTouch();
        AppUtils.showKeyboard(mContext, etContent);
    }

}
