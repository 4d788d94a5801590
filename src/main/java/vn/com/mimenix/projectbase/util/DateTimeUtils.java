/*
 * Parses and formats date strings with caller-given patterns in the default locale.
 * convertStringToString chains the two methods and returns null when the input does not parse.
 */
package vn.com.mimenix.projectbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
	public static Date convertStringToDate(String dateString, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern,
				Locale.getDefault());

		// On a ParseException the stack trace is printed and null is returned.
		Date date = null;
		try {
			date = formatter.parse(dateString);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String converDateToString(Date date, String outputPattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(outputPattern,
				Locale.getDefault());
		// The date must be non-null, or format throws.
		return formatter.format(date);
	}

	public static String convertStringToString(String dateString,
			String inputPattern, String outputPattern) {
		Date date = convertStringToDate(dateString, inputPattern);
		// Text that does not match inputPattern gives null, as convertStringToDate does.
		if (date == null) {
			return null;
		}
		return converDateToString(date, outputPattern);
	}
}
