/*
 * Carries one invitation: who sent it, the question it points to by id and title, the text in msg,
 * and createDate. checked is the only field with a setter, so it is the one value that can change
 * after loading.
 */
package com.dorsario.client.android.entity;

/**
 * An invitation to answer a question.
 */
public class RequestDetail {
    String id;
    String requestorId;
    String requestorName;
    String requestorAvatar;
    String questionId;
    String questionTitle;
    String msg;
    long createDate;
    boolean checked;

    public String getId() {
        return id;
    }

    public String getRequestorId() {
        return requestorId;
    }

    public String getRequestorName() {
        return requestorName;
    }

    public String getRequestorAvatar() {
        return requestorAvatar;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getMsg() {
        return msg;
    }

    public long getCreateDate() {
        return createDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
