/*
 * Stand-in for the maker's unpublished framework, written from its callers in this project.
 * PostgreSQL stands in for the Informix database the code was written for.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the connection of a section, as the settings <section>_URL, <section>_USER and
 * <section>_PASSWORD name it. Its prepareStatement turns the Informix forms that the code's SQL
 * uses into PostgreSQL's.
 */
public class DBConnection {

	public static Connection getConnection(String section) throws SQLException {
		String url = (String) GlobalVariable.getVariable(section + "_URL");
		if (url == null) throw new SQLException("No setting " + section + "_URL");
		Connection connection = DriverManager.getConnection(url, (String) GlobalVariable.getVariable(section + "_USER"),
				(String) GlobalVariable.getVariable(section + "_PASSWORD"));
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
				(proxy, method, args) -> {
					if (method.getName().equals("prepareStatement")) args[0] = bridge((String) args[0]);
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException ex) {
						throw ex.getCause();
					}
				});
	}

	/**
	 * Drops the database@server: prefix of another database's tables (RepUtility.getDomainDB), and
	 * turns "select ... into temp T with no log" into "create temp table T as select ...".
	 */
	static String bridge(String sql) {
		sql = sql.replaceAll("\\b\\w+@\\w+:(?=\\w)", "");
		return sql.replaceFirst("(?is)^\\s*(select\\b.*?)\\s+into\\s+temp\\s+(\\w+)(\\s+with\\s+no\\s+log)?\\s*(;?\\s*)$",
				"create temp table $2 as $1$4");
	}
}
