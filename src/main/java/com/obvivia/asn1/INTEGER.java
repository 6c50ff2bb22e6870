/*
 * Holds a signed 64-bit value; the no-argument constructor starts at 0, for a decoder to fill
 * through setValue.
 */
package com.obvivia.asn1;

/**
 * An INTEGER value.
**/
public class INTEGER extends AbstractData {
    private long mValue;

    public INTEGER() {
    }

    public INTEGER(long value) {
        mValue = value;
    }

    public long longValue() {
        return mValue;
    }

    public void setValue(long value) {
        mValue = value;
    }
}
