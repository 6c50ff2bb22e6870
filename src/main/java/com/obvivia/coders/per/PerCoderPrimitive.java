package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * Encodes and decodes the values of one kind of type in ALIGNED PER.
**/
abstract class PerCoderPrimitive {
/**
 * @return the number of bits written, padding included.
**/
    abstract int encode(PerCoder coder, AbstractData data, TypeInfo type,
        OutputBitStream stream) throws EncoderException;

/**
 * Decodes a value into data and returns it.
**/
    abstract AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData data,
        TypeInfo type) throws DecoderException;
}
