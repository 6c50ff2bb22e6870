package com.obvivia.coders.per;

/**
 * One trace record: the length prefix of one fragment of a value.
**/
final class PerTraceContainer {
    private final String mLine;

/**
 * @param fragment the fragment's number from 1, or 0 when the value is not fragmented.
**/
    PerTraceContainer(int length, int fragment, boolean extensible, boolean extension,
        boolean octetAligned) {
        mLine = "length = " + length + (fragment > 0 ? ", fragment " + fragment : "") +
            (extensible ? (extension ? ", extension value" : ", root value") : "") +
            (octetAligned ? ", octet aligned" : "");
    }

    @Override
    public String toString() {
        return mLine;
    }
}
