/*
 * Shows a toolbar and one text field, focuses the field with the keyboard raised, and handles the
 * result of a call that returns a String. initData reads the stored token, the current user, and a
 * TargetCategory and target id from the fragment arguments. Between onStart and onStop, the
 * activity-scoped event bus receives a BooleanEvent of true, and then one of false. onTextResult
 * decides from the response code whether to leave the screen, log the user out, or show the server
 * message.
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

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

public class ReportFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.ArticleTextView {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Set in onCreate from getContext and reused for preferences, toasts, keyboard helpers and
     * logout calls.
     */
    private Context mContext;
    private String token;
    UserProfile currentUser;
    private PreferenceHelper prefs;

    /**
     * Filled by initData from the argument keys "targetCate" and "targetId"; getArguments must
     * return a non-null Bundle by then.
     */
    TargetCategory cate;
    String targetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_send_msg);

        this.mContext = this.getContext();
        // The layout must be set first, because binding looks up mToolbar and etContent inside
        // getContentView(); until this runs both fields are null.
        ButterKnife.bind(this, getContentView());
    }

    private void initToolbar() {
        this.mToolbar.setTitle("发私信给");
        this.setupToolbar(this.mToolbar);
    }

    @OnClick(R.id.tv_send)
    public void onSend(){
        String content =this.etContent.getText().toString();
        // Blank content only shows a toast and returns early.
        if(AppUtils.isEmpty(content)){
            ToastUtil.show(this.mContext,"内容为空，写一点吧");
            return;
        }

    }

    @Override
    public void initData() {
        super.initData();
        this.prefs = PreferenceHelper.getInstance(this.mContext);
        this.token = this.prefs.getString("token");
        this.currentUser = AppUtils.getCurrentUser(this.mContext);
        Bundle bundle = this.getArguments();
        // A value under "targetCate" that is not a TargetCategory makes this cast throw
        // ClassCastException; a missing key leaves cate null.
        this.cate = (TargetCategory)bundle.getSerializable("targetCate");
        this.targetId =bundle.getString("targetId");

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusActivityScope.getDefault(this._mActivity).post(new BooleanEvent(true));

    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs before the false event so the keyboard opened in initView does not stay up after
        // the screen stops; etContent is still bound here.
        AppUtils.hideKeyboard(this.mContext,this.etContent);
        EventBusActivityScope.getDefault(this._mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void initListener() {
        this.etContent.setOnEditorActionListener((v, whichAction, skeyEvent) -> onEditorAction(v,whichAction,skeyEvent));
    }

    /**
     * Returning true for the send and search actions consumes them, so the editor takes no default
     * action; every other action returns false and keeps its default handling.
     */
    private boolean onEditorAction(TextView view,int whichAction,KeyEvent event){
        if(whichAction == EditorInfo.IME_ACTION_SEND || whichAction == EditorInfo.IME_ACTION_SEARCH){
            InputMethodManager imm =(InputMethodManager)view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            AppUtils.isEmpty(this.etContent.getText().toString());

            return true;
        }

        return false;
    }

    @Override
    public void onTextResult(ApiResponse<String> response) {
        // Code 0 clears the field, toasts and leaves through the activity's back handling; 8019
        // and 8006 go to the two AppUtils logout helpers; any other code shows the server message.
        int responseCode = response.getCode();
        if(responseCode == 0){
            this.etContent.setText("");
            ToastUtil.show(this.mContext,"发送成功");
            this._mActivity.onBackPressed();
        }else if(responseCode == 8019){
            AppUtils.logoutExpired(this.mContext);
        }else if(responseCode == 8006){
            AppUtils.logoutRequireLogin(this.mContext);
        }else{
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }

    @Override
    public void initView() {
        this.initToolbar();
        // Focus is requested before showKeyboard so the soft keyboard attaches to etContent.
        this.etContent.requestFocus();
        this.etContent.requestFocusFromTouch();
        AppUtils.showKeyboard(this.mContext,this.etContent);

    }
}
