package com.obvivia.util;

/**
 * The kinds of coder errors, with their message text.
**/
public enum ExceptionDescriptor {
    _indef_len_VIF("an indefinite length is not allowed for this value"),
    _sizeConstraint("size constraint violated"),
    _unexpectedException("unexpected exception");

    private final String mMessage;

    ExceptionDescriptor(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
