// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// app's callers: the fragment transactions shared by SupportActivity, SupportFragment and
// ExtraTransaction. Every back stack entry is named after the class of the fragment it adds, so
// popTo can find it; a root load is one entry, so "more than one entry" means something was started.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.Collections;
import java.util.List;

final class Transactions {

    static final int NO_REQUEST = Integer.MIN_VALUE;

    private Transactions() {
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .add(containerId, to, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition,
                                 ISupportFragment... toFragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.addToBackStack(toFragments.length > 0 ? toFragments[0].getClass().getName() : null);
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null && hide != show) {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** Adds toFragment in the container of from, on top of it, hiding from; one back stack entry. */
    static void start(SupportFragment from, ISupportFragment toFragment, int requestCode,
                      List<Pair<View, String>> sharedElements) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        if (requestCode != NO_REQUEST && to instanceof SupportFragment) {
            ((SupportFragment) to).resultTarget(from, requestCode);
        }
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        for (Pair<View, String> shared : sharedElements) {
            ft.addSharedElement(shared.first, shared.second);
        }
        ft.add(from.getId(), to, tag)
                .hide(from)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    static void start(SupportFragment from, ISupportFragment toFragment, int requestCode) {
        start(from, toFragment, requestCode, Collections.<Pair<View, String>>emptyList());
    }

    static void pop(FragmentManager fm) {
        if (fm != null && !fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        if (fm != null && !fm.isStateSaved()) {
            fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
    }

    /** The topmost added fragment of exactly this class, or null. */
    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** The last added SupportFragment that is shown, or null. */
    static SupportFragment topVisible(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Offers back to the top visible fragment of fm, its own children first. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = topVisible(fm);
        if (top == null) {
            return false;
        }
        return dispatchBack(top.getChildFragmentManager()) || top.onBackPressedSupport();
    }
}
