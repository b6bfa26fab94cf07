/*
 * User exception whose toString returns a fixed Polish message about an invalid licence.
 */
package com.galberio.provdroid.core.exception;

public class BadLicenseException extends UserException{
	
	public String toString() {
		return "Nieprawidłowa licencja";
	}

}
