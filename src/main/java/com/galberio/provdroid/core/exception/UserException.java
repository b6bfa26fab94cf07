/*
 * Abstract checked exception base with no members; the subclasses here supply their text through
 * toString.
 */
package com.galberio.provdroid.core.exception;

public abstract class UserException extends Exception {

}
