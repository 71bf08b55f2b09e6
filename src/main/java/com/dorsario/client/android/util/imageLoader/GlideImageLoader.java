package com.dorsario.client.android.util.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.bumptech.glide.g_2;

import jp.a.a.a.a;

/**
 * Glide实现
 */
public class GlideImageLoader extends BaseImageLoader {


    private static GlideImageLoader instance = null;

    /**
     * Created on first use and shared afterwards.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        g_2.ac(context)
                .s(path)
                .ge()
                .gb()
                .au(R.drawable.anonymous)
                .g(imageView);
    }

    /**
     * Same chain as loadImage, except the caller supplies the resource that loadImage fixes to
     * R.drawable.anonymous.
     */
    public void loadImageWithPlaceholder(Context context, Object path, ImageView imageView, int placeholderResource) {
        g_2.ac(context)
                .s(path)
                .ge()
                .gb()
                .au(placeholderResource)
                .g(imageView);
    }

    /**
     * Differs from loadImage only in passing a new a(context) to c in place of gb().
     * loadImageCircle below repeats this chain exactly. loadTreasureImage differs only in using
     * R.drawable.ic_treasure_dark.
     */
    public void loadImageWithTransform(Context context, Object path, ImageView imageView) {
        g_2.ac(context)
                .s(path)
                .ge()
                .c(new a(context))
                .au(R.drawable.anonymous)
                .g(imageView);
    }

    public void loadTreasureImage(Context context, Object path, ImageView imageView) {
        g_2.ac(context)
                .s(path)
                .ge()
                .c(new a(context))
                .au(R.drawable.ic_treasure_dark)
                .g(imageView);
    }

    public void loadImageCircle(Context context, Object path, ImageView imageView) {
        g_2.ac(context)
                .s(path)
                .ge()
                .c(new a(context))
                .au(R.drawable.anonymous)
                .g(imageView);
    }
}
