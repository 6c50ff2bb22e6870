package com.obvivia.asn1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Objects serialized one after another into a temporary file, each as its own record, so that
 * memory does not grow with their number.
**/
public class ObjectStorage {
    private final File mFile;
    private int mSize = -1;

    public ObjectStorage() throws IOException {
        mFile = File.createTempFile("objects", ".tmp");
        mFile.deleteOnExit();
    }

/**
 * Opens a writer; until it is closed the count is not known.
**/
    public ObjectWriter getWriter(boolean append) throws IOException {
        int count = append ? Math.max(mSize, 0) : 0;
        mSize = -1;
        return new ObjectWriter(this, new DataOutputStream(
            new BufferedOutputStream(new FileOutputStream(mFile, append))), count);
    }

    public ObjectReader getReader() throws IOException {
        return new ObjectReader(new DataInputStream(
            new BufferedInputStream(new FileInputStream(mFile))));
    }

/**
 * Gets the count that the last closed writer left, -1 while a writer is open or before any
 * was closed.
**/
    public int getSize() {
        return mSize;
    }

    void setSize(int size) {
        mSize = size;
    }
}
