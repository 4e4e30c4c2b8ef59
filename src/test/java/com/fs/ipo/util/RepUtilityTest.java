/*
 * Tests RepUtility's reference lookups, its share opendate check and its report name and text
 * helpers. The reference tables are loaded once for the whole class, and the tests only read them.
 * The test of main captures standard output to compare every line it prints.
 */
package com.fs.ipo.util;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.connect;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Date;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RepUtilityTest {

	@BeforeAll
	static void references() throws Exception {
		// @BeforeAll runs once, so these tables hold for every test in the class.
		clear("tbank", "tbankbranch", "tuser", "tcostcenter", "tcty", "tlc", "tnat", "toc", "tpt", "tpy", "tsdm", "ttc", "tteam", "tzc", "tipos");
		insert("tbank", "bankcode,banktname", row("014", "Siam Bank"), row("002", "Bangkok Bank"));
		insert("tbankbranch", "bankcode,bankbranchcode,bankbranchtname,bankcheqcode",
				row("014", "703", "Silom", "18"), row("014", "704", "Sathorn", null), row("002", "001", "Head Office", "02"));
		insert("tuser", "userid,userbranch,usertname", row("rty", "B1", "Rattana"));
		// The row with a null key does not appear in the map that getReference returns.
		insert("tcostcenter", "costcenter,centertname", row("C1", "Center"), row(null, "None"));
		insert("tcty", "ctycode,ctytname", row("TH", "Thailand"));
		insert("tlc", "loccode,location,loctname", row("1", "L1", "Bangkok"));
		insert("tnat", "nationcode,nationtname", row("764", "Thai"));
		insert("toc", "occpcode,occptname", row("01", "Officer"));
		insert("tpt", "personcode,persontname", row("P1", "Person"));
		// Only the subtype 1 row is expected in the map for "tpy".
		insert("tpy", "paytype,subtype,description", row("02", "1", "Transfer"), row("03", "2", "Other"));
		insert("tsdm", "sdcsubmember,tname", row("S1", "Member"));
		insert("ttc", "titlecode,titletname", row("001", "Mr"));
		insert("tteam", "teamid,teamtname", row("T1", "Team"));
		// A null name comes back as an empty string.
		insert("tzc", "zipcode,ziptname", row("10500", null));
		// AAA has two opendates, so checkOpendate can pick the latest one or check a given one.
		insert("tipos", "sharecode,opendate", row("AAA", "2026-11-01"), row("AAA", "2026-12-01"));
	}

	@Test
	void mainPrintsTheSampleLookups() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Standard output is swapped for a buffer, and the finally block restores it so later
		// tests print normally.
		System.setOut(new PrintStream(out, true));
		try {
			RepUtility.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// The printed lines are joined by the platform's line separator, and the output ends with
		// one more.
		assertEquals(String.join(System.lineSeparator(), "{002=Bangkok Bank, 014=Siam Bank}", "Siam Bank/Silom",
				"18 Siam Bank-Silom", "Rattana", "B1", "", "Female", "SDC.", ""), out.toString());
	}

	@Test
	void referencesAndLookups() throws Exception {
		RepUtility rutil = new RepUtility();
		try (Connection connection = connect()) {
			// The key passed to getReference is not always a table name. "ttm" returns the tteam
			// rows, "tbk" the tbank rows, and the unknown "tother" an empty map.
			Map expected = Map.ofEntries(Map.entry("tcostcenter", Map.of("C1", "Center")), Map.entry("tcty", Map.of("TH", "Thailand")),
					Map.entry("tlc", Map.of("L1", "Bangkok")), Map.entry("tnat", Map.of("764", "Thai")), Map.entry("toc", Map.of("01", "Officer")),
					Map.entry("tpt", Map.of("P1", "Person")), Map.entry("tpy", Map.of("02", "Transfer")), Map.entry("tsdm", Map.of("S1", "Member")),
					Map.entry("ttc", Map.of("001", "Mr")), Map.entry("ttm", Map.of("T1", "Team")), Map.entry("tzc", Map.of("10500", "")),
					Map.entry("tbk", Map.of("014", "Siam Bank", "002", "Bangkok Bank")), Map.entry("tother", Map.of()));
			for (Object table : expected.keySet()) {
				// getReference returns a Hashtable, so the expected map is wrapped in one for the
				// comparison.
				assertEquals(new Hashtable((Map) expected.get(table)), rutil.getReference(connection, (String) table), (String) table);
			}

			// A null opendate returns the share's latest opendate.
			assertEquals(Date.valueOf("2026-12-01"), rutil.checkOpendate(connection, "AAA", null));
			assertEquals(Date.valueOf("2026-11-01"), rutil.checkOpendate(connection, "AAA", Date.valueOf("2026-11-01")));
			// An opendate the share lacks throws a message with the date as dd/MM/yyyy and a
			// trailing space.
			assertEquals("Cannot found Sharecode[AAA], Opendate[02/11/2026] ",
					assertThrows(Exception.class, () -> rutil.checkOpendate(connection, "AAA", Date.valueOf("2026-11-02"))).getMessage());
			assertEquals("Cannot found Sharecode[ZZZ]", assertThrows(Exception.class, () -> rutil.checkOpendate(connection, "ZZZ", null)).getMessage());
			// An empty sharecode is rejected before any lookup.
			assertEquals("Invalid Parameter [sharecode]", assertThrows(Exception.class, () -> rutil.checkOpendate(connection, "", null)).getMessage());
		}
		// These lookups take no connection argument.
		assertEquals("Bangkok Bank/Head Office", rutil.getBankBranchName("002", "001"));
		// A null branch code gives null.
		assertNull(rutil.getBankBranchName("014", null));
		assertEquals("02 Bangkok Bank-Head Office", rutil.getBankCheqcode("02"));
		assertNull(rutil.getUserName("nobody"));
		assertEquals("ipodb@ipo:", RepUtility.getDomainDB("REFERENCE"));
	}

	@Test
	void reportNamesAndTexts() {
		RepUtility rutil = new RepUtility();
		assertEquals("/rep/R01/xml/R01.jasper", rutil.getJasperPath("/rep", "R01"));
		// With a null base the path starts with "/", and an empty name becomes "report".
		assertEquals("/out/report", rutil.getJRPrintPath(null, "out", ""));
		assertEquals("http://h/out/report", rutil.getReportURL("http://h", "out", null));
		// Only the length of the generated name is fixed, at 23 characters.
		assertEquals(23, rutil.getReportName("R01", "u1", "B2").length());
		// "m" gives Male, tax "0" gives "-", tax "1" gives an empty string, and a null sdic value
		// gives "Get Cert.".
		assertEquals("Male|-||Get Cert.", rutil.getSexDesc("m") + "|" + rutil.getTaxDesc("0") + "|" + rutil.getTaxDesc("1") + "|" + rutil.getSdicDesc(null));
	}
}
