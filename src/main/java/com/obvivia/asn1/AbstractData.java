package com.obvivia.asn1;

import java.io.Serializable;

/**
 * Base of every ASN.1 value. Values are serializable so that they can pass through an
 * {@link ObjectStorage}.
**/
public abstract class AbstractData implements Serializable {
/**
 * Releases what the value holds; a plain value holds nothing.
**/
    public void delete() {
    }
}
