package com.dorsario.client.android.util.imageLoader;

import java.io.Serializable;

/**
 * 图片加载接口
 */
public interface ImageLoaderInterface<T> extends Serializable {

}
