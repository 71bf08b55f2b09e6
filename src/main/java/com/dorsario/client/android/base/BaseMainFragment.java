/*
 * Base for top-level fragments that handle back presses through their child stacks. It either asks
 * the host activity, which must implement OnBackToFirstListener, to return to FirstFragment, or it
 * finishes the activity.
 */
package com.dorsario.client.android.base;

import android.content.Context;

import com.dorsario.client.android.ui.fragment.first.FirstFragment;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMainFragment extends SupportFragment {

    protected OnBackToFirstListener backToFirstListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time rather than on the first back press.
        if (!(context instanceof OnBackToFirstListener)) {
            throw new RuntimeException(context.toString() + " must implement OnBackToFirstListener");
        }

        backToFirstListener = (OnBackToFirstListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        backToFirstListener = null;
    }

    @Override
    public boolean onBackPressedSupport() {

        // 如果只剩下一根,回到初始页处理
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else {

            // With one child entry or none left, the activity finishes if this is FirstFragment or
            // FirstFragment's child stack is empty; otherwise the host switches back to
            // FirstFragment.
            SupportFragment firstFragment = findFragment(FirstFragment.class);
            int count = firstFragment.getChildFragmentManager().getBackStackEntryCount();
            if (this instanceof FirstFragment|| count == 0) {
                _mActivity.finish();
            } else {
                backToFirstListener.backToFirst();
            }
        }
        // Always consumes the back press.
        return true;
    }

    public interface OnBackToFirstListener {
        void backToFirst();
    }
}
