/*
 * Phone-number registration screen: the user enters a mobile number, a password and a
 * six-character SMS code, can request the code behind a 60-second resend lock, and submits
 * everything to the presenter along with device identifiers and the last reported location.
 * Location arrives asynchronously through LocationHelper's callback into saveLocation, which fills
 * the location and addr fields that onRegister later reads. Registration is refused until a
 * location has arrived. Replies come back through onRegistered and onSendCodeResult, which show
 * toasts; on success the token and user are stored and the app is relaunched.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.event.LoginTabEvent;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.LoginTabType;
import com.dorsario.client.android.enums.VerificationType;
import com.dorsario.client.android.helper.LocationHelper;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.HelpFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DeviceUtil;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.RegisterView {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_passwd)
    EditText etPasswd;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.tv_send_vcode)
    TextView tvSendVcode;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Set in initData from getParentFragment; the agreement and privacy links start their help
     * pages on it, so those clicks depend on initData having run.
     */
    protected SupportFragment parentFragment;

    /**
     * Whether etPasswd currently masks its text; starts true and only onEyeClick flips it.
     */
    private boolean passwordHidden = true;
    /**
     * Last location delivered by LocationHelper; null until the first callback, and onRegister
     * will not register while it is null.
     */
    private AMapLocation location;
    /**
     * Address of the last location, passed to register unchanged; empty until a location arrives.
     */
    private String addr = "";
    LocationHelper locationHelper;
    Dialog loadingDialog;
    /**
     * Handle for the resend countdown, kept so onDestroy can stop it.
     */
    private Subscription vcodeSubscription;

    @OnClick(R.id.tv_login)
    public void onSwitchToLoginPage() {
        // Posts to the activity-scoped event bus instead of navigating, so the hosting screen
        // decides how to switch to the login tab.
        EventBusActivityScope.getDefault(_mActivity).post(new LoginTabEvent(LoginTabType.LOGIN));
    }

    @OnClick(R.id.tv_user_agreement)
    public void onUserAgreement() {
        parentFragment.start(HelpFragment.newInstance("userAgreement"));
    }

    @OnClick(R.id.tv_privacy_statement)
    public void onPrivacyStatement() {
        parentFragment.start(HelpFragment.newInstance("privacyStatement"));
    }

    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logInfo(String msg) {
        Log.i("RegisterFragment", "###" + msg);
    }

    private void logError(String msg) {
        Log.e("RegisterFragment", msg);
    }

    /**
     * Each click swaps between showing and masking the password and sets the eye icon to match the
     * new state.
     */
    @OnClick(R.id.iv_eye)
    public void onEyeClick() {
        if (passwordHidden) {
            passwordHidden = false;
            etPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEye.setImageResource(R.drawable.ic_follow_default);
        } else {
            passwordHidden = true;
            etPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.drawable.ic_close_eye);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: empty mobile, empty
     * password, AppUtils.isValidPassword, mobile format, then a trimmed code of exactly six
     * characters. Only then does it gather device identifiers and call presenter.register. The
     * reply arrives in onRegistered, which dismisses the loading dialog shown here.
     */
    @OnClick(R.id.tv_register)
    public void onRegister() {
        String mobile = etMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }

        String passwd = etPasswd.getText().toString().trim();
        if (passwd.isEmpty()) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }

        if (!AppUtils.isValidPassword(passwd)) {
            ToastUtil.show(mContext, "密码的组成至少要包括大小写字母、数字及标点符号的其中两项，8到16位");
            return;
        }

        // Accepts exactly 11 digits: a 1, then 3 to 9, then any digit, followed by eight more
        // digits; or 999 followed by eight digits. For example, 13812345678 matches as 138 plus 8
        // digits, while 12345678901 fails because its second digit is 2.
        String regExp = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(mobile);
        boolean matches = matcher.matches();

        if (!matches) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        String vcode = etVcode.getText().toString().trim();
        // Only the length is checked, so any six characters pass, not just digits.
        if (vcode == null || vcode.length() != 6) {
            ToastUtil.show(mContext, "请输入正确的验证码");
            return;
        }

        String mac = DeviceUtil.getMacAddress();
        String deviceId = null;

        // getDeviceId can throw SecurityException when the permission is missing; the click then
        // only logs and returns, without showing the user a toast.
        try {
            deviceId = DeviceUtil.getDeviceId(mContext);
        } catch (SecurityException ex) {
            logError("permission problem, we should be granted ahead of time?");
            return;
        }

        String serial = DeviceUtil.getDeviceSerial();

        // Both a device id and a received location are required; if either is missing, a failure
        // toast is shown and nothing is sent.
        if (AppUtils.isEmpty(deviceId) || location == null) {
            ToastUtil.show(mContext, "注册失败，无法获得必要信息");
        } else {
            //register
            loadingDialog = DialogUtil.showLoadingDialog(mContext, "处理中...");
            presenter.register(mobile, passwd, vcode, Build.ID, mac, deviceId, serial,
                    Build.MANUFACTURER, Build.BRAND, Build.MODEL, addr,
                    location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Checks the mobile the same way onRegister does, then requests a registration code. It starts
     * the countdown at once rather than waiting for onSendCodeResult, so the button locks even if
     * sending fails.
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

        presenter.sendRegisterCode(mobile, VerificationType.REGISTRATION);
        startVcodeCountdown();
    }

    /**
     * Counts from 60 down to 0 on an IO thread, sleeping one second before each value, and
     * delivers each value on the main thread to relabel the send button. That is 61 ticks, about
     * 61 seconds. onStart makes the button unclickable and onCompleted re-enables it with the send
     * label. The loop checks isUnsubscribed on each pass, so unsubscribing ends it within about a
     * second.
     */
    private void startVcodeCountdown() {
        vcodeSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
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
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // content view.
        setContentView(R.layout.fragment_register);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initView() {
        super.initView();
        mToolbar.setTitle("注册");
    }

    @Override
    public void initData() {
        super.initData();
        parentFragment = ((SupportFragment) getParentFragment());
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // locationHelper is created in initListener, so this call relies on initListener having
        // run before initLoad.
        locationHelper.start();
    }

    @Override
    public void initListener() {
        super.initListener();

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns; the text is not truncated, and onRegister's pattern check is what
                // finally rejects a wrong length.
                if (etMobile.getText().length() > 11) {
                    ToastUtil.show(mContext, "请将号码长度限制在11位以内");
                }
            }
        });

        etPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns on each edit past 16 characters; nothing is cut off.
                if (etPasswd.getText().length() > 16) {
                    ToastUtil.show(mContext, "请使用16位以内的密码");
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
                // Only warns; onRegister separately requires exactly six characters.
                if (etVcode.getText().length() > 6) {
                    ToastUtil.show(mContext, "验证码长度只能是6位");
                }
            }
        });

        // The callback feeds saveLocation, so each new location replaces the previous one.
        locationHelper = new LocationHelper(mContext, location -> saveLocation(location));
    }

    /**
     * Stores the newest location and its address for onRegister to send.
     */
    private void saveLocation(AMapLocation location) {
        logInfo(location.toString());
        this.location = location;
        addr = location.getAddress();
    }

    @Override
    public void onRegistered(ApiResponse<AuthenticationResponse> res) {
        // Dismissed before examining the code, so the dialog from onRegister closes whatever the
        // outcome.
        DialogUtil.dismissDialog(loadingDialog);
        int code = res.getCode();

        // Code 0 is success: the token goes into prefs under "token", the profile is saved as the
        // current user, and then the app is relaunched. Two other codes get fixed toasts, and any
        // other code shows the server's message.
        switch (code) {
            case 0:
                ToastUtil.show(mContext, "注册成功");

                AuthenticationResponse object = res.getObject();
                String token = object.getToken();
                UserProfile userProfile = object.getUserProfile();

                prefs.putString("token", token);
                AppUtils.saveCurrentUser(mContext, userProfile);

                // let's restart the app.
                restartApp();
                break;

            case 8010:
                ToastUtil.show(mContext, "验证码错误");
                break;

            case 8002:
                ToastUtil.show(mContext, "该手机号码已注册");
                break;

            default:
                ToastUtil.show(mContext, res.getMessage());
        }
    }

    /**
     * Starts the app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP, which clears activities
     * stacked above an existing launch activity, so the app comes back up using the token and user
     * saved just before.
     */
    private void restartApp() {
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * On code 0 the Boolean payload tells whether the SMS went out; other codes show the server's
     * message. The countdown has already been started by onSendVcode either way.
     */
    @Override
    public void onSendCodeResult(ApiResponse<Boolean> response) {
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

            default:
                ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationHelper.stop();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer updates tvSendVcode after destruction; the field
        // stays null if no code was ever requested.
        if (vcodeSubscription != null) {
            vcodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
