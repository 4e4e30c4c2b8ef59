/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.bean.misc;

/**
 * Writes trace lines to standard error.
 */
public class Trace {

	public static void debug(String message) {
		System.err.println("DEBUG " + message);
	}

	public static void debug(Object owner, String message) {
		debug(name(owner) + ": " + message);
	}

	public static void info(Object owner, String message) {
		System.err.println("INFO " + name(owner) + ": " + message);
	}

	public static void error(Object owner, Throwable error) {
		System.err.println("ERROR " + name(owner) + ": " + error);
		error.printStackTrace(System.err);
	}

	private static String name(Object owner) {
		return owner == null ? "" : owner.getClass().getName();
	}
}
