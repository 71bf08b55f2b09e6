package com.dorsario.client.android.util.imageLoader;

import android.widget.ImageView;

/**
 * 具体实现类基类
 */
public abstract class BaseImageLoader implements ImageLoaderInterface<ImageView> {


}
