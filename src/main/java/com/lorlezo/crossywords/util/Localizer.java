/*
 * Loads a translation dictionary for a language code and looks up strings in it, returning the key
 * itself when no entry exists.
 */
package com.lorlezo.crossywords.util;

import com.lorlezo.crossywords.errors.ReportException;
import com.lorlezo.crossywords.storage.ResourceReader;

import java.util.HashMap;
import java.util.Map;

public class Localizer {
	private final Map<String, String> translations;
	private String language;

	public Localizer(String lang, ResourceReader reader) {
		translations = new HashMap<String, String>();
		language = "";
		// With a null or empty code nothing loads, so the language stays empty and every key
		// translates to itself.
		if (lang != null && lang.length() != 0) {
			// Try to load the exact dictionary first.
			if (!loadDictionary(lang, reader)) {
				// Attempt to load a more general dictionary.
				loadDictionary(lang.split("_")[0], reader);
			}
		}
	}

	private boolean loadDictionary(String lang, ResourceReader reader) {
		try {
			String contents = reader.readText("data/i8ln/" + lang + ".dat");
			String[] lines = contents.split("\n");
			for (String l : lines) {
				// Splits only on an = that is not preceded by a backslash, so an escaped = stays
				// in the text; lines without exactly one such = are skipped.
				String[] pair = l.split("(?<!\\\\)=");
				if (pair.length == 2) {
					translations.put(pair[0], pair[1]);
				}
			}
			language = lang.equals("ms") ? "in" : lang;
			return true;
		} catch (ReportException ex) {
			System.out.println("No dictionary for " + lang);
		}
		return false;
	}

	public String getLanguage() {
		return language;
	}

	public String translate(String key) {
		String value = translations.get(key);
		return value != null ? value : key;   // Fall back to the key itself.
	}
}
