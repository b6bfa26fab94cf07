/*
 * Maps localized document and payment type names to their integer ids and back. The id of a name
 * is its index in the matching string array resource. Each array and its reverse map are read from
 * resources on the first lookup in either direction and then kept in static fields for the rest of
 * the process. A lookup by name needs the map; a lookup by id needs only the array, and one init
 * call fills both.
 */
package com.galberio.provdroid.core;

import android.content.Context;

import com.galberio.provdroid.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Dictionaries {
	private Dictionaries() {
		throw new UnsupportedOperationException(
				"You cannot create instance of Dictionaries.");
	}

	/**
	 * Index is the id; DocumentTypesToInteger is the reverse of this array.
	 */
	private static String[] DocumentTypes;
	private static Map<String, Integer> DocumentTypesToInteger;

	/**
	 * Throws NullPointerException on a null name or context and IllegalArgumentException on a name
	 * missing from the resource array.
	 */
	public static int getDocumentTypeId(String string, Context context) {
		if (string == null || context == null) {
			throw new NullPointerException();
		}
		if (DocumentTypesToInteger == null) {
			initDocumentTypesToInteger(context);
		}
		if (!DocumentTypesToInteger.containsKey(string)) {
			throw new IllegalArgumentException(string
					+ " is not a document type.");
		}
		return DocumentTypesToInteger.get(string);
	}

	/**
	 * If a name appears twice, the map keeps the later index because put overwrites, so the name
	 * returns that id.
	 */
	private static void initDocumentTypesToInteger(Context context) {
		DocumentTypes = context.getResources().getStringArray(
				R.array.DocumentTypes);
		DocumentTypesToInteger = new HashMap<String, Integer>();
		for (int i = 0; i < DocumentTypes.length; i++) {
			DocumentTypesToInteger.put(DocumentTypes[i], i);
		}
	}

	public static String getDocumentType(int id, Context context) {
		Objects.requireNonNull(context);
		if (DocumentTypes == null) {
			initDocumentTypesToInteger(context);
		}
		// An id outside the array range throws ArrayIndexOutOfBoundsException.
		return DocumentTypes[id];
	}

	private static String[] PaymentTypes;
	private static Map<String, Integer> PaymentTypesToInteger;

	public static int getPaymentTypeId(String string, Context context) {
		if (string == null || context == null) {
			throw new NullPointerException();
		}
		if (PaymentTypesToInteger == null) {
			initPaymentTypesToInteger(context);
		}
		if (!PaymentTypesToInteger.containsKey(string)) {
			throw new IllegalArgumentException(string
					+ " is not a payment type.");
		}
		return PaymentTypesToInteger.get(string);
	}

	public static String getPaymentType(int typeId, Context context) {
		Objects.requireNonNull(context);
		if (PaymentTypes == null) {
			initPaymentTypesToInteger(context);
		}
		// Same rules as getDocumentType: the id is an index into the resource array, and an
		// out-of-range id throws.
		return PaymentTypes[typeId];
	}

	private static void initPaymentTypesToInteger(Context context) {
		PaymentTypes = context.getResources().getStringArray(
				R.array.PaymentTypes);
		PaymentTypesToInteger = new HashMap<String, Integer>();
		for (int i = 0; i < PaymentTypes.length; i++) {
			PaymentTypesToInteger.put(PaymentTypes[i], i);
		}
	}
}
