/*
 * Tests the PER coder on SEQUENCE OF INTEGER values held in object storage. It checks exact
 * encodings for root, extension and fragmented sizes, round trips, trace output, each length
 * determinant form, the 64K fragment cap, and the error kinds for sizes outside the bounds,
 * unknown sizes and truncated input. The helpers build a storage-backed container, encode it to
 * bytes and decode bytes back into a long array.
 */
package com.obvivia.coders.per;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.coders.CoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HexFormat;
import java.util.stream.LongStream;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class PerCoderTest {
    static class Integers extends HugeContainer {
        @Override
        public AbstractData createInstance() {
            return new INTEGER();
        }
    }

    private final ASN1Project project = new ASN1Project();
    private final PerCoder coder = new PerCoder(project);
    private final ContainerInfo example = type(1L, 10L, true);
    private final ContainerInfo unbounded = new ContainerInfo(null, "INTEGER", project);
    /**
     * 20000 elements are more than one 16384-element fragment, so they split into fragments of
     * 16384 and 3616.
     */
    private final long[] many = LongStream.rangeClosed(1, 20000).toArray();

    {
        // This runs after the field initializers, which works because ContainerInfo resolves
        // "INTEGER" only when it is used.
        project.addType("INTEGER", new TypeInfo());
    }

    private ContainerInfo type(Long lb, Long ub, boolean extensible) {
        return new ContainerInfo(new Bounds(lb, ub, extensible), "INTEGER", project);
    }

    private static Integers value(long... elements) throws Exception {
        ObjectStorage storage = new ObjectStorage();
        ObjectWriter writer = storage.getWriter(false);
        for (long element : elements) {
            writer.writeObject(new INTEGER(element));
        }
        // Without close the count would stay -1.
        writer.close();
        Integers value = new Integers();
        value.setValue(storage);
        return value;
    }

    private byte[] encode(ContainerInfo type, long... elements) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value(elements), type, out);
        return out.toByteArray();
    }

    private long[] decode(ContainerInfo type, byte[] encoding) throws Exception {
        Integers value = new Integers();
        coder.decode(new ByteArrayInputStream(encoding), value, type);
        long[] elements = new long[value.getSize()];
        ObjectReader reader = value.objectStorageValue().getReader();
        for (int i = 0; i < elements.length; i++) {
            elements[i] = ((INTEGER)reader.readObject()).longValue();
        }
        reader.close();
        return elements;
    }

    private static void assertFails(ExceptionDescriptor expected, ThrowingRunnable job) {
        // The check is on the descriptor, not on the message text.
        assertEquals(expected, assertThrows(CoderException.class, job).getDescriptor());
    }

    @Test
    public void encodesRootExtensionAndFragmentedValues() throws Exception {
        // 0x10 is an extension bit of 0, then the 4-bit value 3 - 1 = 2 for a range of 10, then
        // padding; each element follows as a length of 1 and its octet.
        assertArrayEquals(new byte[] {0x10, 1, 1, 1, 2, 1, 3}, encode(example, 1, 2, 3));
        byte[] extension = encode(example, LongStream.rangeClosed(1, 11).toArray());
        // 11 is outside the root, so 0x80 is an extension bit of 1 plus padding, then an
        // unconstrained length 0B, then the first element 01 01.
        assertEquals("800B0101", HexFormat.of().formatHex(extension, 0, 4).toUpperCase());
        // 127 values take two octets, the rest of the first fragment three.
        String fragmented = HexFormat.of().formatHex(encode(example, many)).toUpperCase();
        // C1 is a fragment header for 1 × 16384 elements.
        assertEquals("80C1", fragmented.substring(0, 4));
        // Hex offsets count 2 characters per octet; the second header 8E20 is the two-octet form
        // of the remaining 3616 = 0x0E20.
        int rest = 2 * (2 + 127 * 2 + (16384 - 127) * 3);
        assertEquals("8E20", fragmented.substring(rest, rest + 4));
    }

    @Test
    public void decodesWhatWasEncoded() throws Exception {
        assertArrayEquals(many, decode(example, encode(example, many)));
    }

    @Test
    public void tracesEachFragmentBothWays() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        coder.enableTracing(true);
        // An auto-flushing stream captures each trace record as it is printed.
        System.setOut(new PrintStream(printed, true));
        try {
            decode(example, encode(example, many));
        }
        finally {
            System.setOut(stdout);
        }
        String fragments = "length = 16384, fragment 1, extension value, octet aligned\n" +
            "length = 3616, fragment 2, extension value, octet aligned\n";
        // Encoding and decoding each print the same two records; carriage returns are stripped so
        // platform line endings do not matter.
        assertEquals(fragments + fragments, printed.toString().replace("\r", ""));
    }

    @Test
    public void codesEachLengthDeterminantForm() throws Exception {
        long[] elements = {-129, 0, 300};
        String values = "02FF7F010002012C";
        // For 3 elements: a range of 1 needs 0 bits, so 00 is only the extension bit and padding;
        // a range of 256 gives one aligned octet 02; a range of 1000 gives two aligned octets
        // 0002; an upper bound of 65536 or no bounds gives the unconstrained 03, with no extension
        // bit when the constraint is not extensible.
        ContainerInfo[] types = {type(3L, 3L, true), type(1L, 256L, true), type(1L, 1000L, true),
            type(0L, 65536L, false), unbounded};
        String[] determinants = {"00", "0002", "000002", "03", "03"};
        for (int i = 0; i < types.length; i++) {
            byte[] expected = HexFormat.of().parseHex(determinants[i] + values);
            assertArrayEquals(expected, encode(types[i], elements));
            assertArrayEquals(elements, decode(types[i], expected));
        }
    }

    @Test
    public void capsFragmentsAt64KAndEndsAWholeNumberOfThemWithAnEmptyOne() throws Exception {
        // 81920 zero elements, each encoded as the two octets 01 00.
        long[] elements = new long[5 * 16384];
        byte[] encoding = encode(unbounded, elements);
        // C4 is the largest fragment, 4 × 16384 elements.
        assertEquals((byte)0xC4, encoding[0]);
        // After 65536 elements of 2 octets each comes C1, for the last 16384.
        assertEquals((byte)0xC1, encoding[1 + 4 * 16384 * 2]);
        // Nothing is left after the whole fragments, so the encoding ends with an empty length
        // octet 00.
        assertEquals(0, encoding[encoding.length - 1]);
        assertArrayEquals(elements, decode(unbounded, encoding));
    }

    @Test
    public void rejectsSizesOutsideTheBounds() throws Exception {
        ContainerInfo oneToTen = type(1L, 10L, false);
        // Zero elements are below the lower bound of 1.
        assertFails(ExceptionDescriptor._sizeConstraint, () -> encode(oneToTen));
        assertFails(ExceptionDescriptor._sizeConstraint, () -> encode(oneToTen, new long[11]));
        // A 4-bit length of 15 means 16 elements.
        assertFails(ExceptionDescriptor._sizeConstraint, () -> decode(oneToTen, new byte[] {-16}));
        byte[] three = encode(unbounded, 1, 2, 3);
        // The value decodes with size 3, which is below the lower bound of 5.
        assertFails(ExceptionDescriptor._sizeConstraint, () -> decode(type(5L, null, false), three));
    }

    @Test
    public void rejectsUnknownSizesAndTruncatedInput() throws Exception {
        Integers unknown = value(1);
        // Opening a writer sets the count back to -1, so the size is unknown.
        unknown.objectStorageValue().getWriter(false);
        assertFails(ExceptionDescriptor._indef_len_VIF,
            () -> coder.encode(unknown, example, new ByteArrayOutputStream()));
        // 0x10 promises 3 elements, but only the first, 01 01, is present, so reading runs out of
        // input.
        assertFails(ExceptionDescriptor._unexpectedException,
            () -> decode(example, new byte[] {0x10, 1, 1}));
    }
}
