package com.obvivia.coders.per;

import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;

/**
 * Base of the primitives for types with a size constraint.
**/
abstract class PerBoundedVector extends PerCoderPrimitive {
/**
 * Tells whether the type is bounded and its size constraint is extensible.
**/
    boolean typeIsExtensible(ContainerInfo type) {
        return type.isBounded() && type.getBounds().isExtensible();
    }

/**
 * Tells whether the size lies inside the bounds that the type sets.
**/
    boolean valueIsInExtensionRoot(int size, ContainerInfo type) {
        Bounds bounds = type.getBounds();
        return (!bounds.hasLowerBound() || size >= bounds.getLowerBound()) &&
            (!bounds.hasUpperBound() || size <= bounds.getUpperBound());
    }
}
