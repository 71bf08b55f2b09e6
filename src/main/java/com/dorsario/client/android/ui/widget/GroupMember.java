/*
 * A compound view with a circular avatar above a name, inflated from group_member. When created
 * from XML, it reads an initial name and avatar path from attributes. loadAvatar fetches the image
 * through GlideImageLoader with a placeholder, and it can also draw a border around the avatar.
 */
package com.dorsario.client.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMember extends LinearLayout {

  CircleImageView ivAvatar;
  TextView tvName;
  Context context;

  public GroupMember(Context context) {
    super(context);
    // Only the attribute constructors inflate the layout. After this one, ivAvatar and tvName stay
    // null, so setName, setNameColored and loadAvatar need one of the other constructors.
    this.context=context;
  }

  public GroupMember(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    // In the layout editor, inflating and image loading are skipped and the view is left empty.
    if (isInEditMode()) {
      return;
    }
    init(context, attrs);
  }

  public GroupMember(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context=context;
    if (isInEditMode()) {
      return;
    }
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    View.inflate(context, R.layout.group_member, this);
    ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
    tvName = (TextView) findViewById(R.id.tv_name);

    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
          R.styleable.groupMember, 0, 0);
      String name = "";
      String avatar = "";

      try {
        // Both values are read by index in R.styleable.groupMember: 1 is the name and 0 is the
        // avatar path. An attribute that is not set gives null, which becomes an empty name and a
        // path handed to the image loader as is.
        name = a.getString(1);
        avatar = a.getString(0);
      } catch (Exception e) {
        Log.e("groupMember", "There was an error loading attributes.");
      } finally {
        // Recycling in finally returns the TypedArray to its pool even when reading fails.
        a.recycle();
      }

      this.setName(name);
      this.loadAvatar(avatar, false);
    }

  }
  public void loadAvatar(String path, boolean withBorder){
    // Both branches load the same image. The border branch only adds a 5-pixel colored border, and
    // the false branch does not remove a border set by an earlier call.
    if(withBorder){
      GlideImageLoader.getInstance().loadImageWithPlaceholder(context, path, ivAvatar, R.drawable.anonymous2);
      ivAvatar.setBorderWidth(5);
      ivAvatar.setBorderColor(0xFFFF5722);
    } else{
      GlideImageLoader.getInstance().loadImageWithPlaceholder(context, path, ivAvatar, R.drawable.anonymous2);
    }
  }

  public void setNameColored(String name, boolean colored) {
    tvName.setText(name);
    if (colored) {
      // Passing false leaves whatever text color was set before; it does not reset the color.
      tvName.setTextColor(0xFFFF5722);
    }
  }
  public void setName(String name) {
    tvName.setText(name);
  }


}
