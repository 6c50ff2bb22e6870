package com.obvivia.metadata;

/**
 * A size constraint: optional lower and upper bounds, and whether it is extensible.
**/
public class Bounds {
    private final Long mLowerBound;
    private final Long mUpperBound;
    private final boolean mExtensible;

/**
 * A null bound is absent; extensible tells whether the constraint has "...".
**/
    public Bounds(Long lowerBound, Long upperBound, boolean extensible) {
        mLowerBound = lowerBound;
        mUpperBound = upperBound;
        mExtensible = extensible;
    }

    public boolean hasLowerBound() {
        return mLowerBound != null;
    }

    public long getLowerBound() {
        return mLowerBound;
    }

    public boolean hasUpperBound() {
        return mUpperBound != null;
    }

    public long getUpperBound() {
        return mUpperBound;
    }

    public boolean isExtensible() {
        return mExtensible;
    }
}
