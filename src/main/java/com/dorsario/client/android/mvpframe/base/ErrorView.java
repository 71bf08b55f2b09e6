/*
 * Callback a view implements to receive an error message.
 */
package com.dorsario.client.android.mvpframe.base;

/**
 * 描述: 错误处理接口
 */

public interface ErrorView  {
    void showError(String message);
}
