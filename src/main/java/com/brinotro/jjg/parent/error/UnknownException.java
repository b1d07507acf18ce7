/*
 * Reports failures under fixed code 50000, with or without a cause.
 */
package com.brinotro.jjg.parent.error;

public final class UnknownException extends ErrorCodeException {

    public UnknownException() {
        super(50000);
    }

    public UnknownException(Throwable cause) {
        super(50000, cause);
    }
}
