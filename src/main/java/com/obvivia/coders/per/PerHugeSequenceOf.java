/*
 * Encodes and decodes a PER sequence-of whose elements are streamed through object storage rather
 * than held in memory. The encoder first writes an optional extension bit and a length
 * determinant. It then reads elements one at a time from the storage reader and writes each one,
 * adding a new length determinant between fragments. The decoder mirrors this: it reads the same
 * prefix, then decodes each element and writes it to a fresh storage writer, checking the size
 * bounds along the way. Both methods close their reader or writer exactly once, and every failure
 * is wrapped in the coder's own exception type.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * This class is used to implement encoding and decoding for a huge PER sequence-of type.
**/
final class PerHugeSequenceOf extends PerBoundedVector {
    /**
     * Shared stateless instance that getInstance hands out, so all callers use the same primitive.
     */
    static PerCoderPrimitive c_primitive = new PerHugeSequenceOf();

/**
 * Gets an instance of this primitive decoder.
 * @return a reference to an instance of this primitive decoder.
 *
**/
    static PerCoderPrimitive getInstance() {
        return c_primitive;
    }
/**********************************************************************************************
* encode - encodes a huge sequence-of value.
***********************************************************************************************/
    @Override
    int encode(PerCoder coder, AbstractData data,
        TypeInfo type, OutputBitStream stream)
        throws EncoderException {
        ObjectReader reader = null;
        int bits;
        try {
            // A value or type of the wrong class fails these casts, and the catch below rewraps
            // the error as an EncoderException.
            HugeContainer valueContainer = (HugeContainer)data;
            ObjectStorage valueStorage = valueContainer.objectStorageValue();
            ContainerInfo containerInfo = (ContainerInfo)type;
            int size = valueContainer.getSize();
            // A negative size is taken as an indefinite-length value, which this encoder rejects
            // before writing any bits.
            if (size < 0) {
                throw new EncoderException(ExceptionDescriptor._indef_len_VIF, null);
            }
            bits = 0;
    // get extensible and extension status of the type and value
            boolean extensible = typeIsExtensible(containerInfo);
            boolean extension = false;
    // fragment counter for tracing
            int fragments = 1;
    // if the type is extensible, encode the extension bit
            if (extensible) {
                // A size inside the root constraint writes a 0 bit; otherwise a 1 bit is written
                // and the value is coded as an extension with an unconstrained length.
                if (valueIsInExtensionRoot(size, containerInfo)) {
                    stream.writeBit(false);
                }
                else {
                    extension = true;
                    stream.writeBit(true);
                }
                bits++;
            }
    // get constraints and length determinant for octet aligned value
            boolean octetAligned = true;
            if (extension) {
    // encode length determinant for the extension value
                bits += coder.encodeLengthDeterminant(size, stream);
            }
    // if the value is not an extension value and the type is bounded
            else if (containerInfo.isBounded()) {
    // get constraints
                Bounds bounds = containerInfo.getBounds();
                int minimum = 0;
                if (bounds.hasLowerBound()) {
                    minimum = (int)bounds.getLowerBound();
                    if (size < minimum) {
// reports a bound violation as a size constraint exception
                        throw new EncoderException(
                            ExceptionDescriptor._sizeConstraint, null,
                            "number of elements = " + size);
                    }
                }
                int maximum = 0;
                if (bounds.hasUpperBound()) {
                    maximum = (int)bounds.getUpperBound();
                    if (size > maximum) {
// reports a bound violation as a size constraint exception
                        throw new EncoderException(
                            ExceptionDescriptor._sizeConstraint, null,
                            "number of elements = " + size);
                    }
                }
// if upper and lower bound encode length determinant without fragmentation
                if (bounds.hasUpperBound() && bounds.hasLowerBound()) {
// if tracing and the size is fixed below 64K, the trace does not say octet aligned
                    if (coder.tracingEnabled() && minimum == maximum &&
                        maximum < 65536) octetAligned = false;
                    // Both bounds known: for bounds 2..10 and size 5 the determinant is written
                    // relative to the range 2..10.
                    bits += coder.encodeLengthDeterminant(size, minimum, maximum,
                        stream);
                }
    // otherwise encode a length determinant that may be fragmented
                else {
                    bits += coder.encodeLengthDeterminant(size, stream);
                }
            }
    // if type is not bounded, encode length determinant for octet aligned
            else {
                bits += coder.encodeLengthDeterminant(size, stream);
            }
    // get fragment length
            boolean moreFragments = coder.moreFragments();
            // moreFragments is read right after the determinant is written. Without fragmentation
            // the whole size forms a single fragment, so the loop below makes exactly one pass.
            int fragmentLength = moreFragments ? coder.fragmentLength(): size;
    // trace beginning of value
            if (coder.tracingEnabled()) {
                // The first trace records fragment number 1 when more fragments follow and 0 when
                // the value is unfragmented.
                coder.trace(new PerTraceContainer(fragmentLength, moreFragments ? 1 : 0,
                    extensible, extension, octetAligned));
            }
    // return if no elements to encode
            if (size <= 0) {
                // An empty value stops after the length prefix, so no storage reader is ever
                // opened.
                return bits;
            }
            reader = valueStorage.getReader();
            TypeInfo elementType = containerInfo.getElementType();
            
            int index = 0;
            // Each pass writes one fragment and then reduces size. With size 20000 and a first
            // fragment of 16384, the pass writes 16384 elements and leaves 3616. A determinant for
            // 3616 follows, and the next pass writes the rest.
            while (size > 0) {
                for (int i = 0; i < fragmentLength; i++) {
                    AbstractData element = (AbstractData)reader.readObject();
                    // index + i gives each element its position across the whole value, not within
                    // the current fragment.
                    bits = bits + coder.encodeType(element, elementType, null, index + i, stream);
                    // Each element is deleted as soon as it has been encoded, so the loop only
                    // works on the element it has just read.
                    element.delete();
                }
                size = size - fragmentLength;
                if (moreFragments) {
                    index = index + fragmentLength;
                    // The remaining count is written after each full fragment. When it is 0, size
                    // is also 0 and the loop ends.
                    bits = bits + coder.encodeLengthDeterminant(size, stream);
                    moreFragments = coder.moreFragments();
                    fragmentLength = moreFragments ? coder.fragmentLength(): size;
                    if (coder.tracingEnabled()) {
                        // Later fragments are numbered 2, 3 and so on, always traced as octet
                        // aligned.
                        coder.trace(new PerTraceContainer(fragmentLength, ++fragments,
                            extensible, extension, true));
                    }
                }
            }
    // a reader that fails to close is not closed again
            ObjectReader openReader = reader;
            reader = null;
            openReader.close();
        }
        catch (Exception e) {
            if (reader != null) try {
                reader.close();
            } catch (Exception ignore) {}
            // Any failure, including one from close, reaches the caller as an EncoderException
            // after the reader is closed if it is still open.
            throw EncoderException.wrapException(e);
        }
        
        return bits;
    }
/**********************************************************************************************
* decode - decodes a huge sequence-of value.
***********************************************************************************************/
    @Override
    AbstractData decode(PerCoder coder, InputBitStream stream,
        AbstractData data, TypeInfo type)
        throws DecoderException {
        HugeContainer valueContainer = (HugeContainer)data;
        
        ObjectWriter writer = null;
        ObjectStorage storage;
        try {
            ContainerInfo containerInfo = (ContainerInfo)type;
    // get extensible status of the type and extension status of the value
            boolean extensible = typeIsExtensible(containerInfo);
            boolean extension = false;
            if (extensible) {
                // The extension bit is read only for extensible types, matching the encoder, which
                // writes it only in that case.
                extension = stream.readBit();
            }
            int length;
            int minimum = 0;
            int maximum = 0;
            boolean hasMinimum = false;
            boolean hasMaximum = false;
    // if extension value get its length
            boolean octetAligned = true;
            if (extension) {
                // An extension value's length comes from an unconstrained determinant, so the
                // bounds below are not loaded and not checked.
                length = coder.decodeLengthDeterminant(stream, -1);
            }
    // get length from length determinant
            else if (containerInfo.isBounded()) {
// get constraints and length fragment 0
                Bounds bounds = containerInfo.getBounds();
                if (bounds.hasLowerBound()) {
                    minimum = (int)bounds.getLowerBound();
                    hasMinimum = true;
                }
                if (bounds.hasUpperBound()) {
                    maximum = (int)bounds.getUpperBound();
                    hasMaximum = true;
                }
                if (hasMinimum && hasMaximum) {
// if tracing and the size is fixed below 64K, the trace does not say octet aligned
                    if (coder.tracingEnabled() && minimum == maximum &&
                        maximum < 65536) octetAligned = false;
                    // This uses the same constrained form as the encoder when both bounds are
                    // present.
                    length = coder.decodeLengthDeterminant(stream, minimum, maximum);
                }
    // otherwise octet aligned length determinant that may be fragmented
                else {
                    length = coder.decodeLengthDeterminant(stream, -1);
                }
            }
    // type is unbounded, length from octet aligned length determinant
            else {
    // get length fragment 0
                length = coder.decodeLengthDeterminant(stream, -1);
            }
    // get fragmentation and trace value length
            boolean moreFragments = coder.moreFragments();
            int fragment = 1;
            if (coder.tracingEnabled()) {
                coder.trace(new PerTraceContainer(length,
                    moreFragments ? 1 : 0, extensible, extension, octetAligned));
            }
    // allocate storage object
            storage = (ObjectStorage)coder.allocate(valueContainer, 2);
            writer = storage.getWriter(false);
    // decode elements
            int index = 0;
            if (length > 0 || hasMinimum) {
                // The element type is resolved against the coder's project before any element is
                // decoded.
                TypeInfo elementType = containerInfo.getElementType(coder.getProject());
                for (;;) {
    // elements in fragment
                    if (length > 0) {
    // if upper bound, check if constraints are satisfied
                        if (hasMaximum && index + length > maximum) {
                            throw new DecoderException(
                                ExceptionDescriptor._sizeConstraint, null,
                                "length = " + (index + length));
                        }
    // decode present entries
                        for (int i = 0; i < length; i++) {
                            AbstractData element = coder.decodeType(stream,
                                valueContainer.createInstance(), elementType, null, index + i);
                            writer.writeObject(element);
                            element.delete();
                        }
                        index = index + length;
    // get next length if more fragments
                        if (moreFragments) {
                            // Another determinant is read only when the previous one announced
                            // more fragments. A following length of 0 sends the loop to the
                            // closing bound check.
                            length = coder.decodeLengthDeterminant(stream, length);
                            moreFragments = coder.moreFragments();
                            if (coder.tracingEnabled()) {
                                coder.trace(new PerTraceContainer(length, ++fragment,
                                    extensible, extension, true));
                            }
                        }
                        else {
                            // Forcing length to 0 routes the next pass to the else branch, where
                            // the minimum is checked and the loop exits.
                            length = 0;
                        }
                    }
    // no more elements
                    else {
    // if lower bound, check for min constraint
                        if (hasMinimum && index < minimum) {
                            throw new DecoderException(ExceptionDescriptor._sizeConstraint, null,
                                "length = " + index);
                        }
                        break;
                    }
                }
            }
    // a writer that fails to close is not closed again
            ObjectWriter openWriter = writer;
            writer = null;
            openWriter.close();
        }
        catch (Exception e) {
            if (writer != null) try {
                writer.close();
            } catch (Exception ignore) {}
            // The writer is closed if still open, and the error is rethrown as a DecoderException,
            // so setValue below runs only after a successful close.
            throw DecoderException.wrapException(e);
        }
        // The decoded storage becomes the container's value, and the same data object passed in is
        // returned.
        valueContainer.setValue(storage);
        return data;
    }
}
