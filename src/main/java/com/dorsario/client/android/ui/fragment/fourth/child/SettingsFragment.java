/*
 * Shows a settings screen with a toolbar and one switch for the current user's
 * referral-to-group-member flag. onCreate sets the layout and binds the views. initView titles the
 * toolbar and sets the switch from currentUser, and initListener sends each toggle to the
 * presenter. onProfileUpdated then stores the server's answer, or puts the switch back.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;
import com.suke.widget.SwitchButton;

public class SettingsFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.ProfileUpdateView {
    @BindView(R.id.sb_gm)
    SwitchButton switchButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Builds an instance with an empty argument bundle, because the screen takes no parameters.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initToolbar() {
        mToolbar.setTitle("设置");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
        boolean rtgm  = currentUser.isReferralToGroupMember();
        switchButton.setChecked(rtgm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        // Binding happens here; initView and initListener read switchButton and mToolbar and need
        // these bindings in place.
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initListener() {
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            onSwitchChanged(view, isChecked);
        });
    }

    private void onSwitchChanged(SwitchButton view, boolean isChecked) {
        // isChecked is not sent. The request carries only the token, and the value that ends up
        // stored is whatever the server returns to onProfileUpdated.
        presenter.switchReferralToGroupMember(token);
    }

    @Override
    public void onProfileUpdated(ApiResponse<Boolean> response) {
        // Code 0 means success: the returned flag is stored on currentUser and saved. Any other
        // code shows the server message, leaves currentUser unchanged and turns the switch back.
        if(response.getCode() == 0) {
            // The server's value replaces the local flag and is saved with the user, so the
            // switch's own state never decides what is stored.
            Boolean rtgmNew = response.getObject();
            currentUser.setReferralToGroupMember(rtgmNew);
            AppUtils.saveCurrentUser(mContext, currentUser);
            AppUtils.hideKeyboard(mContext, getContentView());
        } else {
            ToastUtil.show(mContext, response.getMessage());
            // 未保存：开关回到已保存的状态（setChecked 不会再触发监听）
            switchButton.setChecked(currentUser.isReferralToGroupMember());
        }
    }
}
