package com.obvivia.asn1;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes objects to an {@link ObjectStorage}, each as a length-prefixed serialized record.
**/
public class ObjectWriter {
    private final ObjectStorage mStorage;
    private final DataOutputStream mOut;
    private int mCount;

    ObjectWriter(ObjectStorage storage, DataOutputStream out, int count) {
        mStorage = storage;
        mOut = out;
        mCount = count;
    }

    public void writeObject(Object object) throws IOException {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(record)) {
            out.writeObject(object);
        }
        mOut.writeInt(record.size());
        record.writeTo(mOut);
        mCount++;
    }

/**
 * Closes the file and settles the storage's count.
**/
    public void close() throws IOException {
        mOut.close();
        mStorage.setSize(mCount);
    }
}
