/*
 * Tests BIOP001's posting of refunds for the difference between a share's price and its realprice.
 * The share AAA, with a refund date equal to -date, gets one jipoap row per order in status N.
 * Each posted row is also logged in ljipoap, and the share's before and after images are logged in
 * ltipos. The share's postdate is then stamped, and the outcome goes to a daily report log. The
 * test also covers a failed run that rolls back and a repeat run that finds nothing left to post.
 */
package com.fs.ipo.prog;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static com.fs.ipo.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class BIOP001Test {
	/**
	 * The report name carries the day the test runs, not the -date option, so the test reads the
	 * log written today.
	 */
	static final Path REPORT = Path.of(System.getProperty("LOGPATH"), "BIOP001S_" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".log");
	/**
	 * BIOP003Test reuses these order columns.
	 */
	static final String ORDER = "brokerid,orderno,reserveno,sharecode,opendate,settleunit,orderstatus,chgpaytype,chgbankcode,chgbankbranchcode,chgbankaccno,chgbankcheqcode";

	@Test
	void postsTheRefundOfThePriceDifferenceOnce() throws Exception {
		clear("tipos", "ltipos", "tipo", "jipoap", "ljipoap");
		// AAA has a price difference of 10.50 - 9.00 = 1.50 and the matching refund date. BBB has
		// no difference. CCC has another refund date.
		insert("tipos", "sharecode,longname,opendate,refunddate,price,realprice",
				row("AAA", "Share A", "2026-12-01", "2026-12-17", "10.50", "9.00"),
				row("BBB", "Share B", "2026-12-01", "2026-12-17", "5.00", "5.00"),
				row("CCC", "Share C", "2026-12-01", "2026-12-18", "5.00", "4.00"));
		// O1 should get 1000 × 1.50 = 1500.00 and O2 should get 400 × 1.50 = 600.00. O3 is
		// cancelled, O4's share has no difference, and O5's share refunds on another date.
		insert("tipo", ORDER,
				row("01", "O1", "R1", "AAA", "2026-12-01", "1000", "N", "02", "014", "0703", "111", "18"),
				row("01", "O2", "R2", "AAA", "2026-12-01", "400", "N", "01", "002", "0001", "222", "02"),
				row("01", "O3", "R3", "AAA", "2026-12-01", "500", "C", "02", "014", "0703", "333", "18"),
				row("01", "O4", "R4", "BBB", "2026-12-01", "300", "N", "02", "014", "0703", "444", "18"),
				row("01", "O5", "R5", "CCC", "2026-12-01", "300", "N", "02", "014", "0703", "555", "18"));

		// a user branch too long for the log rows fails the post, which rolls back and posts nothing
		assertThrows(Exception.class, () -> new BIOP001().mainpost(new String[] {"-date", "2026-12-17", "-userbranch", "BRANCH-0001"}));
		// The failed post is recorded as "Fail" in the report.
		assertTrue(Files.readString(REPORT).contains("Fail"));
		// AAA's postdate is still null, so nothing from the failed run was kept.
		assertEquals(List.of("AAA|null"), rows("select sharecode,postdate from tipos where sharecode = ?", "AAA"));

		BIOP001.main(new String[] {"-date", "2026-12-17", "-userid", "u1", "-userbranch", "B1"});

		// Each refund takes seqno 1 and transtype 3. Its pay details come from the order's chg
		// columns, with chgbankcheqcode becoming clearbankcode. Both amt and useamt hold the
		// refund, and both paydate and effdate hold -date.
		List<String> refunds = List.of(
				"O1|1|3|02|014|0703|111|18|1500.00|1500.00|2026-12-17|2026-12-17|u1|B1",
				"O2|1|3|01|002|0001|222|02|600.00|600.00|2026-12-17|2026-12-17|u1|B1");
		String columns = "orderno,seqno,transtype,paytype,bankcode,bankbranchcode,bankaccno,clearbankcode,amt,useamt,paydate,effdate,userid,userbranch";
		assertEquals(refunds, rows("select " + columns + " from jipoap order by orderno"));
		// Both inserted rows are stamped with today's editdate and an edittime.
		assertEquals(List.of("2"), rows("select count(*) from jipoap where editdate = current_date and edittime is not null"));
		assertEquals(List.of("O1|A|biop001|u1|B1|2026-12-17|1500.00", "O2|A|biop001|u1|B1|2026-12-17|600.00"),
				rows("select orderno,logaction,logprog,loguserid,loguserbranch,logeditdate,amt from ljipoap order by logseqno"));
		// ltipos holds two U entries for AAA: the image before the postdate was stamped and the
		// image after.
		assertEquals(List.of("AAA|null|U|1", "AAA|2026-12-17|U|2"),
				rows("select sharecode,postdate,logaction,logseqno from ltipos order by logseqno"));
		assertEquals(List.of("AAA|2026-12-17", "BBB|null", "CCC|null"), rows("select sharecode,postdate from tipos order by 1"));
		String report = Files.readString(REPORT);
		// The report counts the rows inserted for each share.
		assertTrue(report.contains("Success") && report.contains("Sharecode [AAA] : insert 2 row"), report);

		// AAA now has a postdate, so the rerun finds no share to refund and adds no rows.
		BIOP001.main(new String[] {"-date", "2026-12-17", "-userid", "u1", "-userbranch", "B1"});

		assertEquals(2, rows("select orderno from jipoap").size());
		report = Files.readString(REPORT);
		assertTrue(report.contains("There are no any share code for generating cheque refund."), report);
	}
}
