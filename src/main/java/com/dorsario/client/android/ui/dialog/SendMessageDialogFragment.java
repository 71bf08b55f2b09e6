/*
 * Shows a dialog for typing a direct message to one recipient, whose id and name come from the
 * "destId" and "destName" arguments. onCreateView binds the views, loads data, attaches the
 * back-key listener and sets the title, in that order. The send click passes the token, recipient
 * id and text to presenter.sendMessage. onNameResult then clears the field and dismisses on
 * success, or passes codes 8019 and 8006 to the logout helpers. getInstance shares one fragment,
 * and onDestroy releases it so that the next call creates a fresh one.
 */
package com.dorsario.client.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

public class SendMessageDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel> implements MainContract.NameView {

    /**
     * Shared fragment. onDestroy resets it to null only when the destroyed fragment is the held
     * one.
     */
    static SendMessageDialogFragment instance = null;
    @BindView(R.id.et_content)
    EditText etContent;

    // Services
    Context mContext;

    String targetId;

    protected String token;
    protected UserProfile userProfile = new UserProfile();
    protected PreferenceHelper prefs;

    String destName;

    public SendMessageDialogFragment() {
    }

    /**
     * Creates the instance when none is held. setCancelable(false) then applies to all later shows.
     */
    public static SendMessageDialogFragment getInstance() {
        if (instance == null) {
            synchronized (SendMessageDialogFragment.class) {
                if (instance == null) {
                    instance = new SendMessageDialogFragment();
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
        presenter.sendMessage(token, targetId, content);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists after super.onStart, so the full-width layout is set here.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_send_msg, container, true);

        // services
        mContext = getContext();

        // view injection
        ButterKnife.bind(this, view);

        // init
        initData();
        // initListeners and initView both call getDialog, and initView also reads destName. Both
        // therefore follow initData and the binding step.
        initListeners(view);
        initView();

        return view;
    }

    public void initListeners(View v) {
        // Only the back key is handled here. This dialog has no editor action that sends from the
        // keyboard.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses on each back event whose repeat count is 0, then returns false so the event is
        // not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    /**
     * Hides the keyboard for the root view before dismissing. Both the back key and a successful
     * send use this.
     */
    private void finish() {
        AppUtils.hideKeyboard(mContext, this.getView());
        this.dismiss();
    }

    public void initData() {
        // 个人信息
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
        Bundle bundle = getArguments();
        // Without arguments, targetId and destName stay null. The title then reads "发送至null", and
        // a send passes a null id.
        if (bundle == null) {
            return;
        }
        targetId = bundle.getString("destId", null);
        destName = bundle.getString("destName", null);
    }

    public void initView() {
        // Java string concatenation renders a null destName as "null".
        getDialog().setTitle("发送至"+ destName);
        etContent.requestFocus();
        // Removes itself on the first layout pass and does nothing else.
        etContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops a fragment that is no longer the shared one from clearing a
        // newer instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onNameResult(ApiResponse<String> dataApiResponse) {
        int code = dataApiResponse.getCode();
        if (code == 0) {
            etContent.setText("");
            ToastUtil.show(mContext, "发送成功");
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
