/*
 * Runs the password login screen. It checks the mobile number and password locally, passes valid
 * input to presenter.login, and handles the reply in onLoggedIn. A successful reply stores the
 * token and user, then relaunches the app. The links to code login and registration post
 * LoginTabEvent on the bus scoped to the hosting activity. The register link first asks
 * PermissionManager for permissions with request code 22, and the register event is posted only
 * from the granted callback. ButterKnife fills the @BindView fields in onCreate.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.LoginTabType;
import com.dorsario.client.android.event.LoginTabEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PermissionCallback;
import com.dorsario.client.android.util.PermissionManager;
import com.dorsario.client.android.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class LoginFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.LoginView, PermissionCallback {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.et_mobile)
    EditText etMobile;

    @BindView(R.id.et_passwd)
    EditText etPasswd;

    @BindView(R.id.til_passwd)
    TextInputLayout tilPasswd;

    @BindView(R.id.iv_eye)
    ImageView ivEye;

    /**
     * Each eye click flips this flag. When the flag is true, a click reveals the password and
     * clears the flag; when it is false, a click masks the password and sets the flag.
     */
    private boolean passwordVisible = true;

    private void logDebug(String message) {
        Log.i("LoginFragment", message);
    }

    @OnClick(R.id.iv_eye)
    public void onEyeClick() {
        logDebug("onEyeClick()");

        if (passwordVisible) {
            passwordVisible = false;
            // 切换文本为可见
            etPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEye.setImageResource(R.drawable.ic_follow_default);
        } else {
            passwordVisible = true;
            // 切换文本为不可见
            etPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.drawable.ic_close_eye);
        }
    }


    @OnClick(R.id.tv_register)
    public void onSwitchToRegisterPage() {
        // Request code 22 comes back in onPermissionGranted, which acts only on that code, so both
        // places must keep the same value.
        new PermissionManager(_mActivity, this).requestPermissions(22);
    }

    @OnClick(R.id.tv_vcode_login)
    public void onLoginMode() {
        // This only announces the wanted tab on the activity-scoped bus; the page switch is left
        // to whichever subscriber handles LoginTabEvent.
        EventBusActivityScope.getDefault(_mActivity).post(new LoginTabEvent(LoginTabType.VCODE_LOGIN));
    }

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.tv_login)
    public void onLogin() {
        // Trimming means stray spaces around the number neither count toward its length nor cause
        // a format failure.
        String mobile = etMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        // The number needs a three-digit prefix of 13x through 19x, or 999, followed by exactly
        // eight digits, so 11 digits in all. For example, 13812345678 is 138 plus 12345678 and
        // matches, while 12812345678 fails on the prefix.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$");
        Matcher matcher = pattern.matcher(mobile);
        if (!matcher.matches()) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        String password = etPasswd.getText().toString().trim();
        // The password is trimmed before the length test, and its length must fall between 8 and
        // 16 inclusive. An 8-character password passes; a 17-character one is rejected.
        if (password == null || password.length() < 8 || password.length() > 16) {
            ToastUtil.show(mContext, "密码长度应在8到16位之间");
            return;
        }

        presenter.login(mobile, password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_password_login);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initView() {
        mToolbar.setTitle("登录");
    }

    @Override
    public void initListener() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns and does not cut the text, so every keystroke past 11 characters
                // raises the toast again. onLogin's regex is what actually rejects the number.
                int len = etMobile.getText().length();
                if (len > 11) {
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
                // As with the mobile field, this only warns on each change past 16 characters; the
                // real check is the length test in onLogin.
                int len = etPasswd.getText().length();
                if (len > 16) {
                    ToastUtil.show(mContext, "请使用16位以内的密码");
                }
            }
        });
    }

    @Override
    public void onLoggedIn(ApiResponse<AuthenticationResponse> response) {
        // Code 0 means success. 8010, 8003 and 8004 get fixed local messages, and any other code
        // shows the message text from the response itself.
        int errCode = response.getCode();
        if (errCode == 0) {
            AuthenticationResponse authData = response.getObject();
            String token = authData.getToken();
            UserProfile user = authData.getUserProfile();

            // The token is saved under the key "token", the same key SendMessageFragment reads to
            // authorise its send requests.
            prefs.putString("token", token);
            AppUtils.saveCurrentUser(mContext, user);

            restartApp();
        } else if (errCode == 8010) {
            ToastUtil.show(mContext, "验证码错误");
        } else if (errCode == 8003) {
            ToastUtil.show(mContext, "用户名或密码错误");
        } else if (errCode == 8004) {
            ToastUtil.show(mContext, "手机号码尚未注册");
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Relaunches through the package's own launch intent. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing instance of the launch activity, so the app restarts from its
     * entry screen in the logged-in state.
     */
    private void restartApp() {
        String packageName = mContext.getPackageName();
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Grants for any other request code are ignored here.
        if (requestCode == 22) {
            EventBusActivityScope.getDefault(_mActivity).post(new LoginTabEvent(LoginTabType.REGISTER));
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Every denial shows the same toast whatever the request code, and the user stays on the
        // login page.
        ToastUtil.show(mContext, "为了您的帐号安全，请授予必要权限。");
    }
}
