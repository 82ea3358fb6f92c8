package com.obvizo.v2.core.forms.utils;

import java.util.Locale;

/**
 * Names of the countries of the address form fields, in the device's language.
 */
public class LocalizedCountries {

    private static LocalizedCountries sInstance;

    /**
     * Synchronized, so two threads calling this at once never build two instances.
     */
    public static synchronized LocalizedCountries getInstance() {
        if (sInstance == null) {
            sInstance = new LocalizedCountries();
        }
        return sInstance;
    }

    private LocalizedCountries() {
    }

    /**
     * The name of the country of the ISO 3166 code (two letters, any case) in the device's
     * language; the code as given when it names no country, "" for none.
     */
    public String getCountryNameByCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        // A Locale with an empty language and only the region names the country. The code is
        // upper-cased with the ROOT locale so the result does not depend on the device language.
        String name = new Locale("", code.trim().toUpperCase(Locale.ROOT)).getDisplayCountry(Locale.getDefault());
        // The fallback is the code exactly as passed, not trimmed or upper-cased.
        return name == null || name.isEmpty() ? code : name;
    }
}
