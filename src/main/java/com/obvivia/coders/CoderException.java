package com.obvivia.coders;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Base of the encoder and decoder exceptions: an error kind, its message and an optional detail.
**/
public abstract class CoderException extends Exception {
    private final ExceptionDescriptor mDescriptor;

    protected CoderException(ExceptionDescriptor descriptor, Throwable cause, String detail) {
        super(detail == null ? descriptor.getMessage() : descriptor.getMessage() + ": " + detail,
            cause);
        mDescriptor = descriptor;
    }

    public ExceptionDescriptor getDescriptor() {
        return mDescriptor;
    }
}
