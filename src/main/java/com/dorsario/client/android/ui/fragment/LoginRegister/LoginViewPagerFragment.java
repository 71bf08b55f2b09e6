/*
 * Hosts a swipeable pager of three child screens: password login, verification-code login and
 * registration. The pages are created fresh in initViews and handed to ThreePagerFragmentAdapter
 * through the child fragment manager. setCurrentPage lets other code jump to a page by index.
 * mViewPager is assigned only when onCreateView runs, so setCurrentPage works only after the view
 * exists.
 */
package com.dorsario.client.android.ui.fragment.LoginRegister;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.ThreePagerFragmentAdapter;
import com.dorsario.client.android.ui.fragment.LoginRegister.child.LoginFragment;
import com.dorsario.client.android.ui.fragment.LoginRegister.child.RegisterFragment;
import com.dorsario.client.android.ui.fragment.LoginRegister.child.VcodeLoginFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class LoginViewPagerFragment extends SupportFragment {

    private ViewPager mViewPager;

    /**
     * Attaches an empty arguments bundle, so getArguments() returns a bundle rather than null.
     */
    public static LoginViewPagerFragment newInstance() {
        Bundle args = new Bundle();
        LoginViewPagerFragment fragment = new LoginViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Precondition: onCreateView must have run, because that is the only place mViewPager is
     * assigned. The index picks a page in whatever order the adapter assigns to its three
     * fragments.
     */
    public void setCurrentPage(int currentPage){
        mViewPager.setCurrentItem(currentPage);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_with_no_tab, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // New child instances are built on every view creation, so any state held by earlier page
        // fragments is not carried into the new adapter.
        LoginFragment passwordLoginFragment = LoginFragment.newInstance();
        VcodeLoginFragment vcodeLoginFragment = VcodeLoginFragment.newInstance();
        RegisterFragment registerFragment = RegisterFragment.newInstance();
        // The child manager ties the three pages to this fragment's lifecycle instead of the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        // The pages are passed in this order: password login, code login, register.
        ThreePagerFragmentAdapter adapter = new ThreePagerFragmentAdapter(fm, passwordLoginFragment,
                vcodeLoginFragment, registerFragment);
        mViewPager.setAdapter(adapter);
    }

}
