/*
 * Maps type names to their metadata, so that a container type can resolve its element type by name
 * when it is used; registering a name again replaces the earlier type, and an unknown name gives
 * null.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * The types of a specification, by name.
**/
public class ASN1Project {
    private final Map<String, TypeInfo> mTypes = new HashMap<>();

    public void addType(String name, TypeInfo type) {
        mTypes.put(name, type);
    }

    public TypeInfo getTypeInfo(String name) {
        return mTypes.get(name);
    }
}
