/*
 * Lets a suggestion popup ask its host to fetch suggestions for the text typed so far.
 */
package com.dorsario.client.android.ui.fragment.first.child;

public interface SuggestQueryListener {
  void requestSuggestions(String query);
}
