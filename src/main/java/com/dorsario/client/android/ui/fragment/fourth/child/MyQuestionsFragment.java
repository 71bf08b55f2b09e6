/*
 * Shows a question screen for the user whose id arrives as destId, in a tabbed pager whose pages
 * depend on whose profile it is. initViews compares destId with the signed-in user's id. For the
 * signed-in user it builds three pages (asked questions, followed questions, received answer
 * requests) in a ThreePagerFragmentAdapter. For anyone else it builds only the first two, in a
 * TwinPagerFragmentAdapter. The two question-list fragments are kept in fields so that
 * onFragmentResult can forward a follow-change result to them.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.ThreePagerFragmentAdapter;
import com.dorsario.client.android.adapter.TwinPagerFragmentAdapter;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyQuestionsTabFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyReceivedRequestsTabFragment;
import com.dorsario.client.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MyQuestionsFragment extends BaseBackFragment {

    private static final String DEST_ID = "destId";

    /**
     * destId is stored in the arguments and is needed later: onCreateView reads it back, and
     * initViews calls equals on it.
     */
    public static MyQuestionsFragment newInstance(String destId) {
        Bundle args = new Bundle();
        args.putString(DEST_ID, destId);

        MyQuestionsFragment fragment = new MyQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public Toolbar mToolbar;
    private TabLayout mTab;
    private ViewPager mViewPager;

    protected UserProfile userProfile;

    /**
     * These are kept as fields so onFragmentResult can reach the child pages.
     * receivedRequestsFragment stays null when the profile belongs to someone else.
     */
    Fragment sentFragment, followingFragment, receivedRequestsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {View view = inflater.inflate(R.layout.fragment_view_pager_with_toolbar, container, false);

        Bundle args = getArguments();
        String destId = args.getString(DEST_ID);
        userProfile = AppUtils.getCurrentUser(getContext());

        initViews(view, destId);
        return view;
    }

    private void setupToolbar() {
        mToolbar.setTitle("问题");
        setupToolbar(mToolbar);

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        // Only request code 12 with RESULT_OK is handled, and only when the bundle carries
        // followingChanged=true. The flag defaults to false, so a result without it is ignored.
        // The update goes to the asked and followed pages, not to the answer-request page.
        if(requestCode == 12 && resultCode == Activity.RESULT_OK) {

            boolean followingChanged = data.getBoolean("followingChanged", false);
            if (followingChanged) {
                ((SupportFragment)sentFragment).onFragmentResult(requestCode, resultCode, data);
                ((SupportFragment)followingFragment).onFragmentResult(requestCode, resultCode, data);
            }
        }

    }

    private void initViews(View view, String destId) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager= (ViewPager) view.findViewById(R.id.viewPager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        FragmentManager fragmentManager= getChildFragmentManager();

        // selfMode is true only when the viewed id equals the signed-in user's id. Viewing your
        // own id gives three tabs, and any other id gives two.
        boolean selfMode = destId.equals(userProfile.getId());
        sentFragment = MyQuestionsTabFragment.newInstance(destId, QuestionListBaseFragment.QUESTION_FRAGMENT_TYPE.SENT);
        followingFragment = MyQuestionsTabFragment.newInstance(destId, QuestionListBaseFragment.QUESTION_FRAGMENT_TYPE.FOLLOWING);
        List<String> list_title=new ArrayList<>();  //页卡标题集合
        if (selfMode) {
            list_title.add("我的提问");
            list_title.add("关注的问题");
            list_title.add("回答邀请");
            for (int i = 0; i < list_title.size()-1; i++) {
                mTab.addTab(mTab.newTab());
            }

            receivedRequestsFragment = MyReceivedRequestsTabFragment.newInstance(destId);

            // Any unread answer requests make the pager open on page 2, the request page. With
            // zero unread requests it stays on the first page.
            int newRequestsNumber = userProfile.getNewReceivedRequestsNumber();

            ThreePagerFragmentAdapter adapter = new ThreePagerFragmentAdapter(fragmentManager , sentFragment, followingFragment, receivedRequestsFragment, list_title);
            mViewPager.setAdapter(adapter);

            if (newRequestsNumber > 0) {
                mViewPager.setCurrentItem(2);
            }



        } else {
            list_title.add("我的提问");
            list_title.add("关注的问题");
            for (int i = 0; i < list_title.size()-1; i++) {
                mTab.addTab(mTab.newTab());
            }
            // The two-slot array matches the two titles added above, so the adapter receives
            // exactly two titles in page order.
            TwinPagerFragmentAdapter adapter = new TwinPagerFragmentAdapter(fragmentManager , sentFragment, followingFragment, list_title.toArray(new String[2]));
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
        }

        // This is linked last so the tab strip is built from whichever adapter was chosen above.
        mTab.setupWithViewPager(mViewPager);


    }

}
