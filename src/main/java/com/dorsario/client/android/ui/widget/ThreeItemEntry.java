/*
 * A compound row holding an icon and three text fields, inflated from three_item_entry. When
 * created with attributes, it reads initial texts and an icon resource from XML. The public
 * setters then change each part on its own.
 */
package com.dorsario.client.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;

public class ThreeItemEntry extends LinearLayout {

  ImageView icon;
  TextView text1;
  TextView unCheckedTip;
  TextView text2;

  public ThreeItemEntry(Context context) {
    // This constructor inflates the layout without attributes, so the views start with no text
    // or icon.
    super(context);
    init(context, null);
  }

  public ThreeItemEntry(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ThreeItemEntry(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    View.inflate(context, R.layout.three_item_entry, this);
    icon = (ImageView) findViewById(R.id.iv_icon);
    text1 = (TextView) findViewById(R.id.tv_text1);
    unCheckedTip = (TextView) findViewById(R.id.tv_unchecked_tip);
    text2 = (TextView) findViewById(R.id.tv_text2);

    if (attrs != null) {
      // iconRes starts at 0, so a missing icon attribute passes 0 to setIcon, and ImageView shows
      // no image for resource 0.
      int iconRes = 0;
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
          R.styleable.threeItemEntry, 0, 0);
      String txt1 = "";
      String ckTip = "";
      String txt2 = "";

      try {
        // The values are read by index in R.styleable.threeItemEntry: 1 is text1, 3 is the tip, 2
        // is text2 and 0 is the icon. A string attribute that is not set gives null, which shows
        // as empty text.
        txt1 = a.getString(1);
        ckTip = a.getString(3);
        txt2 = a.getString(2);
        iconRes = a.getResourceId(0, 0);
      } catch (Exception e) {
        // A failure partway through keeps the values already read, and the rest keep their
        // defaults. For example, if the tip read fails, text1 is set while the tip and text2 stay
        // "" and the icon stays 0.
        Log.e("threeItemEntry", "There was an error loading attributes.");
      } finally {
        // Recycling in finally returns the TypedArray to its pool even after a failed read.
        a.recycle();
      }

      this.setText1(txt1);
      this.setUnCheckedTip(ckTip);
      this.setText2(txt2);
      this.setIcon(iconRes);
    }

  }

  public void setText1(String text) {
    text1.setText(text);
  }

  public void setUnCheckedTip(String text) {
    unCheckedTip.setText(text);
  }

  public void setText2(String text) {
    text2.setText(text);
  }

  /**
   * Passing 0 clears the image instead of loading a resource.
   */
  public void setIcon(int resId) {
    icon.setImageResource(resId);
  }
}
