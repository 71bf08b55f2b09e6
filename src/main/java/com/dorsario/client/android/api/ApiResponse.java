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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
