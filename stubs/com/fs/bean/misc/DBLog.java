/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 */
package com.fs.bean.misc;

import com.fs.ipo.util.Utility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Writes audit rows into a log table: the given fields, then logeditdate, logseqno (the next
 * number for that date), logedittime, logprog, logaction, loguserid and loguserbranch.
 */
public class DBLog {
	private final Connection connection;
	private final String userid;
	private final String userbranch;

	public DBLog(Connection connection, String userid, String userbranch) {
		this.connection = connection;
		this.userid = userid;
		this.userbranch = userbranch;
	}

	public void execute(String table, String prog, Date logondate, String action, String[] fields, Vector[] rows, Timestamp time) throws SQLException {
		for (int i = 0; i < rows.length; i++) {
			insert(table, prog, logondate, action, fields, rows[i], time);
		}
	}

	/**
	 * Writes each before row, then its after row.
	 */
	public void execute(String table, String prog, Date logondate, String action, String[] fields, Vector[] before, Vector[] after, Timestamp time) throws SQLException {
		for (int i = 0; i < before.length; i++) {
			insert(table, prog, logondate, action, fields, before[i], time);
			insert(table, prog, logondate, action, fields, after[i], time);
		}
	}

	private void insert(String table, String prog, Date logondate, String action, String[] fields, Vector row, Timestamp time) throws SQLException {
		Vector values = new Vector(row);
		values.addElement(logondate);
		values.addElement(new Integer(new Utility().readMaxLogSeqNo(connection, table, logondate)));
		values.addElement(time);
		values.addElement(prog);
		values.addElement(action);
		values.addElement(userid);
		values.addElement(userbranch);
		StringBuilder sql = new StringBuilder("insert into " + table + " (" + String.join(",", fields));
		sql.append(",logeditdate,logseqno,logedittime,logprog,logaction,loguserid,loguserbranch) values (?");
		for (int i = 1; i < values.size(); i++) sql.append(",?");
		PreparedStatement ps = connection.prepareStatement(sql.append(")").toString());
		for (int i = 0; i < values.size(); i++) ps.setObject(i + 1, values.elementAt(i));
		ps.executeUpdate();
		ps.close();
	}
}
