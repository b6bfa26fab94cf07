// Stand-in for the iPrint Bluetooth printer library (com.iPrint), which no registry serves.
package com.iPrint;

/** One line of a print job; iPrint.Add takes the text it holds at that moment. */
public class iObject {
	String text = "";

	public void Text(String text) {
		this.text = text;
	}
}
