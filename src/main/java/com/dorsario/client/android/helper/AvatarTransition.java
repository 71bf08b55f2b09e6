/*
 * Builds one transition set whose three children run at the same time, so a shared element's
 * bounds, its view transform and an ImageView's image matrix animate together; it relies on
 * Lollipop transition APIs.
 */
package com.dorsario.client.android.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * 共享元素转场（头像、搜索栏、话题图片）：位置、大小与图片缩放一起变化。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AvatarTransition extends TransitionSet {
    public AvatarTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
