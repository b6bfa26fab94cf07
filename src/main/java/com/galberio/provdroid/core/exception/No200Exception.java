/*
 * IOException subtype that only forwards the given message to its superclass.
 */
package com.galberio.provdroid.core.exception;

import java.io.IOException;

public class No200Exception extends IOException {
	public No200Exception(String messsage) {
		super(messsage);
	}

}
