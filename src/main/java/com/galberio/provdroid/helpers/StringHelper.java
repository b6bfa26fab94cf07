/*
 * Rewrites strings character by character: one method swaps a few punctuation marks, one escapes
 * XML special characters, and the rest replace the eighteen accented letters held as keys in five
 * static lookup tables. The tables are filled once in the static initializer when the class loads
 * and are only read afterwards. Each table has the same eighteen keys: one maps them to plain
 * ASCII letters and four map them to single chars in the range 0x80–0xFF. Every table-driven
 * method keeps the string's length, returns null for null and leaves characters that are not in
 * its table untouched.
 */
package com.galberio.provdroid.helpers;

import java.util.HashMap;
import java.util.Map;

public class StringHelper {
	/**
	 * Lookup tables shared by all callers; a character that is not a key in a table is copied
	 * unchanged by the method that uses it.
	 */
	public static Map<Character, Character> plMap = new HashMap<Character, Character>();
	public static Map<Character, Character> cp852Map = new HashMap<Character, Character>();
	public static Map<Character, Character> latMap = new HashMap<Character, Character>();
	public static Map<Character, Character> mazMap = new HashMap<Character, Character>();
	public static Map<Character, Character> winMap = new HashMap<Character, Character>();

	static {
		plMap.put('\u0105', 'a');
		plMap.put('\u0104', 'A');
		plMap.put('\u0107', 'c');
		plMap.put('\u0106', 'C');
		plMap.put('\u0119', 'e');
		plMap.put('\u0118', 'E');
		plMap.put('\u0142', 'l');
		plMap.put('\u0141', 'L');
		plMap.put('\u0144', 'n');
		plMap.put('\u0143', 'N');
		plMap.put('\u00f3', 'o');
		plMap.put('\u00d3', 'O');
		plMap.put('\u015b', 's');
		plMap.put('\u015a', 'S');
		plMap.put('\u017a', 'z');
		plMap.put('\u0179', 'Z');
		plMap.put('\u017c', 'z');
		plMap.put('\u017b', 'Z');

		// Each of the four tables below has exactly the same eighteen keys as plMap, so every
		// conversion method recognises the same set of letters.
		cp852Map.put('\u0105', (char)0xa5);
		cp852Map.put('\u0104', (char)0xa4);
		cp852Map.put('\u0107', (char)0x86);
		cp852Map.put('\u0106', (char)0x8f);
		cp852Map.put('\u0119', (char)0xa9);
		cp852Map.put('\u0118', (char)0xa8);
		cp852Map.put('\u0142', (char)0x88);
		cp852Map.put('\u0141', (char)0x9d);
		cp852Map.put('\u0144', (char)0xe4);
		cp852Map.put('\u0143', (char)0xe3);
		cp852Map.put('\u00f3', (char)0xa2);
		cp852Map.put('\u00d3', (char)0xe0);
		cp852Map.put('\u015b', (char)0x98);
		cp852Map.put('\u015a', (char)0x97);
		cp852Map.put('\u017a', (char)0xab);
		cp852Map.put('\u0179', (char)0x8d);
		cp852Map.put('\u017c', (char)0xbe);
		cp852Map.put('\u017b', (char)0xbd);

		latMap.put('\u0105', (char)0xb1);
		latMap.put('\u0104', (char)0xa1);
		latMap.put('\u0107', (char)0xe6);
		latMap.put('\u0106', (char)0xc6);
		latMap.put('\u0119', (char)0xea);
		latMap.put('\u0118', (char)0xca);
		latMap.put('\u0142', (char)0xb3);
		latMap.put('\u0141', (char)0xa3);
		latMap.put('\u0144', (char)0xf1);
		latMap.put('\u0143', (char)0xd1);
		latMap.put('\u00f3', (char)0xf3);
		latMap.put('\u00d3', (char)0xd3);
		latMap.put('\u015b', (char)0xb6);
		latMap.put('\u015a', (char)0xa6);
		latMap.put('\u017a', (char)0xbc);
		latMap.put('\u0179', (char)0xac);
		latMap.put('\u017c', (char)0xbf);
		latMap.put('\u017b', (char)0xaf);

		mazMap.put('\u0105', (char)0x86);
		mazMap.put('\u0104', (char)0x8f);
		mazMap.put('\u0107', (char)0x8d);
		mazMap.put('\u0106', (char)0x95);
		mazMap.put('\u0119', (char)0x91);
		mazMap.put('\u0118', (char)0x90);
		mazMap.put('\u0142', (char)0x92);
		mazMap.put('\u0141', (char)0x9c);
		mazMap.put('\u0144', (char)0xa4);
		mazMap.put('\u0143', (char)0xa5);
		mazMap.put('\u00f3', (char)0xa2);
		mazMap.put('\u00d3', (char)0xa3);
		mazMap.put('\u015b', (char)0x9e);
		mazMap.put('\u015a', (char)0x98);
		mazMap.put('\u017a', (char)0xa6);
		mazMap.put('\u0179', (char)0xa0);
		mazMap.put('\u017c', (char)0xa7);
		mazMap.put('\u017b', (char)0xa1);

		winMap.put('\u0105', (char)0xb9);
		winMap.put('\u0104', (char)0xa5);
		winMap.put('\u0107', (char)0xe6);
		winMap.put('\u0106', (char)0xc6);
		winMap.put('\u0119', (char)0xea);
		winMap.put('\u0118', (char)0xca);
		winMap.put('\u0142', (char)0xb3);
		winMap.put('\u0141', (char)0xa3);
		winMap.put('\u0144', (char)0xf1);
		winMap.put('\u0143', (char)0xd1);
		winMap.put('\u00f3', (char)0xf3);
		winMap.put('\u00d3', (char)0xd3);
		winMap.put('\u015b', (char)0x9c);
		winMap.put('\u015a', (char)0x8c);
		winMap.put('\u017a', (char)0x9f);
		winMap.put('\u0179', (char)0x8f);
		winMap.put('\u017c', (char)0xbf);
		winMap.put('\u017b', (char)0xaf);
	}

	/**
	 * Replaces every single quote with a double quote, every semicolon with a colon and every
	 * comma with a period; for example "a'b;c,d" becomes "a\"b:c.d".
	 */
	public static String escape(String input) {
		if(input == null) {
			return null;
		}
		
		String result = input.replace("'", "\"").replace(";", ":").replace(",", ".");
		return result;
	}

    /**
     * The ampersand must be replaced first, or the "&" added by the later replacements would
     * itself become "&amp;" and "<" would end up as "&amp;lt;". Example: "a<b & 'c'" becomes
     * "a&lt;b &amp; &apos;c&apos;". replaceAll takes a regex, but none of these five patterns has
     * a special meaning, so each one matches literally.
     */
    public static String escapeXML(String input) {
            return input.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
    }
	
	public static String escapePolishLetters(String input) {
		if(input == null) {
			return null;
		}
		
		// Edits a copy in place. Each replacement is one char for one char, so indexes stay valid
		// and the loop never skips or repeats a position.
		StringBuilder builder = new StringBuilder(input);

		for (int i = 0; i < builder.length(); i++) {

			if (plMap.containsKey(builder.charAt(i))) {
				builder.setCharAt(i, plMap.get(builder.charAt(i)));
			}
		}

		String result = builder.toString();
		return result;
	}
	
	public static String utfTOlatin(String input){
		if(input == null) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder(input);

		for (int i = 0; i < builder.length(); i++) {

			if (latMap.containsKey(builder.charAt(i))) {
				builder.setCharAt(i, latMap.get(builder.charAt(i)));
			}
		}

		String result = builder.toString();
		return result;
	}
	
	public static String utfTOcp852(String input){
		if(input == null) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder(input);

		for (int i = 0; i < builder.length(); i++) {

			if (cp852Map.containsKey(builder.charAt(i))) {
				builder.setCharAt(i, cp852Map.get(builder.charAt(i)));
			}
		}

		String result = builder.toString();
		return result;
	}
	
	public static String utfTOmaz(String input){
		if(input == null) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder(input);

		for (int i = 0; i < builder.length(); i++) {

			if (mazMap.containsKey(builder.charAt(i))) {
				builder.setCharAt(i, mazMap.get(builder.charAt(i)));
			}
		}

		String result = builder.toString();
		return result;
	}
	
	public static String utfTOwin(String input){
		if(input == null) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder(input);

		for (int i = 0; i < builder.length(); i++) {

			if (winMap.containsKey(builder.charAt(i))) {
				builder.setCharAt(i, winMap.get(builder.charAt(i)));
			}
		}

		String result = builder.toString();
		return result;
	}
}
