/*
 * Root fragment of the second bottom tab: it inflates its container layout and, on the first lazy
 * init, loads TopUserFragment into it as the bottom of the tab's child stack.
 */
package com.dorsario.client.android.ui.fragment.second;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.base.BaseMainFragment;
import com.dorsario.client.android.ui.fragment.second.child.TopUserFragment;

/**
 * Package: com.dorsario.client.android.ui.fragment.second
 * 光荣榜标签的根Fragment，子栈的根是TopUserFragment。
 */
public class SecondFragment extends BaseMainFragment {

    public static SecondFragment newInstance() {

        Bundle args = new Bundle();
        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_second, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // After a restore the child fragment manager already holds the restored TopUserFragment,
        // so loading it again would stack a second one.
        if (findChildFragment(TopUserFragment.class) == null) {
            loadRootFragment(R.id.fl_second_container, TopUserFragment.newInstance());
        }
    }
}
