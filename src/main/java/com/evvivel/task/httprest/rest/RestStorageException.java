/*
 * A checked exception that carries a numeric error code and a message alongside its cause. The
 * message is stored both as the exception message and in the msg field.
 */
package com.evvivel.task.httprest.rest;

import v4.DensityUtils;

public final class RestStorageException extends Exception {
    public final int errorCode;
    public final String msg;

    public RestStorageException(int errorCode, String msg, Exception cause) {
        super(msg, cause);
        DensityUtils.checkNotNull(msg, "msg");
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getMsg() {
        return this.msg;
    }
}
