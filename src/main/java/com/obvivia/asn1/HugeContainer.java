package com.obvivia.asn1;

/**
 * A value whose elements live in an {@link ObjectStorage} instead of memory.
**/
public abstract class HugeContainer extends AbstractData {
    private ObjectStorage mValue;

    public ObjectStorage objectStorageValue() {
        return mValue;
    }

    public void setValue(ObjectStorage value) {
        mValue = value;
    }

/**
 * Gets the number of elements: the storage's count, negative when it is not known.
**/
    public int getSize() {
        return mValue.getSize();
    }

/**
 * Creates a new empty element of this container's element type.
**/
    public abstract AbstractData createInstance();
}
