package com.obvivia.coders.per;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ALIGNED PER coder (ITU-T X.691) of the types of a project.
**/
public class PerCoder {
    private static final int FRAGMENT_UNIT = 16384;
    private final ASN1Project mProject;
    private boolean mTracing;
    private boolean mMoreFragments;
    private int mFragmentLength;

    public PerCoder(ASN1Project project) {
        mProject = project;
    }

/**
 * Turns printing the trace records to standard output on or off.
**/
    public void enableTracing(boolean enable) {
        mTracing = enable;
    }

/**
 * Encodes a value of the type, padded to full octets.
**/
    public int encode(AbstractData data, TypeInfo type, OutputStream out)
        throws EncoderException {
        OutputBitStream stream = new OutputBitStream(out);
        int bits = encodeType(data, type, null, 0, stream);
        try {
            return bits + stream.align();
        }
        catch (IOException e) {
            throw EncoderException.wrapException(e);
        }
    }

/**
 * Decodes a value of the type into data and returns it.
**/
    public AbstractData decode(InputStream in, AbstractData data, TypeInfo type)
        throws DecoderException {
        return decodeType(new InputBitStream(in), data, type, null, 0);
    }

    ASN1Project getProject() {
        return mProject;
    }

/**
 * Encodes a value with the primitive of its kind; name (or null) and index label it.
**/
    int encodeType(AbstractData data, TypeInfo type, String name, int index,
        OutputBitStream stream) throws EncoderException {
        return primitive(data).encode(this, data, type, stream);
    }

/**
 * Decodes a value with the primitive of its kind; name (or null) and index label it.
**/
    AbstractData decodeType(InputBitStream stream, AbstractData data, TypeInfo type,
        String name, int index) throws DecoderException {
        return primitive(data).decode(this, stream, data, type);
    }

    private static PerCoderPrimitive primitive(AbstractData data) {
        return data instanceof HugeContainer ? PerHugeSequenceOf.getInstance() :
            PerInteger.getInstance();
    }

/**
 * Encodes an unconstrained length determinant; from 16K on, a header of m * 16K, m up to 4.
 * Like each encode method, it returns the bits written, padding included.
**/
    int encodeLengthDeterminant(int n, OutputBitStream stream) throws IOException {
        int bits = stream.align();
        mMoreFragments = n >= FRAGMENT_UNIT;
        if (n < 128) {
            stream.writeBits(n, 8);
            return bits + 8;
        }
        if (n < FRAGMENT_UNIT) {
            stream.writeBits(0x8000 | n, 16);
            return bits + 16;
        }
        int m = Math.min(n / FRAGMENT_UNIT, 4);
        mFragmentLength = m * FRAGMENT_UNIT;
        stream.writeBits(0xC0 | m, 8);
        return bits + 8;
    }

/**
 * Decodes an unconstrained length determinant.
 * @param previous -1, or the length of the fragment before.
 * @return the length, or the fragment's length when more fragments follow.
**/
    int decodeLengthDeterminant(InputBitStream stream, int previous) throws IOException {
        stream.align();
        int octet = (int)stream.readBits(8);
        mMoreFragments = (octet & 0xC0) == 0xC0;
        if ((octet & 0x80) == 0) {
            return octet;
        }
        if (!mMoreFragments) {
            return (octet & 0x3F) << 8 | (int)stream.readBits(8);
        }
        mFragmentLength = (octet & 0x3F) * FRAGMENT_UNIT;
        return mFragmentLength;
    }

/**
 * Encodes a length determinant constrained to lb..ub; from 64K on, the unconstrained form.
**/
    int encodeLengthDeterminant(int n, int lb, int ub, OutputBitStream stream)
        throws IOException {
        if (ub >= 65536) {
            return encodeLengthDeterminant(n, stream);
        }
        mMoreFragments = false;
        int range = ub - lb + 1;
        int width = fieldWidth(range);
        int bits = range > 255 ? stream.align() : 0;
        stream.writeBits(n - lb, width);
        return bits + width;
    }

/**
 * Decodes a length determinant constrained to lb..ub.
**/
    int decodeLengthDeterminant(InputBitStream stream, int lb, int ub) throws IOException {
        if (ub >= 65536) {
            return decodeLengthDeterminant(stream, -1);
        }
        mMoreFragments = false;
        int range = ub - lb + 1;
        if (range > 255) {
            stream.align();
        }
        return lb + (int)stream.readBits(fieldWidth(range));
    }

/**
 * Gives the bits of a constrained whole number: a bit-field up to 255 values, else aligned octets.
**/
    private static int fieldWidth(int range) {
        if (range <= 255) {
            return 32 - Integer.numberOfLeadingZeros(range - 1);
        }
        return range == 256 ? 8 : 16;
    }

/**
 * Tells whether the last length determinant was a fragment header, of fragmentLength().
**/
    boolean moreFragments() {
        return mMoreFragments;
    }

    int fragmentLength() {
        return mFragmentLength;
    }

    boolean tracingEnabled() {
        return mTracing;
    }

    void trace(PerTraceContainer record) {
        System.out.println(record);
    }

/**
 * Allocates a new storage for a container; kind 2, an object storage, is the only one.
**/
    Object allocate(HugeContainer container, int kind) throws IOException {
        return new ObjectStorage();
    }
}
