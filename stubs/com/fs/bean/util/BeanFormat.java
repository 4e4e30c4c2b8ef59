/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.bean.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BeanFormat {

	public String formatDate(Date date) {
		return formatDate(date, "dd/MM/yyyy");
	}

	public String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public String formatDecimal(double value, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
