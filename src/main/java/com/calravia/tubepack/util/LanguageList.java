/*
 * Builds one Language entry for each distinct language-country pair among the platform's available
 * locales. Locales without a country name, or whose country code is longer than two characters,
 * are skipped. A HashMap keyed by "language-country" drops repeats. Each entry carries the country
 * fields inherited from CountryList.Country plus language code and names, and the list is sorted
 * with a Collator.
 */
package com.calravia.tubepack.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageList {

	public static List<Language> getAllLanguage() {

		List<Language> codes = new ArrayList<Language>();
		final HashMap<String, Language> langSet = new HashMap<String, LanguageList.Language>();
		Locale[] availLocale = Locale.getAvailableLocales();
		for (Locale loc : availLocale) {
			String ccode = loc.getCountry();
			String ccntr = loc.getDisplayCountry();
			String ccntrl = loc.getDisplayCountry(loc);
			String lname = loc.getDisplayLanguage();
			String lnamel = loc.getDisplayLanguage(loc);
			String lcode = loc.getLanguage();

			// Locales without a country part give an empty display country, so language-only
			// locales are skipped here.
			if (ccntr == null || ccntr.isEmpty() || ccntr.length() == 0) {
				continue;
			}
			// Numeric region codes such as "419" have three characters and are excluded; only
			// two-letter country codes pass.
			if (ccode == null || ccode.length() > 2) {
				continue;
			}

			// The key joins language and country, such as "en-US", so a second locale with the
			// same pair is ignored.
			final String lkey = lcode + "-" + ccode;
			if (langSet.get(lkey) != null) {
				continue;
			}

			// This goes through the app's Log wrapper and is printed only when its LOG flag is on.
			Log.d("Language", ":" + ccode + ":" + ccntr + ":" + ccntrl + ":" + lname + ":" + lcode);
			Language l = new Language(ccode, ccntr, ccntrl, lcode, lname, lnamel);
			langSet.put(lkey, l);
			codes.add(l);
		}

		// Sorted by language name in the default locale.
		Collections.sort(codes, new LanguageComparator());

		return codes;
	}

	static class LanguageComparator implements Comparator<Language> {
		Comparator comparator;

		LanguageComparator() {
			comparator = Collator.getInstance();
		}

		public int compare(Language o1, Language o2) {
			return comparator.compare(o1.languageName, o2.languageName);
		}
	}

	public static class Language extends CountryList.Country {
		public String languageName;
		public String languageNameLocale;
		public String languageCode;

		/**
		 * Argument order matters: lang is the code, langName the name, langNameLocale the native
		 * name.
		 */
		Language(String code, String name, String nameLocale, String lang, String langName, String langNameLocale) {
			super(code, name, nameLocale);
			languageNameLocale = langNameLocale;
			languageName = langName;
			languageCode = lang;
		}

		public String toString() {
			// Extends the country text with the language name, giving for example "US - UNITED
			// STATES - UNITED STATES English".
			return super.toString() + " " + languageName;

		}
	}
}
