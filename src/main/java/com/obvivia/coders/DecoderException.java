package com.obvivia.coders;

import com.obvivia.util.ExceptionDescriptor;

/**
 * An error while decoding a value.
**/
public class DecoderException extends CoderException {
    public DecoderException(ExceptionDescriptor descriptor, Throwable cause) {
        super(descriptor, cause, null);
    }

    public DecoderException(ExceptionDescriptor descriptor, Throwable cause, String detail) {
        super(descriptor, cause, detail);
    }

/**
 * Returns the exception itself when it is a DecoderException, else a new one with it as cause.
**/
    public static DecoderException wrapException(Exception e) {
        if (e instanceof DecoderException) {
            return (DecoderException)e;
        }
        return new DecoderException(ExceptionDescriptor._unexpectedException, e, e.toString());
    }
}
