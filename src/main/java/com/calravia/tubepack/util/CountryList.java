/*
 * Builds the list of countries that Const.youtubeSupportCountry accepts, each with its code, its
 * name in the default locale and its name in a locale made of the given language and that country.
 * The list is sorted by default-locale name with a Collator.
 */
package com.calravia.tubepack.util;

import com.calravia.tubepack.Const;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryList {

	public static List<Country> getAllCountries(final String aLangCode) {

		List<Country> countries = new ArrayList<Country>();
		String[] isoCountries = Locale.getISOCountries();
		for (String code : isoCountries) {
			// Countries for which the support check returns null are left out entirely.
			if (Const.youtubeSupportCountry(code) == null) {
				continue;
			}
			Locale locale = new Locale(aLangCode, code);
			String iso = locale.getCountry();
			String name = locale.getDisplayCountry();
			String nameLocale = locale.getDisplayCountry(locale);

			// A country is dropped if any of its three strings is empty, so every listed entry has
			// a code and both names.
			if (iso.equals("") || name.equals("") || nameLocale.equals("")) continue;

			countries.add(new Country(iso, name, nameLocale));
		}
		// The Collator orders names by locale rules rather than raw char codes, so accented names
		// sort next to their unaccented forms.
		Collections.sort(countries, new CountryComparator());

		return countries;
	}

	static class CountryComparator implements Comparator<Country> {
		Comparator comparator;

		CountryComparator() {
			comparator = Collator.getInstance();
		}

		public int compare(Country o1, Country o2) {
			return comparator.compare(o1.countryName, o2.countryName);
		}
	}

	public static class Country {
		public String countryCode;
		public String countryName;
		public String countryNameLocale;

		Country(String code, String name, String nameLocale) {
			this.countryCode = code;
			this.countryName = name;
			this.countryNameLocale = nameLocale;
		}

		public String toString() {
			// Both names are upper-cased; with default locale English and language "de", Germany
			// prints as "DE - GERMANY - DEUTSCHLAND".
			return countryCode + " - " + countryName.toUpperCase() + " - " + countryNameLocale.toUpperCase();
		}
	}
}
