/*
 * User exception whose toString gives a fixed Polish text saying no user has a licence.
 */
package com.galberio.provdroid.core.exception;

public class NoUserException extends UserException{
	
	public String toString() {
		return "Nie ma licencji dla żadnego użytkownika";
	}

}
