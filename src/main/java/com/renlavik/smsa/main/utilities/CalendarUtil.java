/*
 * Parses and reformats date strings with English digits and month names, whatever the device's
 * locale.
 */
package com.renlavik.smsa.main.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Parses the date with the pattern; null when it does not match.
     */
    public static Date getDateFromString(String date, String pattern) {
        try {
            // A new formatter is made per call and is lenient by default, so an out-of-range day
            // rolls into the next month instead of failing.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Gives the date, read with the pattern, as day, month name and year, such as "02 December 2026".
     */
    public static String getShipmentDateMonWelcome(String pattern, String date) {
        // The arguments come pattern first here but date first in getDateFromString. An unparsable
        // date gives "".
        Date parsed = getDateFromString(date, pattern);
        return parsed == null ? "" : new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(parsed);
    }
}
