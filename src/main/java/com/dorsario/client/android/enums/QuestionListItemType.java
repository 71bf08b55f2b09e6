/*
 * Which question list an item appears in: the home list or the user's own questions.
 */
package com.dorsario.client.android.enums;

public enum QuestionListItemType{HOME, MYQUESTIONS}
