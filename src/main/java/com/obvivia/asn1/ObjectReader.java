/*
 * Reads records in the writer's format: a 4-byte length, then that many bytes, each deserialized
 * with its own ObjectInputStream.
 */
package com.obvivia.asn1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back, in order, the objects of an {@link ObjectStorage}.
**/
public class ObjectReader {
    private final DataInputStream mIn;

    ObjectReader(DataInputStream in) {
        mIn = in;
    }

    public Object readObject() throws IOException, ClassNotFoundException {
        // At the end of the file readInt throws EOFException, so callers read only as many records
        // as the storage's count.
        byte[] record = new byte[mIn.readInt()];
        mIn.readFully(record);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(record))) {
            return in.readObject();
        }
    }

    public void close() throws IOException {
        mIn.close();
    }
}
