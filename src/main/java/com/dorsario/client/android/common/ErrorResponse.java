/*
 * Defines the numeric error codes and a mutable code-and-message pair describing one error. Every
 * code is ERROR_BASE plus a fixed offset, so the values run from 8001 to 8047, with the
 * internal-error code set apart at 8100. An instance carries one code and its text, filled either
 * through the two-argument constructor or through the no-argument constructor followed by the
 * setters.
 */
package com.dorsario.client.android.common;

public class ErrorResponse {
    /**
     * Anchor for every code below, so changing it shifts them all together; with 8000,
     * ERROR_BAD_VERIFICATION_CODE is 8001 and ERROR_OUT_OF_BALANCE is 8047.
     */
    public static final int ERROR_BASE = 8000;
    public static final int ERROR_BAD_VERIFICATION_CODE = ERROR_BASE + 1;
    public static final int ERROR_MOBILE_NUMBER_USED = ERROR_BASE + 2;
    public static final int ERROR_WRONG_USERNAME_OR_PASSWORD = ERROR_BASE + 3;
    public static final int ERROR_USER_NOT_FOUND = ERROR_BASE + 4;
    public static final int ERROR_MOBILE_NUMBER_INVALID = ERROR_BASE + 5;
    public static final int ERROR_LOGIN_REQUIRED = ERROR_BASE + 6;
    public static final int ERROR_POST_NOT_FOUND = ERROR_BASE + 7;
    public static final int ERROR_BAD_DB_ACCESS = ERROR_BASE + 8;
    public static final int ERROR_POST_REMOVE_FAILED = ERROR_BASE + 9;
    public static final int ERROR_VERIFICATION_CODE_MISMATCH = ERROR_BASE + 10;
    public static final int ERROR_UPVOTE_HANDLE_FAILED = ERROR_BASE + 11;
    public static final int ERROR_ADD_COMMENT_FAILED = ERROR_BASE + 12;
    public static final int ERROR_ADD_POST_FAILED = ERROR_BASE + 13;
    public static final int ERROR_PERMISSION_DENIED = ERROR_BASE + 14;
    public static final int ERROR_SEND_VERIFICATION_CODE_FAILED = ERROR_BASE + 15;

    /**
     * The blank lines only group the codes; the offsets keep counting up by one, from 16 here to
     * 47 at the end.
     */
    public static final int ERROR_INVALID_OPERATION = ERROR_BASE + 16;
    public static final int ERROR_BAD_PARAM = ERROR_BASE + 17;

    public static final int ERROR_JEDIS_CONNECTION = ERROR_BASE + 18;
    public static final int ERROR_CREDENTIALS_EXPIRED = ERROR_BASE + 19;

    public static final int ERROR_COMMENT_NOT_FOUND = ERROR_BASE + 20;
    public static final int ERROR_TREASURE_NOT_FOUND = ERROR_BASE + 21;

    public static final int ERROR_ADD_MESSAGE_FAILED = ERROR_BASE + 22;
    public static final int ERROR_MESSAGE_NOT_FOUND = ERROR_BASE + 23;

    public static final int ERROR_REPORT_EXIST = ERROR_BASE + 24;
    public static final int ERROR_MUTED = ERROR_BASE + 25;

    public static final int ERROR_TOPIC_NAME_EXISTS = ERROR_BASE + 26;
    public static final int ERROR_TOPIC_UNDER_CHECK = ERROR_BASE + 27;
    public static final int ERROR_TOPIC_NOT_FOUND = ERROR_BASE + 28;
    public static final int ERROR_TOPIC_NAME_UNNORMAL = ERROR_BASE + 29;
    public static final int ERROR_TOPIC_FAMILIARED = ERROR_BASE + 30;
    public static final int ERROR_TOPIC_FOLLOWED = ERROR_BASE + 31;
    public static final int ERROR_QUESTION_NOT_FOUND = ERROR_BASE + 32;
    public static final int ERROR_TREASURE_EXCESS = ERROR_BASE + 33;
    public static final int ERROR_AT_EXIST = ERROR_BASE + 34;
    public static final int ERROR_AT_PARTLY_SUCCEED = ERROR_BASE + 35;
    public static final int ERROR_OPERATION_FAILED = ERROR_BASE + 36;
    public static final int ERROR_REQUEST_EXIST = ERROR_BASE + 37;
    public static final int ERROR_POST_NUMBER_EXCEED = ERROR_BASE + 38;
    public static final int ERROR_WITHDRAWAL_IN_PROCESS = ERROR_BASE + 39;
    public static final int ERROR_NAME_UNALLOWED = ERROR_BASE + 40;
    public static final int ERROR_VCODE_EXCESS = ERROR_BASE + 41;
    public static final int ERROR_PASSWD_LOGIN_FAILURE_EXCESS = ERROR_BASE + 42;

    public static final int ERROR_TOO_MANY_POSTS_IN_SRC_TOPIC_FOR_MERGE = ERROR_BASE + 43;
    public static final int ERROR_USER_DISABLED = ERROR_BASE + 44;
    public static final int ERROR_INVALID_IMG_TYPE = ERROR_BASE + 45;
    public static final int ERROR_SELF_VOTE_DISALLOWED = ERROR_BASE + 46;
    public static final int ERROR_OUT_OF_BALANCE = ERROR_BASE + 47;

    /**
     * Offset 100 gives 8100, which leaves 8048 through 8099 unassigned between the last sequential
     * code and this one.
     */
    public static final int ERROR_INTERNAL_ERROR = ERROR_BASE + 100;

    /**
     * Holds a code from the constants above, though nothing here restricts it to them; it is 0
     * until it is set.
     */
    private int code;
    /**
     * Text that goes with the code; it is null when the no-argument constructor is used and
     * setMessage has not been called.
     */
    private String message;


    /**
     * Leaves code at 0 and message at null, so the object can be built empty and filled through
     * the setters.
     */
    public ErrorResponse() {
    }

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
