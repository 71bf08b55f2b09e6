/*
 * Process-wide registry that maps a marker object to a list of Subjects. removeSubscription takes
 * one subject out of a marker's list and drops the marker once its list is empty. It returns the
 * singleton so calls can be chained.
 */
package com.dorsario.client.android.mvpframe.rx;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.Subject;

public class SubscriptionManager {

    private static SubscriptionManager instance;
    private ConcurrentHashMap<Object,List<Subject>> subscriptions
            = new ConcurrentHashMap<>();

    /**
     * Lazy singleton; the synchronized static method keeps two threads from creating separate
     * instances.
     */
    public synchronized static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    private SubscriptionManager() {

    }

    public SubscriptionManager removeSubscription(Object marker, Observable<?> observable) {
        // A null observable changes nothing.
        if (observable == null) {
            return getInstance();
        }

        // Precondition: the observable must be a Subject, or this cast throws ClassCastException.
        Subject<?,?> subject = (Subject) observable;
        List<Subject> subjects = subscriptions.get(marker);
        if (subjects != null) {
            subjects.remove(subject);
            // Removing the last subject deletes the marker key, so a later lookup for it returns
            // null rather than an empty list.
            if (isEmpty(subjects)) {
                subscriptions.remove(marker);
            }
        }


        return getInstance();
    }
    /**
     * Treats null and empty the same; true for either.
     */
    public static boolean isEmpty(Collection<Subject> subjects) {
        return subjects == null || subjects.isEmpty();
    }
}
