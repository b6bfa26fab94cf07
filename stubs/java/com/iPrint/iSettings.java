// Stand-in for the iPrint Bluetooth printer library (com.iPrint), which no registry serves.
package com.iPrint;

/** Paper and printer type of a print job. */
public class iSettings {
	iPaperType paperType = iPaperType.CUSTOM;
	iPrinters printerType = iPrinters.GENERIC_TEXT;

	public void SetPaperType(iPaperType paperType) {
		this.paperType = paperType;
	}

	public void PrinterType(iPrinters printerType) {
		this.printerType = printerType;
	}
}
