/*
 * IOException subtype with no added state, caught as a distinct I/O failure.
 */
package com.galberio.provdroid.core.exception;

import java.io.IOException;

public class ConnectionClosed extends IOException {

}
