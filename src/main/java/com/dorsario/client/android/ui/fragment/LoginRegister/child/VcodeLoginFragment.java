/*
 * Login by SMS verification code: the user enters a mobile number, requests a code (which locks
 * the send button for a 60-second countdown), and submits the number and code to
 * presenter.loginByVerificationCode. Replies arrive through the PasswordView callbacks:
 * onPasswordResult for the code request, and onPasswordChanged for the login itself, which on
 * success stores the token and profile and relaunches the app. The links to registration and
 * password login post LoginTabEvents on the activity-scoped event bus, and the host switches tabs.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.event.LoginTabEvent;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.LoginTabType;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VcodeLoginFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.PasswordView {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.tv_send_vcode)
    TextView tvSendVcode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Countdown handle, unsubscribed in onDestroy.
     */
    private Subscription mCountdownSubscription;

    public static VcodeLoginFragment newInstance() {
        Bundle args = new Bundle();
        VcodeLoginFragment fragment = new VcodeLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.tv_register)
    public void onSwitchToRegisterPage() {
        // Posted on the activity-scoped bus so the host, not this fragment, switches to the
        // register tab.
        EventBusActivityScope.getDefault(_mActivity).post(new LoginTabEvent(LoginTabType.REGISTER));
    }

    @OnClick(R.id.tv_password_login)
    public void onPasswordLogin() {
        EventBusActivityScope.getDefault(_mActivity).post(new LoginTabEvent(LoginTabType.LOGIN));
    }

    /**
     * Checks in order: empty mobile, the mobile pattern (exactly 11 digits, e.g. 13912345678),
     * then a six-character code. The first failure shows a toast and stops. No loading dialog is
     * shown, so the reply handler has nothing to dismiss.
     */
    @OnClick(R.id.tv_login)
    public void onLogin() {
        String mobile = etMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }

        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(mobile);
        boolean matches = matcher.matches();

        if (!matches) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        String vcode = etVcode.getText().toString().trim();
        // Only the length is checked; six letters would also pass.
        if (vcode == null || vcode.length() != 6) {
            ToastUtil.show(mContext, "请输入6位验证码");
            return;
        }

        presenter.loginByVerificationCode(mobile, vcode);
    }

    /**
     * Validates the mobile, requests a login code, and starts the countdown immediately instead of
     * after onPasswordResult, so the button stays locked even if the server rejects the request.
     */
    @OnClick(R.id.tv_send_vcode)
    public void onSendVcode() {

        String mobile = etMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }

        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(mobile);
        boolean matches = matcher.matches();

        if (!matches) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        presenter.sendPasswordCode(mobile, VerificationType.LOGIN);
        startVcodeCountdown();
    }

    /**
     * Emits 60 down to 0, one value per second, from an IO thread, observed on the main thread to
     * relabel tvSendVcode. onStart disables the button and onCompleted restores it with the send
     * label. Each loop pass checks isUnsubscribed, so onDestroy can end it early.
     */
    private void startVcodeCountdown() {
        mCountdownSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                for (int i = 60; i >= 0 && !subscriber.isUnsubscribed(); i--) {
                    try {
                        Thread.sleep(1000);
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
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        tvSendVcode.setClickable(false);
                    }

                    @Override
                    public void onCompleted() {
                        tvSendVcode.setClickable(true);
                        tvSendVcode.setText("发 送");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer i) {
                        tvSendVcode.setText(i + "秒");
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vcode_login);
        // mContext is taken from getContext here, before binding; the toasts and restartApp use
        // it.
        mContext = getContext();
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void onDestroy() {
        if (mCountdownSubscription != null) {
            mCountdownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        mToolbar.setTitle("验证码登录");
    }

    @Override
    public void initListener() {
        // Each watcher only shows a warning toast when the text runs too long; it never trims the
        // input, so onLogin's checks still decide.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etMobile.getText().length() > 11) {
                    ToastUtil.show(mContext, "请将号码长度限制在11位以内");
                }
            }
        });

        etVcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etVcode.getText().length() > 6) {
                    ToastUtil.show(mContext, "验证码长度只能是6位");
                }
            }
        });
    }

    /**
     * Handles the login reply. On code 0 it stores the token under "token" and the profile as
     * current user before relaunching, so the restarted app finds them. The codes for a wrong
     * code, wrong credentials and an unregistered number get fixed toasts; any other code shows
     * the server's message.
     */
    @Override
    public void onPasswordChanged(ApiResponse<AuthenticationResponse> response) {

        int code = response.getCode();

        switch (code) {
            case 0:

                AuthenticationResponse object = response.getObject();
                String token = object.getToken();
                UserProfile userProfile = object.getUserProfile();

                prefs.putString("token", token);
                AppUtils.saveCurrentUser(mContext, userProfile);
                ToastUtil.show(mContext, "登录成功");

                // let's restart the app.
                restartApp();
                break;

            case 8010:
                ToastUtil.show(mContext, "验证码错误");
                break;

            case 8003:
                ToastUtil.show(mContext, "用户名或密码错误");
                break;

            case 8004:
                ToastUtil.show(mContext, "手机号码尚未注册");
                break;

            default:
                ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Relaunches through the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP, clearing activities
     * stacked above an existing launch activity.
     */
    private void restartApp() {
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Reply to the code request: code 0 carries a Boolean for whether the SMS was sent, one code
     * asks the user to register first, and others show the server's message.
     */
    @Override
    public void onPasswordResult(ApiResponse<Boolean> response) {

        int code = response.getCode();

        switch (code) {
            case 0:
                Boolean b = response.getObject();
                if (b) {
                    ToastUtil.show(mContext, "验证码发送成功");
                } else {
                    ToastUtil.show(mContext, "验证码发送失败");
                }
                break;

            case 8004:
                ToastUtil.show(mContext, "验证码发送失败，请先注册帐号");
                break;

            default:
                ToastUtil.show(mContext, response.getMessage());
        }
    }
}
