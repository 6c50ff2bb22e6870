package com.obvivia.coders.per;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bits, most significant first, to an output stream, an octet at a time.
**/
final class OutputBitStream {
    private final OutputStream mOut;
    private int mOctet;
    private int mBits;

    OutputBitStream(OutputStream out) {
        mOut = out;
    }

    void writeBit(boolean bit) throws IOException {
        writeBits(bit ? 1 : 0, 1);
    }

/**
 * Writes the low n bits of value.
**/
    void writeBits(long value, int n) throws IOException {
        for (int i = n - 1; i >= 0; i--) {
            mOctet = (mOctet << 1) | (int)((value >>> i) & 1);
            if (++mBits == 8) {
                mOut.write(mOctet);
                mOctet = 0;
                mBits = 0;
            }
        }
    }

/**
 * Pads with zero bits to the next octet boundary.
 * @return the number of padding bits.
**/
    int align() throws IOException {
        int padding = (8 - mBits) % 8;
        writeBits(0, padding);
        return padding;
    }
}
