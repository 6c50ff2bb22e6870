package com.obvivia.coders;

import com.obvivia.util.ExceptionDescriptor;

/**
 * An error while encoding a value.
**/
public class EncoderException extends CoderException {
    public EncoderException(ExceptionDescriptor descriptor, Throwable cause) {
        super(descriptor, cause, null);
    }

    public EncoderException(ExceptionDescriptor descriptor, Throwable cause, String detail) {
        super(descriptor, cause, detail);
    }

/**
 * Returns the exception itself when it is an EncoderException, else a new one with it as cause.
**/
    public static EncoderException wrapException(Exception e) {
        if (e instanceof EncoderException) {
            return (EncoderException)e;
        }
        return new EncoderException(ExceptionDescriptor._unexpectedException, e, e.toString());
    }
}
