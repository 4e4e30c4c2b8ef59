/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.dev.version;

/**
 * Base of every class's version string: each subclass adds its own line to fetchVersion().
 */
public class VersionAdapter {

	public String fetchVersion() {
		return VersionAdapter.class + "=$Revision$\n";
	}
}
