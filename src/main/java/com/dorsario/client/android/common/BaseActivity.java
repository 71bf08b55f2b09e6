package com.dorsario.client.android.common;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述: Activity 基类。The hooks run once onCreate is over (content view set, presenter made):
 * initData, initView, initListener, initLoad.
 */
public abstract class BaseActivity extends SupportActivity implements IBaseFunc {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
        initView();
        initListener();
        initLoad();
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
