/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.dev.post;

import com.fs.bean.util.BeanFormat;
import com.fs.dev.version.VersionAdapter;

import java.sql.Connection;
import java.sql.Date;
import java.util.Map;

/**
 * A post that does one piece of batch work on the do-date that its main post hands it.
 */
public class SubPostTemplate extends VersionAdapter {
	protected BeanFormat formater = new BeanFormat();
	private String className;
	private Date doDate = null;

	public SubPostTemplate(String name) {
		className = name;
	}

	public String getClassName() {
		return className;
	}

	public Date getDoDate() {
		return doDate;
	}

	protected void setDoDate(Date date) {
		doDate = date;
	}

	/**
	 * Takes the do-date of the main post that runs this one.
	 */
	public void obtain(SubPostTemplate template) {
		if (template != null) doDate = template.getDoDate();
	}

	public void dumpLog(String message) {
		System.out.println(message);
	}

	/**
	 * The work, on the main section's connection and those of the center and global sections.
	 */
	public String post(Connection privateConnection, Connection centerConnection, Connection globalConnection, Map transientVar) throws Exception {
		return null;
	}
}
