/*
 * Picks its root fragment from the "category" extra. ANSWER or POST loads PostDetailFragment with
 * the category and id, and QUESTION loads QAFragment with the id. Any other value, including null,
 * loads nothing and leaves the container empty. Resume and pause are reported to MobclickAgent.
 */
package com.dorsario.client.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorsario.client.android.R;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.ui.fragment.fourth.child.QAFragment;
import com.dorsario.client.android.ui.fragment.postDetail.PostDetailFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class PostDetailActivity extends SupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jq_common_activity);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        TargetCategory category = (TargetCategory) intent.getSerializableExtra("category");
        // Enum values are compared by identity, so a null category matches no branch.
        if (category == TargetCategory.ANSWER || category == TargetCategory.POST) {
            // An existing fragment means the fragment manager restored it, so no second copy is
            // added.
            PostDetailFragment fragment = findFragment(PostDetailFragment.class);
            if (fragment == null) {
                loadRootFragment(R.id.fl_container, PostDetailFragment.newInstanceWithId(category, id));
            }
        } else if (category == TargetCategory.QUESTION) {
            QAFragment fragment = findFragment(QAFragment.class);
            if (fragment == null) {
                loadRootFragment(R.id.fl_container, QAFragment.newInstance(id));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent. onCreate does not run again, so the
        // displayed fragment stays as it is.
        setIntent(intent);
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
