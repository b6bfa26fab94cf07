// Stand-in for the iPrint Bluetooth printer library (com.iPrint), which no registry serves.
package com.iPrint;

public enum iPaperType {
	CUSTOM, THERMAL
}
