/*
 * ButterKnife binding for MyMessagesTabFragment. It runs the base binding, then requires
 * tv_empty_tip as a TextView in the source view and assigns it to tvEmptyTip.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.fourth.child.MessageListBaseFragment_ViewBinding;

public class MyMessagesTabFragment_ViewBinding<T extends MyMessagesTabFragment> extends MessageListBaseFragment_ViewBinding<T> {

    public MyMessagesTabFragment_ViewBinding(T target, View source) {

        // The base binding must come first so the inherited list views are set before this
        // subclass's field.
        super(target, source);

        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    }


}
