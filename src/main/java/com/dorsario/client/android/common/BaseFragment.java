/*
 * Gives subclasses a fixed setup order inside onCreateView. mContext and container are stored
 * first, then the four hooks run, then the view left by setContentView is returned. setContentView
 * inflates against the saved container without attaching to it, so it only works as intended while
 * onCreateView is running. If no hook calls it, onCreateView returns null and the fragment has no
 * view.
 */
package com.dorsario.client.android.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述: Fragment 基类。onCreateView runs the hooks initData, initView, initListener, initLoad; a
 * hook calls setContentView, and that view is the fragment's.
 */
public abstract class BaseFragment extends SupportFragment implements IBaseFunc {
    private View mContentView;
    private ViewGroup container;
    /**
     * Set at the start of onCreateView so the hooks can use it; it is null before that.
     */
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        this.container = container;
        initData();
        initView();
        initListener();
        initLoad();
        return mContentView;
    }

    public void setContentView(int layoutResID) {
        // Calling this twice keeps only the last inflated view.
        this.mContentView = getLayoutInflater().inflate(layoutResID, container, false);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initLoad() {
    }

    @Override
    public void onAvatarResult(String imagePath) {
    }
}
