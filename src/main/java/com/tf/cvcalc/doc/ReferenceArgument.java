package com.tf.cvcalc.doc;

/**
 * A reference argument that names no cells of the book (an external or deleted reference); a
 * function that needs cells gives #REF! for it.
 */
public interface ReferenceArgument {
}
