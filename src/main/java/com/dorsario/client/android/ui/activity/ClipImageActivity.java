/*
 * Crop screen. It reads a clip shape from the "clipType" extra, defaulting to CIRCLE, and the
 * image URI from the intent data, then shows the image in a ClipViewLayout. OK crops the bitmap,
 * writes it as a JPEG into the cache directory and returns that file's URI with RESULT_OK. Cancel,
 * the toolbar back arrow and any failure finish or stay without setting a result.
 */
package com.dorsario.client.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.widget.crop.ClipView;
import com.dorsario.client.android.ui.widget.crop.ClipViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import me.yokeyword.fragmentation.SupportActivity;

public class ClipImageActivity extends SupportActivity implements
        View.OnClickListener {

    private ClipViewLayout clipLayout;
    /**
     * Replaced in onCreate; the initializer only matters before then.
     */
    private ClipView.ClipType clipType = ClipView.ClipType.CIRCLE;
    private Uri uri;

    private TextView okButton;
    private TextView cancelButton;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        Intent intent = getIntent();
        // A missing extra gives null, which falls back to CIRCLE below.
        clipType = (ClipView.ClipType) intent.getSerializableExtra("clipType");
        if(clipType == null){
            clipType = ClipView.ClipType.CIRCLE;
        }
        // Only stored here; the image is loaded in onResume.
        this.uri = intent.getData();
        initView();
    }

    /**
     * 初始化 ToolBar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("图片裁剪");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The navigation arrow closes the screen the same way Cancel does.
        toolbar.setNavigationOnClickListener((v) -> onBackClick(v));
    }
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 初始化view
     */
    public void initView() {
        initToolbar();
        clipLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout1);
        clipLayout.setClipType(clipType);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setImageSrc runs on every resume, so returning to this screen loads the image from uri
        // again.
        clipLayout.setVisibility(View.VISIBLE);
        clipLayout.setImageSrc(uri);
    }

    @Override
    public void onClick(View v) {
        // Views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.bt_ok:
                saveCroppedImage();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * 保存截取的图片，并返回该图片的uri
     */
    private void saveCroppedImage() {
        Bitmap bitmap = clipLayout.clip();
        // With no cropped bitmap, the screen stays open and no result is set.
        if (bitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }

        // The name embeds the current time in milliseconds: a clock value of 12345 gives
        // cropped_12345.jpg inside getCacheDir().
        final Uri saveUri = Uri.fromFile(new File(
                getCacheDir(), "cropped_" +
                System.currentTimeMillis() + ".jpg"));

        if (saveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(saveUri);

                if (outputStream != null) {
                    // JPEG at quality 90 on a 0–100 scale; nothing is written if the resolver
                    // returned no stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + saveUri, ex);
                // On failure the activity returns without a result and stays open; the finally
                // block still runs.
                return;
            } finally {
                // Closing in finally releases the stream after both a successful write and an
                // exception.
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The result is set only when opening or writing the file did not throw, so callers
            // get the URI of the written file.
            Intent it = new Intent();
            it.setData(saveUri);
            setResult(RESULT_OK, it);
            finish();
        }
    }
}
