package com.dorsario.client.android.mvpframe.base;

/**
 * 描述: mvp 模型类型标识
 */

public interface ViewMarker {
}
