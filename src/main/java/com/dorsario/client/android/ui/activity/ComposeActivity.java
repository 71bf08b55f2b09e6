/*
 * Hosts ComposeFragment in fl_container. The question id, title, target category, target id and
 * fixed topic id extras are handed unchanged to ComposeFragment.newInstance. The fragment is
 * created only when the Fragmentation library has not already restored one. Resume and pause are
 * reported to MobclickAgent, and the state save and restore callbacks are logged.
 */
package com.dorsario.client.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorsario.client.android.R;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.ui.fragment.compose.ComposeFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class ComposeActivity extends SupportActivity {
    private void logLifecycle(String msg) {
        Log.i("ComposeActivity", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("ComposeActivity, onCreate");
        setContentView(R.layout.jq_common_activity);

        Intent intent = getIntent();
        // Missing extras come back as null and are passed on as null; this activity does no
        // checking.
        String questionId = intent.getStringExtra("questionId");
        String questionTitle = intent.getStringExtra("title");
        TargetCategory targetType = (TargetCategory) intent.getSerializableExtra("type");
        String targetId = intent.getStringExtra("targetId");
        String fixedTopicId = intent.getStringExtra("fixedTopicId");
        // After recreation the fragment manager restores the fragment itself. Loading a new one
        // then would put a second ComposeFragment in the container.
        ComposeFragment fragment = findFragment(ComposeFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_container,ComposeFragment.newInstance(questionId,questionTitle,
                    targetType,targetId,fixedTopicId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent needs this onResume paired with the onPause below to record the page
        // session.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs; no extra state is saved or restored here.
        logLifecycle("############onSaveInstanceState()");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        logLifecycle("############onRestoreInstanceState()");
    }

}
