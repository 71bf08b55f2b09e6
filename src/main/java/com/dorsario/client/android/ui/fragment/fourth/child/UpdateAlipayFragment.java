/*
 * Form for setting or changing the Alipay account and real name that go with the user's profile.
 * An existing account passed in the arguments puts the screen into edit mode and pre-fills the
 * fields. Sending a code starts a 60-second countdown on the send button. Submit checks all three
 * inputs before calling the presenter. The presenter answers through `setFollowed` for the update
 * and `setSaved` for the code send. On success the new account and name are returned as the
 * fragment result, and the screen closes.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateAlipayFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.FollowStateView {

    @BindView(R.id.et_alipay)
    EditText etAlipay;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.tv_send_vcode)
    TextView tvSendVcode;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    String alipayAccount;
    String alipayName;

    /**
     * Set to false in `initData` when a non-empty account was passed in. It picks the toolbar
     * title.
     */
    boolean isNewAccount = true;

    /**
     * Kept so the countdown can be stopped in `onDestroy`.
     */
    private Subscription vcodeSubscription;

    public static UpdateAlipayFragment newInstance(String alipayAccount, String alipayName) {
        Bundle args = new Bundle();
        args.putString("alipayAccount", alipayAccount);
        args.putString("alipayName", alipayName);
        UpdateAlipayFragment fragment = new UpdateAlipayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateToolbarTitle() {
        if (isNewAccount) {
            mToolbar.setTitle("配置支付宝帐号");
        } else {
            mToolbar.setTitle("修改支付宝帐号信息");
        }
        setupToolbar(mToolbar);
    }


    @Override
    public void initData() {
        super.initData();

        // Arguments are required, so create this fragment through `newInstance`.
        Bundle data = getArguments();
        alipayAccount = data.getString("alipayAccount");
        alipayName = data.getString("alipayName");
        if (!AppUtils.isEmpty(alipayAccount)) {
            isNewAccount = false;
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Depends on `isNewAccount` from `initData`, which must already have run.
        updateToolbarTitle();
        if (!AppUtils.isEmpty(alipayAccount)) {
            etAlipay.setText(alipayAccount);
        }
        if (!AppUtils.isEmpty(alipayName)) {
            etName.setText(alipayName);
        }
    }

    @OnClick(R.id.tv_submit)
    public void onSubmit() {
        String alipayInput = etAlipay.getText().toString().trim();
        if (AppUtils.isEmpty(alipayInput)) {
            ToastUtil.show(mContext, "请输入支付宝帐号");
            return;
        }
        // Stored before the later checks, so it changes even when validation then fails.
        // `setFollowed` returns these two fields as the result.
        alipayAccount = alipayInput;

        String nameInput = etName.getText().toString().trim();
        if (AppUtils.isEmpty(nameInput)) {
            ToastUtil.show(mContext, "请输入真实姓名");
            return;
        }
        alipayName = nameInput;

        String vcode = etVcode.getText().toString().trim();
        // The code must be exactly six characters after trimming. For example, "12345" is
        // rejected.
        if (AppUtils.isEmpty(vcode) || vcode.length() != 6) {
            ToastUtil.show(mContext, "请输入正确的验证码");
            return;
        }
        presenter.updateAlipay(token, alipayInput, nameInput, vcode);
    }

    @OnClick(R.id.tv_send_vcode)
    public void onSendVcode() {
        presenter.sendSavedCodeToSelf(token, VerificationType.CHANGE_PAY_METHOD);

        // Starts the countdown right after the request, whatever the send result turns out to be.
        startVcodeCountdown();
    }

    private void startVcodeCountdown() {
        vcodeSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Counts from 60 down to 0, sleeping one second before each value. The first label
                // therefore appears after about a second, and the whole run lasts about 61
                // seconds. It stops early once unsubscribed.
                for (int i = 60; i >= 0 && !subscriber.isUnsubscribed(); i--) {
                    try {
                        Thread.sleep(1000L);
                        subscriber.onNext(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // 倒计时开始
                        tvSendVcode.setClickable(false);
                    }

                    @Override
                    public void onCompleted() {
                        // 倒计时完成
                        tvSendVcode.setClickable(true);
                        tvSendVcode.setText("发 送");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object t) {
                        // 每隔一秒调用一次
                        showCountdown((Integer) t);
                    }

                    public void showCountdown(Integer sec) {
                        tvSendVcode.setText(String.valueOf(sec) + "秒");
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound here, so `initView` can use them.
        setContentView(R.layout.fragment_update_alipay);
        ButterKnife.bind(this, getContentView());

    }

    @Override
    public void onDestroy() {
        if (vcodeSubscription != null) {
            // Ends the loop on the background thread and stops updates to a destroyed view.
            vcodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void setFollowed(ApiResponse<Boolean> response) {
        int responseCode = response.getCode();
        if (responseCode == 0) {
            ToastUtil.show(mContext, "修改成功");
            Bundle result = new Bundle();
            result.putString("alipayAccount", alipayAccount);
            result.putString("alipayName", alipayName);
            // Result code -1 matches `Activity.RESULT_OK`. The result carries the values that were
            // just submitted.
            setFragmentResult(-1, result);
            _mActivity.onBackPressed();
        } else if (responseCode == 8010) {
            ToastUtil.show(mContext, "验证码错误");
        } else if (responseCode == 8002) {
            ToastUtil.show(mContext, "该手机号码已注册");
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void setSaved(ApiResponse<Boolean> response) {
        // verification code response
        if (response.getCode() == 0) {
            // On code 0 the payload must be non-null, because it is unboxed here.
            if (response.getObject()) {
                ToastUtil.show(mContext, "验证码发送成功");
            } else {
                ToastUtil.show(mContext, "验证码发送失败");
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
