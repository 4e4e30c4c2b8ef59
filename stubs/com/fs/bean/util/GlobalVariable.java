/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.bean.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from ipo.properties on the class path; a JVM system property of the same name overrides
 * each one.
 */
public class GlobalVariable {
	private static final Properties settings = new Properties();

	static {
		try (InputStream in = GlobalVariable.class.getResourceAsStream("/ipo.properties")) {
			if (in != null) settings.load(in);
		} catch (Exception ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	public static Object getVariable(String name) {
		return System.getProperty(name, settings.getProperty(name));
	}
}
