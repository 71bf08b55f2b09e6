/*
 * Binds the base class's views through super first, then the empty-tip view declared in this
 * subclass. Unbinding is inherited from the base binding.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.fourth.child.TopicListBaseFragment_ViewBinding;

public class MyTopicsTabFragment_ViewBinding<T extends MyTopicsTabFragment> extends TopicListBaseFragment_ViewBinding<T> {

  public MyTopicsTabFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
  }
}
