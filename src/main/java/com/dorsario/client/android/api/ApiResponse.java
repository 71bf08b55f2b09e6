package com.dorsario.client.android.api;

/**
 * The envelope of every answer of the server: code 0 is success, else one of ErrorResponse's codes.
 */
public class ApiResponse<T> {
    int code;
    String message;
    T object;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
