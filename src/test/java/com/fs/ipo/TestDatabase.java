package com.fs.ipo;

import com.fs.bean.misc.DBConnection;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' database (ipotest, which the build's settings name for the IPO section) and folders.
 */
public class TestDatabase {

	static {
		for (String folder : new String[] {"LOGPATH", "EXPORT_PATH", "PATH"}) {
			new File(System.getProperty(folder)).mkdirs();
		}
	}

	public static Connection connect() throws SQLException {
		return DBConnection.getConnection("IPO");
	}

	public static void clear(String... tables) throws SQLException {
		try (Connection connection = connect()) {
			for (String table : tables) connection.prepareStatement("delete from " + table).executeUpdate();
		}
	}

	/**
	 * Inserts each row's values, bound in the order of the comma-separated columns.
	 */
	public static void insert(String table, String columns, Object[]... rows) throws SQLException {
		try (Connection connection = connect()) {
			PreparedStatement ps = connection.prepareStatement("insert into " + table + " (" + columns + ") values ("
					+ columns.replaceAll("[^,]+", "?") + ")");
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Each row of the query as its columns joined by "|", a null as "null".
	 */
	public static List<String> rows(String sql, Object... values) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = connect()) {
			PreparedStatement ps = connection.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) row.append('|').append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	public static Object[] row(Object... values) {
		return values;
	}
}
