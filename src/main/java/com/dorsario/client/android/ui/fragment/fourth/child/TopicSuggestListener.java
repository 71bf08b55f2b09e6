/*
 * Callback that receives the typed text for which topic suggestions are wanted.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

public interface TopicSuggestListener {

    void topicSuggest(String keyword);

}
