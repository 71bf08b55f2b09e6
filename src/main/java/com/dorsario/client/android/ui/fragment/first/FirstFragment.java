/*
 * Root fragment of the home tab: it inflates a container layout and, on the first lazy init, loads
 * HomeFragment into it as the bottom of the tab's own child stack.
 */
package com.dorsario.client.android.ui.fragment.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseMainFragment;
import com.dorsario.client.android.ui.fragment.first.child.HomeFragment;

/**
 * Package: com.dorsario.client.android.ui.fragment.first
 * 首页标签的根Fragment，子栈的根是HomeFragment。
 */
public class FirstFragment extends BaseMainFragment {

    public static FirstFragment newInstance() {

        Bundle args = new Bundle();
        FirstFragment fragment = new FirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_first, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 重建时子Fragment已恢复，不再加载第二个
        if (findChildFragment(HomeFragment.class) == null) {
            // fl_first_container is the frame in fragment_main_first that hosts the child stack.
            loadRootFragment(R.id.fl_first_container, HomeFragment.newInstance());
        }
    }
}
