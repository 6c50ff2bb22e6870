/*
 * Encodes and decodes the non-container values, using one shared instance. The value goes out as
 * the fewest two's complement octets of its long, after an unconstrained length determinant;
 * decoding reverses this. Every failure reaches the caller as a coder exception.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import java.math.BigInteger;

/**
 * Encodes and decodes an unconstrained INTEGER: a length determinant of the octet count, then
 * the value in the fewest two's complement octets.
**/
final class PerInteger extends PerCoderPrimitive {
    static PerCoderPrimitive c_primitive = new PerInteger();

    static PerCoderPrimitive getInstance() {
        return c_primitive;
    }

    @Override
    int encode(PerCoder coder, AbstractData data, TypeInfo type, OutputBitStream stream)
        throws EncoderException {
        try {
            // For example, -129 gives FF 7F, 0 gives 00 and 300 gives 01 2C, as the tests expect.
            byte[] octets = BigInteger.valueOf(((INTEGER)data).longValue()).toByteArray();
            // A long needs at most 8 octets, so the determinant is always the aligned one-octet
            // form.
            int bits = coder.encodeLengthDeterminant(octets.length, stream);
            for (byte octet : octets) {
                // writeBits keeps only the low 8 bits of the sign-extended byte.
                stream.writeBits(octet, 8);
            }
            return bits + 8 * octets.length;
        }
        catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    @Override
    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData data, TypeInfo type)
        throws DecoderException {
        try {
            // Passing -1 says there was no fragment before.
            byte[] octets = new byte[coder.decodeLengthDeterminant(stream, -1)];
            for (int i = 0; i < octets.length; i++) {
                // Casting to byte keeps the 8 bits read, so the sign comes back when BigInteger
                // reads the array.
                octets[i] = (byte)stream.readBits(8);
            }
            ((INTEGER)data).setValue(new BigInteger(octets).longValue());
            return data;
        }
        catch (Exception e) {
            // Stream errors such as EOFException become _unexpectedException, with the error's
            // text as the detail.
            throw DecoderException.wrapException(e);
        }
    }
}
