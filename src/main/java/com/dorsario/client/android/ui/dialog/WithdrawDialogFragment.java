/*
 * Shows a withdrawal dialog with the balance passed in the "balance" argument and a field for the
 * amount to withdraw. onCreateView binds the views, loads the token and balance, attaches the
 * back-key and keyboard-send listeners, then fills the balance text. Both the send click and the
 * keyboard's send action run doWithdraw. doWithdraw checks that the amount is a whole number
 * before calling presenter.withdraw. The reply comes back through fetchUploadToken, which confirms
 * and dismisses on code 0 and otherwise follows the same code handling as the other dialogs.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

public class WithdrawDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel> implements MainContract.UploadTokenView {

    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    protected String token;
    protected UserProfile userProfile = new UserProfile();
    protected PreferenceHelper prefs;
    // Services
    Context mContext;

    /**
     * Defaults to 0 when the arguments or the "balance" key are missing. It is used only for
     * display.
     */
    double balance;

    @OnClick(R.id.tv_send)
    public void withdraw() {
        doWithdraw();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_fragment_withdraw, container, true);

        // services
        mContext = getContext();

        // view injection
        ButterKnife.bind(this, view);

        // init
        initData();
        initListeners(view);
        initView();

        return view;
    }

    /**
     * Only an integer string reaches the presenter. Example: "100" sends 100, while "12.5" or a
     * value beyond int range such as "3000000000" makes parseInt throw, so the user sees the
     * whole-number toast instead.
     */
    private void doWithdraw() {
        String amount = etAmount.getText().toString();
        if (AppUtils.isEmpty(amount)) {
            ToastUtil.show(mContext, "请输入金额");
            return;
        }
        int amountInt;
        try {
            amountInt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            ToastUtil.show(mContext, "请输入整数金额");
            return;
        }
        presenter.withdraw(token,amountInt);
    }

    public void initListeners(View v) {
        // Pressing send on the soft keyboard takes the same path as tapping the send view.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        etAmount.setOnEditorActionListener((v1, actionId, event) -> onEditorAction(v1, actionId, event));
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses on back events with repeat count 0 and still returns false, so the event is
        // not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for the send action so the IME does not handle it again. Unlike the report
        // dialog, the keyboard stays up until a successful result or back calls finish.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            doWithdraw();
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard for the root view, then dismisses.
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
        // Without arguments the balance stays 0, which initView shows as "0.0元".
        if(bundle == null){
            return;
        }
        balance = bundle.getDouble("balance",0);
    }

    public void initView() {
        getDialog().setTitle("申请提现");
        // Concatenating a double keeps a decimal part, so 100 shows as "100.0元" and 12.5 as
        // "12.5元".
        tvBalance.setText(balance+"元");
        etAmount.requestFocus();
        // Removes itself on the first layout pass and does nothing else.
        etAmount.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                etAmount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void fetchUploadToken(ApiResponse<String> stringApiResponse) {
        int code = stringApiResponse.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "提现申请发送成功，请耐心等待处理");
            this.finish();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, stringApiResponse.getMessage());
        }
    }
}
