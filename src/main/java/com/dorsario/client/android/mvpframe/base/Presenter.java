/*
 * Holds the model and view a screen attaches, plus one SubscriptionHolder. detach cancels that
 * holder's subscriptions, then drops both references so the screen can be collected.
 */
package com.dorsario.client.android.mvpframe.base;

import com.dorsario.client.android.mvpframe.rx.SubscriptionHolder;

public abstract class Presenter<M, V> {
    public M model;
    public V view;
    public SubscriptionHolder subscriptionHolder = new SubscriptionHolder();

    public void attach(V view, M model) {
        this.model = model;
        this.view = view;
    }

    public void detach() {
        // The holder is created once per presenter, so after this clear it cannot be reused for
        // new work on this presenter.
        subscriptionHolder.clear();
        view = null;
        model = null;
    }
}
