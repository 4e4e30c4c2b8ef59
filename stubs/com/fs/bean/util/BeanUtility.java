/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.bean.util;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BeanUtility {
	private static final String[] DATE_FORMATS = {"yyyyMMdd", "dd/MM/yyyy", "yyyy/MM/dd", "yyyy-MM-dd"};
	private static final Charset THAI = Charset.forName("TIS-620");

	public static java.sql.Date getCurrentDate() {
		return java.sql.Date.valueOf(java.time.LocalDate.now());
	}

	public static Time getCurrentTime() {
		return new Time(System.currentTimeMillis());
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Reads yyyyMMdd, dd/MM/yyyy, yyyy/MM/dd or yyyy-MM-dd; null for empty or unreadable text.
	 */
	public java.sql.Date parseSQLDate(String text) {
		if (text == null || text.trim().equals("")) return null;
		text = text.trim();
		for (String pattern : DATE_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() == text.length()) return new java.sql.Date(date.getTime());
		}
		return null;
	}

	public BigDecimal parseBigDecimal(String text) {
		if (text == null || text.trim().equals("")) return null;
		return new BigDecimal(text.trim());
	}

	/**
	 * A file name such as BIOP001S_20261217.log: the name, then today's date, the time and the OS
	 * user as asked, each after an underscore, then the extension.
	 */
	public static String getNaming(String name, String extension, boolean date, boolean time, boolean user) {
		Date now = new Date();
		StringBuilder naming = new StringBuilder(name);
		if (date) naming.append("_").append(new SimpleDateFormat("yyyyMMdd").format(now));
		if (time) naming.append("_").append(new SimpleDateFormat("HHmmss").format(now));
		if (user) naming.append("_").append(System.getProperty("user.name"));
		return naming.append(extension).toString();
	}

	/**
	 * Thai TIS-620 bytes held one per char to Unicode. Text with a char past 0xFF is Unicode
	 * already and stays as it is.
	 */
	public static String nativeToUnicode(String text) {
		if (text == null || !isNative(text)) return text;
		return new String(text.getBytes(StandardCharsets.ISO_8859_1), THAI);
	}

	/**
	 * Unicode to Thai TIS-620 bytes held one per char; text with no char past 0xFF stays as it is.
	 */
	public static String unicodeToNative(String text) {
		if (text == null || isNative(text)) return text;
		return new String(text.getBytes(THAI), StandardCharsets.ISO_8859_1);
	}

	private static boolean isNative(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF) return false;
		}
		return true;
	}
}
