/*
 * Checked exception that carries a numeric error code alongside its message and cause, exposing
 * both through public fields and getters.
 */
package com.evvivel.task.firebase.rest;

public final class RestStorageException extends Exception {
    public final int errorCode;
    public final String message;

    public RestStorageException(int errorCode, String msg, Exception cause) {
        super(msg, cause);
        this.errorCode = errorCode;
        this.message = msg;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getMsg() {
        return this.message;
    }
}
