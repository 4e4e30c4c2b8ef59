/*
 * Helpers for report programs: checking a share's open date, formatting the current date and
 * server time, building report file paths, URLs and names, building a cross-database table prefix
 * from global settings, and turning flags and codes into display text. getReference runs on the
 * caller's connection and builds a new table each call. Bank and user names are loaded on the
 * first lookup through a connection the class opens and closes itself, then cached in fields for
 * the life of the instance.
 */
package com.fs.ipo.util;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

public class RepUtility extends VersionAdapter {

	private final String separateFile = File.separator;

	/**
	 * Filled together by getReferenceTBK: branch names keyed "bankcode/branchcode" and cheque
	 * names keyed by cheque code.
	 */
	private Hashtable bnkbrch_name = null;
	private Hashtable bnkchq_name = null;
	/**
	 * Filled together by getReferenceTUS, both keyed by user id.
	 */
	private Hashtable userbranch = null;
	private Hashtable usertname = null;

	/**
	 * Set Opendate for daily Report program
	 * check parameter , if(Opendate==null) return newest opendate
	 * Otherwize check opendate on database, if true up opendate.
	 */
	public Date checkOpendate(Connection connection, String sharecode,
			Date opendate) throws Exception {
		Utility ipoutil = new Utility();
		if (sharecode == null || sharecode.equals(""))
			throw new Exception("Invalid Parameter [sharecode]");
		// With no date given, the share's latest open date is looked up and returned; a given date
		// is only checked for existence and returned unchanged.
		if (opendate == null) {
			opendate = ipoutil.getLastOpendate(connection, sharecode);
			if (opendate == null)
				throw new Exception("Cannot found Sharecode[" + sharecode + "]");
		} else {
			if (!ipoutil.hasOpendate(connection, sharecode, opendate)) {
				throw new Exception("Cannot found Sharecode[" + sharecode
						+ "], Opendate[" + formatDateTime(opendate, "dd/MM/yyyy")
						+ "] ");
			}
		}
		return opendate;
	}

	public String fetchVersion() {
		return super.fetchVersion() + RepUtility.class + "=$Revision$\n";
	}

	private String formatDateTime(Object pdate, String pic) {
		// Time and Timestamp are subclasses of java.util.Date, so the test accepts any
		// java.util.Date and returns null for every other type.
		if (pdate == null
				|| !(pdate instanceof java.util.Date || pdate instanceof Date
						|| pdate instanceof Time || pdate instanceof Timestamp))
			return null;
		SimpleDateFormat dformat = new SimpleDateFormat(pic);
		Calendar calendar = Calendar.getInstance();
		dformat.setTimeZone(calendar.getTimeZone());
		return dformat.format(pdate);
	}

	public String getBankBranchName(String bnkcode, String brchcode) {
		// Both bank tables are filled in one load, so getBankCheqcode also tests this table. Once
		// created they are not rebuilt, even if the query that follows fails.
		if (bnkbrch_name == null) {
			getReferenceTBK();
		}
		if (bnkcode == null || brchcode == null)
			return null;
		// Branch 703 of bank 014 is found under the key "014/703".
		return (String) bnkbrch_name.get(bnkcode + "/" + brchcode);
	}

	public String getBankCheqcode(String bankcheqcode) {
		if (bnkbrch_name == null) {
			getReferenceTBK();
		}
		if (bankcheqcode == null)
			return null;
		return (String) bnkchq_name.get(bankcheqcode);
	}

	public String getCurrentDate() {
		return getCurrentDate("dd/MM/yyyy");
	}

	public String getCurrentDate(String pic) {
		return formatDateTime(today(), pic);
	}

	/*
	 * Build the schema prefix "dbname@online:" from the site's URL and
	 * CROSSDB variables (or the default URL and CROSSDB when strSite is empty).
	 * A non-empty CROSSDB value replaces the part of the URL after "=".
	 */
	public static String getDomainDB(String strSite) {
		String url = null;
		String cross = null;
		if (strSite != null && !strSite.equals("")) {
			url = (String) GlobalVariable
					.getVariable(strSite + "_URL");
			cross = (String) GlobalVariable
					.getVariable(strSite + "_CROSSDB");
		} else {
			url = (String) GlobalVariable.getVariable("URL");
			cross = (String) GlobalVariable.getVariable("CROSSDB");
		}

		// Without an '=' indexOf gives -1, so the whole URL becomes the server part. A missing URL
		// setting makes this line throw a NullPointerException.
		String online = url.substring(url.indexOf("=") + 1);
		if (cross != null && !cross.equals("")) {
			online = cross;
		}
		// The database name is the last '/' segment between the first '/' and the last ':'; a URL
		// with ".../ipodb:" in that place and "=srv1" at its end gives "ipodb@srv1:".
		String temp = url.substring(url.indexOf("/"), url.lastIndexOf(":"));
		String dbname = temp.substring(temp.lastIndexOf("/") + 1);
		return dbname + "@" + online + ":";
	}

	public String getJasperPath(String path, String progid) {
		// The "xml/" part uses a literal '/', unlike the platform separators around it; path "/r"
		// with progid "P1" gives "/r/P1/xml/P1.jasper" on a '/' platform.
		return path + separateFile + progid + separateFile + "xml/"
				+ progid + ".jasper";
	}

	public String getJRPrintPath(String path, String reportPath,
			String reportName) {
		// A null path makes the result start with the separator; reportPath gets no default, so
		// null appears as the text "null".
		if (path == null)
			path = "";
		if (reportName == null || reportName.equals(""))
			reportName = "report";
		return path + separateFile + reportPath + separateFile + reportName;
	}

	/*
	 * Reference tables are prefixed with the REFERENCE domain database,
	 * except tlc, tpy and tsdm which are read without a prefix.
	 */
	public Hashtable getReference(Connection connection, String table) {
		String desc;
		String code;
		Hashtable res = new Hashtable();
		String sql = null;
		// The prefix is built before the null check, so it runs even when the method returns an
		// empty table.
		String ref = getDomainDB("REFERENCE");
		try {
			if (table == null || connection == null)
				return res;

			// Every query names its key column "code" and its text column "cname" so the loop
			// below can read any table. An unknown table name leaves sql null and gives an empty
			// table.
			if (table.equals("tcostcenter")) {
				sql = "select costcenter code,centertname cname from " + ref
						+ "tcostcenter where costcenter is not null order by 1 ";
			} else if (table.equals("tcty")) {
				sql = "select ctycode code,ctytname cname from " + ref
						+ "tcty where ctycode is not null order by 1 ";
			} else if (table.equals("tlc")) {
				// Only location and loctname are read; loccode serves only the ordering.
				sql = "select loccode,location code,loctname cname from tlc where location is not null order by 1,2 ";
			} else if (table.equals("tnat")) {
				sql = "select nationcode code,nationtname cname from " + ref
						+ "tnat where nationcode is not null order by 1 ";
			} else if (table.equals("toc")) {
				sql = "select occpcode code,occptname cname from " + ref
						+ "toc where occpcode is not null order by 1 ";
			} else if (table.equals("tpt")) {
				sql = "select personcode code,persontname cname from " + ref
						+ "tpt where personcode is not null order by 1 ";
			} else if (table.equals("tpy")) {
				// Only pay types of subtype '1' are returned.
				sql = "select paytype code,description cname from tpy where paytype is not null and subtype='1' order by 1 ";
			} else if (table.equals("tsdm")) {
				sql = "select sdcsubmember code,tname cname from tsdm where sdcsubmember is not null order by 1 ";
			} else if (table.equals("ttc")) {
				sql = "select titlecode code,titletname cname from " + ref
						+ "ttc where titlecode is not null order by 1 ";
			} else if (table.equals("ttm")) {
				// The name "ttm" reads the tteam table.
				sql = "select teamid code,teamtname cname from " + ref
						+ "tteam  where teamid is not null order by 1 ";
			} else if (table.equals("tzc")) {
				sql = "select zipcode code,ziptname cname from " + ref
						+ "tzc  where zipcode is not null order by 1 ";
			} else if (table.equals("tbk")) {
				// Bank codes repeat across branches, so distinct keeps one row per bank and name.
				sql = "select distinct a.bankcode code,b.banktname cname from "
						+ ref
						+ "tbankbranch a,"
						+ ref
						+ "tbank b where a.bankcode is not null and a.bankcode = b.bankcode order by 1 desc ";
			}

			if (sql != null) {
				PreparedStatement pstm = connection.prepareStatement(sql);
				ResultSet rs = pstm.executeQuery();
				if (rs != null) {
					while (rs.next()) {
						code = rs.getString("code");
						desc = rs.getString("cname");
						if (desc == null)
							desc = "";
						// A repeated code keeps the name from its last row in the query's order.
						res.put(code, desc);
					}
				}
				// Only the statement is closed; the connection belongs to the caller.
				pstm.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return res;
	}

	private void getReferenceTBK() {
		Connection connection = null;
		String code1;
		String code2;
		String code3;
		String desc1;
		String desc2;
		String sql;
		try {
			String ref = getDomainDB("REFERENCE");
			bnkbrch_name = new Hashtable();
			bnkchq_name = new Hashtable();
			sql = "select a.bankcode code1 , a.bankbranchcode code2, b.banktname name1,a.bankbranchtname name2 ,a.bankcheqcode code3  "
					+ " from "
					+ ref
					+ "tbankbranch a,"
					+ ref
					+ "tbank b "
					+ " where a.bankcode = b.bankcode order by 1,2 ";
			// This load opens its own IPO connection and closes it in the finally block, so it
			// does not depend on any caller's connection.
			connection = DBConnection.getConnection("IPO");
			PreparedStatement pstm = connection.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					code1 = rs.getString("code1");
					code2 = rs.getString("code2");
					code3 = rs.getString("code3");
					desc1 = rs.getString("name1");
					desc2 = rs.getString("name2");
					if (desc1 == null)
						desc1 = "";
					if (desc2 == null)
						desc2 = "";
					// Both codes must be present for the branch key; the value is
					// "bankname/branchname", e.g. "A/B".
					if (code1 != null && code2 != null) {
						bnkbrch_name.put(code1 + "/" + code2,
								BeanUtility.nativeToUnicode(desc1 + "/"
										+ desc2));
					}
					// The cheque text joins code and names, e.g. code 18 with bank A and branch B
					// gives "18 A-B"; a repeated cheque code keeps its last row in bank and branch
					// order.
					if (code3 != null) {
						bnkchq_name
								.put(
										code3,
										BeanUtility.nativeToUnicode(code3 + " "
												+ desc1 + "-" + desc2));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.close();
					connection = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void getReferenceTUS() {
		Connection connection = null;
		String code;
		String desc1;
		String desc2;
		String sql;
		try {
			String ref = getDomainDB("REFERENCE");
			userbranch = new Hashtable();
			usertname = new Hashtable();
			sql = "select userid code, userbranch name1,usertname name2   "
					+ " from " + ref + "tuser where userid is not null ";
			connection = DBConnection.getConnection("IPO");
			PreparedStatement pstm = connection.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					code = rs.getString("code");
					desc1 = rs.getString("name1");
					desc2 = rs.getString("name2");
					if (desc1 == null)
						desc1 = "";
					if (desc2 == null)
						desc2 = "";
					// Rows without a user id are skipped; null branch or name values are stored as
					// empty text.
					if (code != null) {
						userbranch.put(code, BeanUtility.nativeToUnicode(desc1));
						usertname.put(code, BeanUtility.nativeToUnicode(desc2));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.close();
					connection = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public String getReportName(String progid, String user, String branch) {
		if (progid == null)
			progid = "";
		// For example progid "R01", user "u1" and branch "B2" give "R01_u1B2_" followed by the
		// 14-digit server time; null user or branch shows as "null".
		return progid + "_" + user + branch + "_" + getServerTime();

	}

	public String getReportURL(String urlpath, String reportPath,
			String reportName) {
		if (urlpath == null)
			urlpath = "";
		if (reportName == null || reportName.equals(""))
			reportName = "report";
		// Always joined with '/', whatever the platform separator is.
		return urlpath + "/" + reportPath + "/" + reportName;
	}

	/**
	 * @param flag null(Get Cert.), otherwise SDC.
	 */
	public String getSdicDesc(String flag) {
		// Any non-null flag, "0" included, gives "SDC.".
		if (flag == null)
			return BeanUtility.nativeToUnicode("Get Cert.");
		return BeanUtility.nativeToUnicode("SDC.");
	}

	public static String getServerTime() {
		return getServerTime("yyyyMMddHHmmss");
	}

	/**
	 * Formats the current time in the default time zone with a new formatter each call.
	 */
	public static String getServerTime(String pic) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dfr = new SimpleDateFormat(pic);
		return dfr.format(calendar.getTime());
	}

	/**
	 * @param flag M(Male),F(Female)
	 */
	public String getSexDesc(String flag) {
		if (flag == null)
			return "";
		// Matched without regard to case; any other flag gives empty text.
		if (flag.equalsIgnoreCase("F"))
			return BeanUtility.nativeToUnicode("Female");
		else if (flag.equalsIgnoreCase("M"))
			return BeanUtility.nativeToUnicode("Male");
		return "";
	}

	/**
	 * @param flag 1(ค่านายหน้า). 0(ค่าธรร)
	 */
	public String getTaxDesc(String flag) {
		if (flag == null)
			return "";
		// Only "0" gives "-"; "1" and every other value give empty text.
		if (flag.equalsIgnoreCase("0"))
			return BeanUtility.nativeToUnicode("-");
		else if (flag.equalsIgnoreCase("1"))
			return "";
		return "";
	}

	public String getUserBranch(String userid) {
		if (userbranch == null) {
			// The first lookup loads both user tables; later calls reuse them.
			getReferenceTUS();
		}
		if (userid == null)
			return null;
		return (String) userbranch.get(userid);
	}

	public String getUserName(String userid) {
		if (usertname == null) {
			getReferenceTUS();
		}
		if (userid == null)
			return null;
		return (String) usertname.get(userid);
	}

	/**
	 * Prints sample lookups on one IPO connection to check the queries by hand.
	 */
	public static void main(String args[]) {
		try {
			RepUtility rutil = new RepUtility();
			Connection con = DBConnection.getConnection("IPO");
			System.out.println(rutil.getReference(con, "tbk"));
			System.out.println(rutil.getBankBranchName("014", "703"));
			System.out.println(rutil.getBankCheqcode("18"));
			System.out.println(rutil.getUserName("rty"));
			System.out.println(rutil.getUserBranch("rty"));
			System.out.println(rutil.getTaxDesc("1"));
			System.out.println(rutil.getSexDesc("f"));
			System.out.println(rutil.getSdicDesc("0"));
			con.close();
		} catch (SQLException ex) {
			ex.printStackTrace(System.err);
			System.err.println("ERROR CODE : " + ex.getErrorCode());
		} catch (Throwable x) {
			x.printStackTrace(System.err);
		}

	}

	private java.util.Date today() {
		return new java.util.Date();
	}

}
