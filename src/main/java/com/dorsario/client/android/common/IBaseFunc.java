/*
 * Callbacks a screen implements for staged setup and for receiving an avatar image path.
 */
package com.dorsario.client.android.common;

public interface IBaseFunc {
    void initLoad();
    void initView();
    void initData();
    void initListener();

    void onAvatarResult(String imagePath);

}
