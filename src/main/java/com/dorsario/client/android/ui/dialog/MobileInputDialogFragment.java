/*
 * Asks for a mobile number, checks it against an 11-digit pattern, and sends it with the stored
 * token through the presenter as a join request. performAction handles the reply: a true result
 * shows a toast, notifies the target fragment with request code 16 and closes the dialog; a false
 * result or an error code leaves the dialog open. The cancel button, the back key and a successful
 * join all close through finish, which also empties the field.
 */
package com.dorsario.client.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileInputDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel>
		implements MainContract.ActionResultView {
	@BindView(R.id.et_mobile) EditText etMobile;
	static MobileInputDialogFragment instance;

	Context mContext;
	protected UserProfile userProfile = new UserProfile();
	protected PreferenceHelper prefs;
	protected String token;
	public static MobileInputDialogFragment getInstance() {
		if (instance == null) {
			synchronized (MobileInputDialogFragment.class) {
				if (instance == null) {
					instance = new MobileInputDialogFragment();
					instance.setCancelable(false);
				}
			}
		}
		return instance;
	}

	@OnClick(R.id.tv_join)
	public void joinGroup() {
		String mobile = etMobile.getText().toString().trim();
		if (mobile.isEmpty()) {
			ToastUtil.show(mContext, "请输入手机号码");
			return;
		}
		// 检查手机号码是否正确
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$");
		Matcher m = p.matcher(mobile);
		if (!m.matches()) {
			ToastUtil.show(mContext, "请输入正确的手机号码");
			return;
		}

		presenter.joinGroup(token, mobile);
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow()
				.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fragment_input_mobile, container, true);
		mContext = getContext();
		ButterKnife.bind(this, v);
		initData();
		bindListeners(v);
		initView();

		return v;
	}

	public void bindListeners(View v) {
		etMobile.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// This runs on every edit and only warns; each keystroke beyond 11 digits shows the
			// toast again, and the pattern in joinGroup still rejects the number. clear() setting
			// "" also triggers it, but with length 0.
			public void afterTextChanged(Editable s) {
				// Warn when the number is longer than 11 digits.
				if(etMobile.getText().length()>11){
					ToastUtil.show(mContext, "请将号码长度限制在11位以内");
				}
			}

		});

		// This key listener is what lets the back key close the non-cancelable dialog, through
		// finish.
		getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
	}

	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Return true if event was consumed, false if it was ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	/**
	 * Every close path (cancel button, back key, successful join) comes through here, so the field
	 * is emptied before each dismiss.
	 */
	private void finish() {
		AppUtils.hideKeyboard(mContext, getView());
		clear();
		dismiss();
	}

	public void initData() {
		prefs = PreferenceHelper.getInstance(mContext);
		token = prefs.getString("token");
		// Replaces the default UserProfile created when the field was initialised with the current
		// user.
		userProfile = AppUtils.getCurrentUser(mContext);

		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
	}

	public void initView() {
		getDialog().setTitle("请输入对方手机号码");
		etMobile.requestFocus();

		final ViewTreeObserver observer = etMobile.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				etMobile.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Bound to the cancel button; it closes the dialog the same way the back key does.
	 */
	@OnClick(R.id.tv_cancel)
	public void onCancel() {
		finish();
	}

	private void clear() {
		etMobile.setText("");
	}


	@Override
	public void performAction(ApiResponse<Boolean> response) {
		int errorCode = response.getCode();
		if (errorCode == 0) {
			// Code 0 alone is not success: the Boolean result must also be true, or a failure
			// toast is shown and the dialog stays open.
			boolean result = response.getObject();
			if(result){
				ToastUtil.show(mContext, "加入成功");
				notifyTargetFragment();
				finish();
			}else{
				ToastUtil.show(mContext, "加入失败");
			}
		} else if (errorCode == 8019) {
			// Codes 8019 and 8006 hand off to the logout helpers without closing the dialog; any
			// other code shows the server message.
			AppUtils.logoutExpired(mContext);
		} else if (errorCode == 8006) {
			AppUtils.logoutRequireLogin(mContext);
		} else {
			ToastUtil.show(mContext, response.getMessage());
		}
	}

	/**
	 * Does nothing when no target fragment was set; otherwise it calls that fragment's
	 * onActivityResult directly with request code 16, RESULT_OK and no data.
	 */
	protected void notifyTargetFragment() {
		Fragment targetFragment = getTargetFragment();
		if (targetFragment == null) {
			return;
		}
		targetFragment.onActivityResult(16, Activity.RESULT_OK, null);
	}

}
