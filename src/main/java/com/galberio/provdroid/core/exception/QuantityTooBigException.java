/*
 * Checked exception with no state of its own, distinguished by class alone.
 */
package com.galberio.provdroid.core.exception;

public class QuantityTooBigException extends Exception {

}
