/*
 * Collects the subscriptions a presenter starts so clear can cancel them together. clear also
 * removes each keyed observable in its map from the shared SubscriptionManager.
 */
package com.dorsario.client.android.mvpframe.rx;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionHolder {
    public SubscriptionManager manager = SubscriptionManager.getInstance();
    private Map<String,Observable<?>> subscriptions
            = new HashMap<>();
    private CompositeSubscription compositeSubscription;

    public SubscriptionHolder() {
        // In RxJava 1 a CompositeSubscription that has been unsubscribed stays that way. A
        // subscription added after clear is therefore unsubscribed at once.
        compositeSubscription = new CompositeSubscription();
    }

    public void add(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void clear() {
        compositeSubscription.unsubscribe();
        // Each key is passed as the marker and each value as the observable to remove from the
        // manager's lists.
        for (Map.Entry<String,Observable<?>> entry : this.subscriptions.entrySet()) {
            manager.removeSubscription(entry.getKey(),entry.getValue());
        }
    }

}
