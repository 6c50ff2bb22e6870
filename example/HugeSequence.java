/*
 * Reads whitespace-separated longs from standard input into a temporary object storage and wraps
 * it as a container of INTEGER elements. It encodes the container against a SEQUENCE OF type with
 * an extensible size of 1 to 10, prints the encoding as upper-case hex, decodes it into a fresh
 * container and prints the elements separated by spaces. A coder error prints only its message.
 */
import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.coders.CoderException;
import com.obvivia.coders.per.PerCoder;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HexFormat;
import java.util.Scanner;

/**
 * Reads integers from standard input, encodes them as a SEQUENCE (SIZE(1..10, ...)) OF INTEGER
 * in ALIGNED PER, prints the encoding in hex, decodes it and prints the elements.
 * The option -trace prints the trace records.
**/
public class HugeSequence {
    static class Integers extends HugeContainer {
        @Override
        public AbstractData createInstance() {
            return new INTEGER();
        }
    }

    public static void main(String[] args) throws Exception {
        ASN1Project project = new ASN1Project();
        project.addType("INTEGER", new TypeInfo());
        // The element type is given by name, so it must match the name registered above, because
        // ContainerInfo looks it up in the project.
        ContainerInfo type = new ContainerInfo(new Bounds(1L, 10L, true), "INTEGER", project);

        ObjectStorage storage = new ObjectStorage();
        ObjectWriter writer = storage.getWriter(false);
        Scanner in = new Scanner(System.in);
        // Reading stops at the first token that is not a long, or at the end of input; anything
        // after it is ignored.
        while (in.hasNextLong()) {
            writer.writeObject(new INTEGER(in.nextLong()));
        }
        // Closing the writer is what settles the storage's count; until then getSize returns -1,
        // and the tests expect encoding such a value to fail.
        writer.close();
        Integers value = new Integers();
        value.setValue(storage);

        PerCoder coder = new PerCoder(project);
        // Tracing is on only when the first argument is exactly "-trace".
        coder.enableTracing(args.length > 0 && args[0].equals("-trace"));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            coder.encode(value, type, out);
            System.out.println(HexFormat.of().withUpperCase().formatHex(out.toByteArray()));

            Integers decoded = new Integers();
            coder.decode(new ByteArrayInputStream(out.toByteArray()), decoded, type);
            ObjectReader reader = decoded.objectStorageValue().getReader();
            StringBuilder elements = new StringBuilder();
            // getSize is the count that decoding left in the new storage, and the reader returns
            // the records in the order they were written.
            for (int i = 0; i < decoded.getSize(); i++) {
                elements.append(i > 0 ? " " : "").append(((INTEGER)reader.readObject()).longValue());
            }
            reader.close();
            System.out.println(elements);
        }
        catch (CoderException e) {
            // The message is the descriptor's text, followed by ": detail" when a detail was
            // given.
            System.out.println(e.getMessage());
        }
    }
}
