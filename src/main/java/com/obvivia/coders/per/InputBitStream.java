package com.obvivia.coders.per;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bits, most significant first, from an input stream.
**/
final class InputBitStream {
    private final InputStream mIn;
    private int mOctet;
    private int mBits;

    InputBitStream(InputStream in) {
        mIn = in;
    }

    boolean readBit() throws IOException {
        return readBits(1) == 1;
    }

/**
 * Reads n bits as an unsigned number.
**/
    long readBits(int n) throws IOException {
        long value = 0;
        for (int i = 0; i < n; i++) {
            if (mBits == 0) {
                mOctet = mIn.read();
                if (mOctet < 0) {
                    throw new EOFException();
                }
                mBits = 8;
            }
            value = (value << 1) | ((mOctet >> --mBits) & 1);
        }
        return value;
    }

/**
 * Skips the padding bits up to the next octet boundary.
**/
    void align() {
        mBits = 0;
    }
}
