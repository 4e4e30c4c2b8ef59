/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 * The flags -run, -skip, -begin and -shift are taken with their value and not acted on.
 */
package com.fs.dev.post;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.util.BeanUtility;
import com.fs.ipo.prog.PostLibrary;

import java.sql.Connection;
import java.util.HashMap;

/**
 * A main post, run from the command line by mainpost: it opens the connections of its sections,
 * hands its do-date and parameters to its poster, runs the poster's post and commits.
 */
public class JPost extends SubPostTemplate {
	protected BeanUtility util = new BeanUtility();
	private String section = null;
	private String centerSection = null;
	private String globalSection = null;
	private boolean commitOnError = false;
	private String dateText = "now";
	private Connection connection = null;

	public JPost() {
		this(null);
	}

	public JPost(String name) {
		super(name);
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setCenterSection(String section) {
		centerSection = section;
	}

	public void setGlobalSection(String section) {
		globalSection = section;
	}

	/**
	 * Kept for the callers; this stand-in has no pool and always opens its own connections.
	 */
	public void setConnectionPool(boolean pool) {
	}

	public String getCurrentUser() {
		return System.getProperty("user.name");
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * The post that does the work; a main post with no sub-post does it itself.
	 */
	public SubPostTemplate getPoster() {
		return this;
	}

	/**
	 * The common flags: -c (1 commits even when the post fails), -date (now, systemdate for
	 * tcomp.systemdate, or a date), -ms, -cs and -gs (section names).
	 */
	public void readArguments(String[] args) throws Exception {
		if (args == null) return;
		for (int i = 0; i + 1 < args.length; i++) {
			String value = args[i + 1];
			if (args[i].equalsIgnoreCase("-c")) commitOnError = value.equals("1");
			else if (args[i].equalsIgnoreCase("-date")) dateText = value;
			else if (args[i].equalsIgnoreCase("-ms")) section = value;
			else if (args[i].equalsIgnoreCase("-cs")) centerSection = value;
			else if (args[i].equalsIgnoreCase("-gs")) globalSection = value;
		}
	}

	public void mainpost(String[] args) throws Exception {
		readArguments(args);
		Connection main = DBConnection.getConnection(section);
		Connection center = centerSection == null ? main : DBConnection.getConnection(centerSection);
		Connection global = globalSection == null ? main : DBConnection.getConnection(globalSection);
		try {
			main.setAutoCommit(false);
			setConnection(main);
			if (dateText.equalsIgnoreCase("systemdate")) setDoDate(PostLibrary.retrieveTCOMP(main));
			else setDoDate(dateText.equalsIgnoreCase("now") ? BeanUtility.getCurrentDate() : util.parseSQLDate(dateText));
			SubPostTemplate poster = getPoster();
			poster.obtain(this);
			try {
				poster.post(main, center, global, new HashMap());
			} catch (Exception ex) {
				if (commitOnError) main.commit();
				else main.rollback();
				throw ex;
			}
			main.commit();
		} finally {
			if (center != main) center.close();
			if (global != main) global.close();
			main.close();
		}
	}
}
