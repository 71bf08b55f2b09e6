// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// app's callers: starting fragments on top of each other (for a result too), popping, lookup,
// lazy init on first visibility and back handling, on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private boolean activityCreated;
    private boolean lazyInitDone;
    private Bundle savedState;

    // Set when this fragment was started for a result; delivered when it is popped.
    private SupportFragment resultTarget;
    private int resultRequestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        savedState = savedInstanceState;
        tryLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyInit();
        }
    }

    private void tryLazyInit() {
        if (!lazyInitDone && activityCreated && !isHidden() && getUserVisibleHint()) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    /** Called once, when this fragment is first visible (created shown, or shown later). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SupportFragment target = resultTarget;
        resultTarget = null;
        // isRemoving(): popped off its stack, not torn down with the activity.
        if (target != null && isRemoving() && target.isAdded() && !target.isRemoving()) {
            target.onFragmentResult(resultRequestCode, resultCode, resultData);
        }
    }

    void resultTarget(SupportFragment target, int requestCode) {
        resultTarget = target;
        resultRequestCode = requestCode;
    }

    /** Adds toFragment on top of this one, in the same container, hiding this one. */
    public void start(ISupportFragment toFragment) {
        Transactions.start(this, toFragment, Transactions.NO_REQUEST);
    }

    /** Like start; when toFragment is popped, this one gets onFragmentResult(requestCode, ...). */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Transactions.start(this, toFragment, requestCode);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction.Impl(this);
    }

    /** Pops the stack this fragment is in when it has more than one entry; else leaves back to the parent. */
    public boolean onBackPressedSupport() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            pop();
            return true;
        }
        return false;
    }

    /** Pops the top entry of the stack this fragment is in. */
    public void pop() {
        Transactions.pop(getFragmentManager());
    }

    /** Pops the top entry of this fragment's child stack. */
    public void popChild() {
        Transactions.pop(getChildFragmentManager());
    }

    /** Pops the child stack down to the last fragment of that class (and it too if asked). */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Transactions.popTo(getChildFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** Finds a fragment in the manager this fragment is in. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return Transactions.find(getChildFragmentManager(), fragmentClass);
    }

    /** Loads the root of this fragment's child stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Transactions.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }
}
