/*
 * Hosts LoginViewPagerFragment as the root fragment, reusing one already restored after
 * recreation. It listens on an activity-scoped EventBus for LoginTabEvent and switches the pager
 * page to match, and reports resume and pause to MobclickAgent.
 */
package com.dorsario.client.android.ui.activity;

import android.os.Bundle;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.LoginTabEvent;
import com.dorsario.client.android.ui.fragment.LoginRegister.LoginViewPagerFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginRegisterActivity extends SupportActivity {
    /**
     * Either the restored fragment or the new instance; the event handler drives this pager.
     */
    LoginViewPagerFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jq_common_activity);
        loginFragment = findFragment(LoginViewPagerFragment.class);
        if (loginFragment == null) {
            loginFragment = LoginViewPagerFragment.newInstance();
            loadRootFragment(R.id.fl_container, loginFragment);        // 加载根Fragment
        }

        // Registered after loginFragment is assigned, so events delivered to the handler find it
        // set.
        EventBusActivityScope.getDefault(this).register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate.
        EventBusActivityScope.getDefault(this).unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, where the pager may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLoginTabEvent(LoginTabEvent tabEvent) {
        // The enum ordinal is used as the page index: the first tab type selects page 0, the
        // second page 1, so enum order must match page order.
        loginFragment.setCurrentPage(tabEvent.tabType.ordinal());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
