/*
 * Static contact screen: newInstance creates it with an empty argument Bundle, onCreate inflates
 * its layout and binds the toolbar, and initView gives the toolbar its title and hands it to
 * setupToolbar.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseBackFragment;

public class ContactUsFragment extends BaseBackFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static ContactUsFragment newInstance() {
        Bundle args = new Bundle();
        ContactUsFragment fragment = new ContactUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initToolbar() {
        mToolbar.setTitle("联系我们");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because ButterKnife.bind looks up the
        // toolbar inside getContentView().
        setContentView(R.layout.fragment_contact_us);

        ButterKnife.bind(this, getContentView());
    }
}
