/*
 * Tests the static helpers of PostLibrary against the test database. These cover effective-dated
 * company settings, the run records in jcps with prerequisites from tpre, and the share-type
 * temporary tables. The last test covers the log helpers, which work without a database.
 */
package com.fs.ipo.prog;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.connect;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.misc.KnSQL;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PostLibraryTest {
	final Date date = Date.valueOf("2026-12-17");

	@Test
	void companySettings() throws Exception {
		clear("tcomp", "tcomp2", "tacc");
		insert("tcomp", "systemdate", row("2026-12-17"));
		// RESIDENTCODE has two dated values. The lookup returns the latest value whose effdate is
		// not after the given date, and "0" when none qualifies. The SBADB row has no effdate.
		insert("tcomp2", "category,colname,colval,effdate", row("IPO", "RESIDENTCODE", "840", "2026-01-01"), row("IPO", "RESIDENTCODE", "764", "2026-12-01"),
				row("SBADB", "ONLINENAME", "sbaonline", null));
		insert("tacc", "account,custacct", row("A1", "C100"));
		try (Connection connection = connect()) {
			assertEquals("764", PostLibrary.retrieveAccFromTCC2(connection, "IPO", "RESIDENTCODE", date));
			assertEquals("840", PostLibrary.retrieveAccFromTCC2(connection, "IPO", "RESIDENTCODE", Date.valueOf("2026-11-30")));
			assertEquals("0", PostLibrary.retrieveAccFromTCC2(connection, "IPO", "RESIDENTCODE", Date.valueOf("2025-12-31")));
			// retrieveTCOMP returns tcomp's systemdate as a Date.
			assertEquals(date, PostLibrary.retrieveTCOMP(connection));
			assertEquals("sbaonline", PostLibrary.retrieve_SBA_ONLINE(connection, new KnSQL()));
			assertEquals("C100", PostLibrary.retrieveAccFromJCVB(connection, "A1"));
			// An account with no tacc row gives null.
			assertNull(PostLibrary.retrieveAccFromJCVB(connection, "A9"));
		}
	}

	@Test
	void runRecords() throws Exception {
		clear("jcps", "tpre");
		insert("tpre", "program,preprog", row("BIOP003", "'BIOP002'"));
		Time begin = Time.valueOf("10:00:00");
		try (Connection connection = connect()) {
			KnSQL knsql = new KnSQL();
			// insertJCPS and updateJCPS each return 1 here, one row per call.
			assertEquals(1, PostLibrary.insertJCPS(connection, knsql, date, begin, null, "BIOP002", "N"));
			assertEquals(1, PostLibrary.updateJCPS(connection, knsql, date, begin, Time.valueOf("10:05:00"), "BIOP002", "Y"));
			ResultSet rs = PostLibrary.retrieveTPRE(connection, knsql, "BIOP003");
			assertTrue(rs.next());
			// The prerequisite program named in tpre is used to find that program's run record for
			// the date.
			rs = PostLibrary.retrieveJCPS(connection, knsql, date, rs.getString("preprog"));
			assertTrue(rs.next());
			// The update replaced the completion flag and the end time.
			assertEquals("Y|10:05:00", rs.getString("completeflag") + "|" + rs.getTime("endruntime"));
			// A run recorded on one date is not found for another date.
			assertFalse(PostLibrary.retrieveJCPS(connection, knsql, Date.valueOf("2026-12-18"), "'BIOP002'").next());
		}
	}

	@Test
	void tempTablesByShareType() throws Exception {
		clear("tst", "tmst", "jcdd");
		insert("tst", "sharecode,shareid", row("AAA", "1"), row("BBB", "2"), row("CCC", "3"));
		insert("tmst", "shareid,sharetype,xchgmkt", row("1", "S", "SET"), row("2", "W", "SET"), row("3", "S", "MAI"));
		insert("jcdd", "cdreftype,cdrefdate,cdrefno,sharecode", row("CD", "2026-12-17", "00001", "AAA"),
				row("CD", "2026-12-17", "00001", "CCC"), row("CD", "2026-12-17", "00002", "BBB"));
		try (Connection connection = connect()) {
			// temp_sharetype joins tst and tmst on shareid, so CCC gets its type and market.
			PostLibrary.creatTempTEMP_SHARETYPE(connection);
			PreparedStatement query = connection.prepareStatement("select sharetype, xchgmkt from temp_sharetype where sharecode = ?");
			query.setString(1, "CCC");
			ResultSet rs = query.executeQuery();
			assertTrue(rs.next());
			assertEquals("S|MAI", rs.getString(1) + "|" + rs.getString(2));

			PostLibrary.creatTempTEMP_PRODUCT(connection);
			// Only the jcdd rows of reference 00001 are copied, each tagged with the given
			// product.
			PostLibrary.insertTEMP_PRODUCT(connection, "CD", date, "00001", "IPO");
			rs = connection.prepareStatement("select cdrefdate, product from temp_product").executeQuery();
			assertTrue(rs.next());
			assertEquals(date + "|IPO", rs.getDate(1) + "|" + rs.getString(2).trim());

			// Reference 00001 covers AAA and CCC, both of type S, so the map has a single entry.
			// BBB's type W belongs to reference 00002.
			assertEquals(Map.of("S", "S"), PostLibrary.retrieveShareType(connection, "CD", date, "00001"));
		}
	}

	@Test
	void postLogHelpers() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out, true);
		// A null level prints as INFO and levels are upper-cased. The "debug" line prints nothing.
		PostLibrary.insertLOG(ps, null, "started");
		PostLibrary.insertLOG(ps, "ERROR", "failed");
		PostLibrary.insertLOG(ps, "warring", "late");
		PostLibrary.insertLOG(ps, "debug", "hidden");
		assertEquals("INFO : started\nERROR : failed\nWARRING : late\n", out.toString());

		// An empty first argument still yields a name of POST, an 8-digit group, the user name and
		// a 6-digit group.
		assertTrue(PostLibrary.getFileNameLog("").matches("POST\\.\\d{8}\\." + System.getProperty("user.name") + "\\.\\d{6}"));
		assertEquals(System.getProperty("LOGPATH"), PostLibrary.getDirectory());
		// runningnum pads to 8 digits, and a longer number is returned unchanged.
		assertEquals("00000042|123456789", PostLibrary.runningnum(42) + "|" + PostLibrary.runningnum(123456789));
		assertTrue(PostLibrary.inset(PostLibrary.KN_CASH_ACCTYPE, "A,B"));
		assertFalse(PostLibrary.inset(PostLibrary.KN_CASH_ACCTYPE, "Z"));
	}
}
