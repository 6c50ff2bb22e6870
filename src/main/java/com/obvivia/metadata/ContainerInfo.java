package com.obvivia.metadata;

import com.obvivia.asn1.ASN1Project;

/**
 * Metadata of a SEQUENCE OF type: its size constraint and its element type.
**/
public class ContainerInfo extends TypeInfo {
    private final Bounds mBounds;
    private final String mElementType;
    private final ASN1Project mProject;

/**
 * @param bounds the size constraint, null when unbounded.
**/
    public ContainerInfo(Bounds bounds, String elementType, ASN1Project project) {
        mBounds = bounds;
        mElementType = elementType;
        mProject = project;
    }

    public boolean isBounded() {
        return mBounds != null;
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public TypeInfo getElementType() {
        return getElementType(mProject);
    }

/**
 * Resolves the element type in the given project.
**/
    public TypeInfo getElementType(ASN1Project project) {
        return project.getTypeInfo(mElementType);
    }
}
