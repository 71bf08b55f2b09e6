/*
 * Shows a full-width dialog reporting a successful referral, with the referred user's name and
 * avatar read from the arguments "ARG_NAME" and "ARG_AVATAR". onCreateView inflates and binds the
 * layout, then runs initData before initView, because initView shows the values initData reads.
 */
package com.dorsario.client.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameDialogFragment;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.dorsario.client.android.util.PreferenceHelper;

public class ReferralSucceedDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel> {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Both are filled only by initData from the arguments bundle.
     */
    private String referralName = null;
    private String referralAvatar = null;
    Context mContext;
    protected PreferenceHelper prefs;
    protected String token;

    @OnClick(R.id.tv_close)
    public void onClose(){
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set in onStart because the dialog's window has its layout only once shown.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_referral_result, container, true);
        mContext = getContext();
        // Binding comes before initData and initView so tvName and ivAvatar are set when initView
        // uses them.
        ButterKnife.bind(this, rootView);
        initData();
        initView();
        return rootView;
    }

    public void initData() {
        prefs = PreferenceHelper.getInstance(mContext);
        // The stored token is read into the field here, but nothing in this class uses it.
        token = prefs.getString("token");
        Bundle args = getArguments();
        referralName = args.getString("ARG_NAME");
        referralAvatar = args.getString("ARG_AVATAR");
    }


    public void initView() {
        // The title is set in initView because getDialog returns the dialog already created before
        // onCreateView runs.
        getDialog().setTitle("推荐成功");
        tvName.setText(referralName);
        GlideImageLoader.getInstance().loadImageWithTransform(mContext, referralAvatar, ivAvatar);
    }
}
