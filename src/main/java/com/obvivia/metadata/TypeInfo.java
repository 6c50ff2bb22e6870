package com.obvivia.metadata;

/**
 * Base of type metadata; a type with no constraints the coder needs, such as INTEGER, is a
 * plain TypeInfo.
**/
public class TypeInfo {
}
