/*
 * Shows a one-field feedback dialog that sends the trimmed text and the stored token through the
 * presenter, then acts on the response code. onCreateView sets things up in a fixed order: bind
 * the views, read the token, attach the key and editor listeners, then set the title and focus.
 * Sending starts from the send click or an editor action, and fetchShareLink closes the dialog
 * only on code 0. Each close runs finish, which hides the keyboard before dismissing.
 */
package com.dorsario.client.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

/**
 * Shared instance reused until it is destroyed. Non-cancelable, so a back press or an outside
 * touch never closes it by itself; closing always goes through finish().
 */
public class FeedbackDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel>
		implements MainContract.ShareLinkView {
	@BindView(R.id.et_content) EditText etContent;
	static FeedbackDialogFragment instance;
	protected PreferenceHelper prefs;
	protected String token;
	Context mContext;
	/**
	 * Creates the instance lazily under the class lock and checks for null again inside it;
	 * setCancelable runs only at creation, so later callers get the same object back.
	 */
	public static FeedbackDialogFragment getInstance() {
		if (instance == null) {
			synchronized (FeedbackDialogFragment.class) {
				if (instance == null) {
					instance = new FeedbackDialogFragment();
					instance.setCancelable(false);
				}
			}
		}
		return instance;
	}

	@OnClick(R.id.tv_send)
	public void sendMessage() {
		submitFeedback();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check keeps a destroyed older instance from clearing a newer one that
		// getInstance has already handed out.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart because the dialog window exists by then; the width fills the screen and
		// the height follows the content.
		getDialog().getWindow()
				.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_fragment_send_msg, container, true);
		mContext = getContext();

		// Binding has to come before the later steps, since bindListeners and initView read
		// etContent; initData needs mContext, which is set just above.
		ButterKnife.bind(this, root);
		initData();
		bindListeners(root);
		initView();

		return root;
	}

	private void submitFeedback(){
		// Because of the trim, input of only spaces such as "   " becomes "" and is rejected with
		// a toast instead of being sent.
		String feedback = etContent.getText().toString().trim();
		if (AppUtils.isEmpty(feedback)) {
			ToastUtil.show(mContext, "请输入反馈内容");
			return;
		}
		// The token is the one initData read when the view was created; fetchShareLink is the
		// response handler this view exposes.
		presenter.feedback(token, feedback);
	}

	public void bindListeners(View root) {
		// This key listener is what lets the back key close the dialog even though it is
		// non-cancelable.
		getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

		etContent.setOnEditorActionListener((textView, actionId, event) -> onEditorAction(textView, actionId, event));
	}

	/**
	 * A repeat count of zero means a held back key calls finish only on its first event; returning
	 * false leaves the event to the dialog's default handling.
	 */
	private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Return true if event was consumed, false if it was ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	/**
	 * Returning true consumes the action, so any other action id is left to the editor's default
	 * handling.
	 */
	private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Editor action 4 submits the feedback
		if (actionId == KeyEvent.KEYCODE_BACK) {
			submitFeedback();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The keyboard is hidden while getView() still returns the dialog's view, and only then is the
	 * dialog dismissed.
	 */
	private void finish() {
		AppUtils.hideKeyboard(mContext, getView());
		dismiss();
	}

	public void initData() {
		// The token is read once per view creation, so a token saved later is not seen until the
		// view is created again.
		prefs = PreferenceHelper.getInstance(mContext);
		token = prefs.getString("token");
	}

	public void initView() {
		getDialog().setTitle("用户反馈");
		etContent.requestFocus();

		final ViewTreeObserver observer = etContent.getViewTreeObserver();
		// The listener removes itself on the first layout pass and does nothing else.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				etContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Override
	public void fetchShareLink(ApiResponse<String> responce) {
		int errorCode = responce.getCode();
		// Only code 0 clears the text and closes the dialog; 8019 goes to logoutExpired, 8006 to
		// logoutRequireLogin, and any other code shows the server message while the dialog stays
		// open.
		if (errorCode == 0) {
			etContent.setText("");
			ToastUtil.show(mContext, "反馈已收到");
			finish();
		} else if (errorCode == 8019) {
			AppUtils.logoutExpired(mContext);
		} else if (errorCode == 8006) {
			AppUtils.logoutRequireLogin(mContext);
		} else {
			ToastUtil.show(mContext, responce.getMessage());
		}
	}
}
