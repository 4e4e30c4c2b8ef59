/*
 * Loads a per-program field schema from an XML file into three tables for export code built on
 * this class, keyed by entry position and holding field name, type and length. readExportSchema
 * must run before those tables are read, since they start as null. The output file, result
 * message, XML and process methods return null or do nothing in this class.
 */
package com.fs.ipo.util;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.post.JPost;

import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ExportTemplate extends JPost {
	/**
	 * Platform path separator used to build the schema file path.
	 */
	protected final String separateFile = File.separator;

	/**
	 * The three tables share keys: the entry's index in the XML vector as a string, so one key
	 * finds a field's name, type and length.
	 */
	protected Hashtable fieldname = null;
	protected Hashtable fieldtype = null;
	protected Hashtable fieldlength = null;

	public ExportTemplate() {
	}

	public ExportTemplate(String name) {
		super(name);
	}

	public String fetchVersion() {
		return super.fetchVersion() + ExportTemplate.class + "=$Revision$\n";
	}

	public String getOutputFile() {
		return null;
	}

	public StringBuffer getResultMessage() {
		return null;
	}

	public StringBuffer getXML() {
		return null;
	}

	public void process() throws Exception {
	}

	public void process(Connection connection) throws Exception {
	}

	public void readExportSchema(String prog) {
		String schemafile = (String) GlobalVariable.getVariable("PATH");
		if (schemafile == null || prog == null) {
			return;
		}
		// For example, PATH "/app" and prog "R01" on a '/' platform give
		// "/app/R01/xml/R01_schema.xml".
		schemafile += separateFile + prog + separateFile + "xml"
				+ separateFile + prog + "_schema.xml";
		Vector vec = Utility.getXMLVector(schemafile, 1);
		// When no vector comes back, the tables keep their earlier contents, which are null before
		// the first successful read.
		if (vec == null) {
			return;
		}
		fieldname = new Hashtable();
		fieldtype = new Hashtable();
		fieldlength = new Hashtable();
		// Keys use the loop index, so skipped entries leave gaps; if only entries 0 and 2 have
		// names, the keys are "0" and "2".
		for (int i = 0; i < vec.size(); i++) {
			Hashtable hat = (Hashtable) vec.elementAt(i);
			if (hat == null) {
				continue;
			}
			String f_name = (String) hat.get("name");
			String f_type = (String) hat.get("type");
			String f_length = (String) hat.get("length");
			if (f_name == null || f_name.equals("")) {
				continue;
			}
			if (f_type == null || f_type.equals("")) {
				f_type = "VARCHAR";
			}
			
			// A missing or non-numeric length makes the Integer constructor throw, so such fields
			// get length 0.
			try {
				fieldlength.put(i + "", new Integer(f_length));
			} catch (Exception ex) {
				fieldlength.put(i + "", new Integer(0));
			}
			fieldname.put(i + "", f_name);
			fieldtype.put(i + "", f_type);
		}
	}
}
