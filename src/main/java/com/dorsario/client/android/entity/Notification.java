/*
 * Holds counts of new items in eight categories, such as received comments, messages, mentions,
 * reports and withdrawal requests, as a serializable bean. No field has an initializer, so every
 * count is 0 until set, which reads as nothing new. Getters and setters pass ints through
 * unchanged and negative values are not rejected. The class has no toString override, so logging
 * an instance shows only the class name and hash code.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

/**
 * No method sums the counters; a total such as 3 new comments plus 2 new messages giving 5 must be
 * computed by the caller from the individual getters.
 */
public class Notification implements Serializable {
    private int newReceivedCommentsNumber;
    private int newReceivedMessagesNumber;
    private int newReportsNumber;
    private int newTopicRequestsNumber;
    //新的提现请求条数
    private int newWithdrawalRequestsNumber;
    private int newFeedbacksNumber;
    private int newReceivedAtNumber;
    /**
     * Kept apart from newTopicRequestsNumber and newWithdrawalRequestsNumber; each request counter
     * is read and written on its own.
     */
    private int newReceivedRequestsNumber;

    public int getNewReceivedCommentsNumber() {
        return newReceivedCommentsNumber;
    }

    public void setNewReceivedCommentsNumber(int newReceivedCommentsNumber) {
        this.newReceivedCommentsNumber = newReceivedCommentsNumber;
    }

    public int getNewReceivedMessagesNumber() {
        return newReceivedMessagesNumber;
    }

    public void setNewReceivedMessagesNumber(int newReceivedMessagesNumber) {
        this.newReceivedMessagesNumber = newReceivedMessagesNumber;
    }

    public int getNewReportsNumber() {
        return newReportsNumber;
    }

    public void setNewReportsNumber(int newReportsNumber) {
        this.newReportsNumber = newReportsNumber;
    }

    public int getNewTopicRequestsNumber() {
        return newTopicRequestsNumber;
    }

    public void setNewTopicRequestsNumber(int newTopicRequestsNumber) {
        this.newTopicRequestsNumber = newTopicRequestsNumber;
    }

    public int getNewReceivedAtNumber() {
        return newReceivedAtNumber;
    }

    public void setNewReceivedAtNumber(int newReceivedAtNumber) {
        this.newReceivedAtNumber = newReceivedAtNumber;
    }

    public int getNewReceivedRequestsNumber() {
        return newReceivedRequestsNumber;
    }

    public void setNewReceivedRequestsNumber(int newReceivedRequestsNumber) {
        this.newReceivedRequestsNumber = newReceivedRequestsNumber;
    }

    public int getNewWithdrawalRequestsNumber() {
        return newWithdrawalRequestsNumber;
    }

    public void setNewWithdrawalRequestsNumber(int newWithdrawalRequestsNumber) {
        this.newWithdrawalRequestsNumber = newWithdrawalRequestsNumber;
    }

    public int getNewFeedbacksNumber() {
        return newFeedbacksNumber;
    }

    public void setNewFeedbacksNumber(int newFeedbacksNumber) {
        this.newFeedbacksNumber = newFeedbacksNumber;
    }
}
