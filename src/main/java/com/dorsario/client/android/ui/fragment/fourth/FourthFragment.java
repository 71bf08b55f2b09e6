/*
 * Hosts a user-profile child screen in the fl_fourth_container slot and retargets it whenever a
 * TargetEvent arrives on the activity-scoped event bus. newInstance stores the target id under
 * "destId", and onLazyInitView reads it back to load the first UserProfileFragment. The
 * subscription lasts from onCreateView to onDestroyView, so events posted while the view is gone
 * are not received.
 */
package com.dorsario.client.android.ui.fragment.fourth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.TargetEvent;
import com.dorsario.client.android.base.BaseMainFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.Subscribe;

/**
 * Package: com.dorsario.client.android.ui.fragment.fourth
 */
public class FourthFragment extends BaseMainFragment {

    public static FourthFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("destId", id);
        FourthFragment fragment = new FourthFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_fourth, container, false);
        // Paired with the unregister in onDestroyView; the bus is looked up per _mActivity, so
        // posts on that activity's bus reach onUserProfileTargetChangedEvent.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        return mView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        UserProfileFragment userProfileFragment = findChildFragment(UserProfileFragment.class);
        // A child that is already present, for example one restored with the fragment state, is
        // kept, so the stored destId drives only the first load.
        if(userProfileFragment == null){
            String destId = getArguments().getString("destId");
            loadUserProfile(destId);
        }
    }

    private void loadUserProfile(String targetId) {
        UserProfileFragment userProfileFragment = UserProfileFragment.newInstance(targetId);
        loadRootFragment(R.id.fl_fourth_container, userProfileFragment);
    }

    @Subscribe
    public void onUserProfileTargetChangedEvent(TargetEvent event) {
        UserProfileFragment userProfileFragment = findChildFragment(UserProfileFragment.class);
        // With no child yet, the event's id loads one; otherwise the existing child is updated in
        // place, visibility first and then a profile fetch for the same id.
        if (userProfileFragment == null) {
            loadUserProfile(event.targetId);
        } else {
            userProfileFragment.updateVisibilityForUser(event.targetId);
            userProfileFragment.fetchProfile(event.targetId);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }
}
