/*
 * Loads images into ImageView widgets through Glide, using one lazily created shared instance.
 * Each method builds the same request chain: it loads any source Glide accepts, turns off the fade
 * animation, crops the image and shows a placeholder until loading ends. The methods differ only
 * in the crop, either a center crop or a circle transform that takes its bitmaps from Glide's
 * pool, and in which placeholder drawable they use.
 */
package com.dorsario.client.android.util.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Glide实现
 */
public class GlideImageLoader extends BaseImageLoader {


    /**
     * It is created on the first getInstance call and reused after that.
     */
    private static GlideImageLoader instance = null;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    /**
     * Shows R.drawable.anonymous until the image arrives, then fills the view with a
     * center-cropped image.
     */
    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.anonymous)
                .into(imageView);
    }

    /**
     * Same chain as loadImage, except the caller passes the placeholder as a drawable resource id.
     */
    public void loadImageWithPlaceholder(Context context, Object path, ImageView imageView, int placeholderResource) {
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .centerCrop()
                .placeholder(placeholderResource)
                .into(imageView);
    }

    /**
     * Differs from loadImage only in a circle crop transform in place of centerCrop().
     * loadImageCircle below repeats this chain exactly. loadTreasureImage differs only in using
     * R.drawable.ic_treasure_dark.
     */
    public void loadImageWithTransform(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .placeholder(R.drawable.anonymous)
                .into(imageView);
    }

    /**
     * Uses the same circle crop as loadImageWithTransform, but shows R.drawable.ic_treasure_dark
     * while loading.
     */
    public void loadTreasureImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .placeholder(R.drawable.ic_treasure_dark)
                .into(imageView);
    }

    /**
     * Builds the same request as loadImageWithTransform, so both calls give the same circular
     * result.
     */
    public void loadImageCircle(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .placeholder(R.drawable.anonymous)
                .into(imageView);
    }
}
