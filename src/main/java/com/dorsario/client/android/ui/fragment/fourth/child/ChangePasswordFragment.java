/*
 * Lets a signed-in user set a new password that is confirmed by a verification code. The send
 * button asks the presenter to send a code and starts a visible countdown. The submit button
 * checks the password and code locally before asking the presenter to change the password. The
 * presenter reports back through onCodeResult and onAuthResult. A successful change stores the new
 * token and user profile, then leaves the screen. The views bound in onCreate are the ones that
 * initView, initListener and the click handlers work on.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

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

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.entity.UserProfile;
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
import rx.schedulers.Schedulers;

public class ChangePasswordFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.AuthCodeView {

	@BindView(R.id.et_passwd)
	EditText etPasswd;
	@BindView(R.id.et_vcode)
	EditText etVcode;
	@BindView(R.id.tv_send_vcode)
	TextView tvSendVcode;
	@BindView(R.id.toolbar)
	Toolbar   mToolbar;
	@BindView(R.id.iv_eye)
	ImageView ivEye;

	/**
	 * Starts true to match the masked field; onEyeClick flips it together with the field's
	 * transformation and the icon, so the three stay in step.
	 */
	private boolean passwordHidden = true;

	/**
	 * Kept so that onDestroy can stop the countdown; each press of send overwrites it with the
	 * newest countdown.
	 */
	private Subscription countdownSubscription;

	private static final String TAG = "ChangePasswordFragment";
	private void logMessage(String message) {
		Log.i(TAG,message);
	}


	/**
	 * Gives an empty arguments bundle, since this screen needs no input from its caller.
	 */
	public static ChangePasswordFragment newInstance() {
		Bundle args = new Bundle();
		ChangePasswordFragment fragment = new ChangePasswordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@OnClick(R.id.iv_eye)
	public void onEyeClick(){
		logMessage("onEyeClick()");
		// Switching to HideReturnsTransformationMethod shows the plain text, and
		// PasswordTransformationMethod masks it again; the cursor text itself is unchanged.
		if(passwordHidden){
			passwordHidden=false;
			etPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ivEye.setImageResource(R.drawable.ic_follow_default);
		}else{
			passwordHidden=true;
			etPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ivEye.setImageResource(R.drawable.ic_close_eye);
		}
	}

	private void setupToolbar() {
		mToolbar.setTitle("修改密码");
		setupToolbar(mToolbar);
	}

	@Override
	public void initView() {
		super.initView();
		setupToolbar();
	}

	@OnClick(R.id.tv_submit)
	public void onSubmit() {
		// Trimmed first, so a password that is only spaces counts as empty and surrounding spaces
		// are never sent.
		String passwd = etPasswd.getText().toString().trim();
		if (AppUtils.isEmpty(passwd)) {
			ToastUtil.show(mContext, "请输入密码");
			return;
		}
		// The checks run in order (empty, format, code length), and the first failure shows a
		// toast and returns, so the presenter is only called when all pass.
		if (!AppUtils.isValidPassword(passwd)) {
			ToastUtil.show(mContext, "密码的组成至少要包括大小写字母、数字及标点符号的其中两项，8到16位");
			return;
		}
		String vcode = etVcode.getText().toString().trim();
		// Requires exactly six characters after trimming, so "12345" and "1234567" are both
		// rejected here.
		if (vcode == null || vcode.length() != 6) {
			ToastUtil.show(mContext, "请输入正确的验证码");
			return;
		}
		presenter.changePassword(token, vcode, passwd);
	}

	@OnClick(R.id.tv_send_vcode)
	public void onSendVcode() {
		// The countdown starts right away and does not wait for onCodeResult, so the button is
		// locked even when sending fails.
		presenter.sendCodeToSelf(token, VerificationType.CHANGE_PASSWORD);
		startCountdown();
	}

	// Counts down from 60 once per second, disabling the send button meanwhile
	private void startCountdown() {
		countdownSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				// Sleeps one second before each emission, so 60 appears after one second and 0
				// after 61 seconds, which makes 61 ticks in all; the isUnsubscribed check ends the
				// loop early once onDestroy unsubscribes.
				for (int i = 60; i >= 0 && !subscriber.isUnsubscribed(); i--) {
					try {
						Thread.sleep(1000);
						subscriber.onNext(i);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Completing lets the subscriber re-enable the button and restore its label.
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onStart() {
						super.onStart();
						// onStart runs on the subscribing thread before the first tick, so the
						// button can't be pressed again during the first second's sleep.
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
					public void onNext(Integer time) {
						// Runs on the main thread because of observeOn, which lets it touch the
						// TextView; for example a tick of 42 shows "42秒".
						tvSendVcode.setText(time + "秒");
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_change_password);
		// Fills the @BindView fields and attaches the @OnClick handlers through the generated
		// binding class.
		ButterKnife.bind(this, getContentView());
	}

	@Override
	public void onDestroy() {
		// Unsubscribing makes the background loop exit at its next check and stops further updates
		// to views that are being destroyed.
		if (countdownSubscription != null) {
			countdownSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	public void initListener() {
		etPasswd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns and does not cut the text; the toast repeats on every edit while the
				// text is longer than 16 characters.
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
				// Like the password watcher, this only warns; onSubmit still rejects any code that
				// is not exactly six characters.
				if (etVcode.getText().length() > 6) {
					ToastUtil.show(mContext, "验证码长度只能是6位");
				}
			}
		});
	}

	@Override
	public void onAuthResult(ApiResponse<AuthenticationResponse> body) {
		int code = body.getCode();
		// Only code 0 reaches the code after this chain; each other branch shows a message and
		// returns, so the screen stays open for another try.
		if (code == 0) {
			ToastUtil.show(mContext, "修改密码成功");
			AuthenticationResponse response = body.getObject();
			String token = response.getToken();
			UserProfile user = response.getUserProfile();
			// The token saved under "token" replaces the stored session token.
			prefs.putString("token", token);
			AppUtils.saveCurrentUser(mContext, user);
		} else if (code == 8010) {
			ToastUtil.show(mContext, "验证码错误");
			return;
		} else if (code == 8002) {
			ToastUtil.show(mContext, "该手机号码已注册");
			return;
		} else {
			ToastUtil.show(mContext, body.getMessage());
			return;
		}

		// The keyboard is hidden before going back, so it does not stay open over the previous
		// screen.
		AppUtils.hideKeyboard(mContext, getContentView());
		_mActivity.onBackPressed();
	}

	@Override
	public void onCodeResult(ApiResponse<Boolean> body) {
		// Either way the result is only shown as a toast; the countdown already running is not
		// changed.
		if (body.getCode() == 0) {
			ToastUtil.show(mContext, "验证码发送成功");
		} else {
			ToastUtil.show(mContext, body.getMessage());
		}
	}
}
