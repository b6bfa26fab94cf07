/*
 * Immutable holder of a user's name, surname, numeric id and licence bytes, shown as "name
 * surname" by toString.
 */
package com.galberio.provdroid.model;

public class User {
	private String name;
	private String surname;
	private long id;
	private Byte[] lisence;

	/**
	 * Keeps the given array reference; getUserLicence returns that same array.
	 */
	public User(String name, String surname, long id, Byte[] lisence) {
		this.name = name;
		this.surname = surname;
		this.id = id;
		this.lisence = lisence;
	}
	
	public String getUserName() {
		return name;
	}

	public String getUserSurname() {
		return surname;
	}

	public Byte[] getUserLicence() {
		return lisence;
	}

	public long getId() { return id; }
	
	@Override
	public String toString() {
		return name + " " + surname;
	}
}
