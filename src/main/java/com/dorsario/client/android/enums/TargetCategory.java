/*
 * Kinds of content an action can target: post, answer, comment, message or question.
 */
package com.dorsario.client.android.enums;

import java.io.Serializable;

public enum TargetCategory implements Serializable {
    POST,
    ANSWER,
    COMMENT,
    MESSAGE,
    QUESTION
}
