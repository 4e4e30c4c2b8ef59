/*
 * Tests Utility's checks and lookups against the test database. These cover blacklist matching,
 * customer and branch or team membership, and the default clearing bank read from IPODef.xml under
 * PATH. They also cover the sequence counters, including how two connections contend for the same
 * counter, the share and company settings, the XML readers and small text converters. Each test
 * clears and seeds its own tables.
 */
package com.fs.ipo.util;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.connect;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static com.fs.ipo.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

class UtilityTest {
	final Utility ipoutil = new Utility();
	final Date opendate = Date.valueOf("2026-12-01");

	@Test
	void openingChecks() throws Exception {
		clear("tipos", "tipobl", "tipo_tct", "tcust", "tacc", "taccstatus", "tuser", "tcomp2");
		insert("tipos", "sharecode,opendate", row("AAA", "2026-11-01"), row("AAA", "2026-12-01"));
		// Four blacklist rows belong to the current opendate, with some null names and one null
		// card id. Anan's row belongs to the older opendate.
		insert("tipobl", "sharecode,opendate,titlename,firstname,lastname,cardid",
				row("AAA", "2026-12-01", "Mr", "Somchai", "Dee", "111"), row("AAA", "2026-12-01", null, "Suda", "Jai", "222"),
				row("AAA", "2026-11-01", "Mr", "Anan", "Sook", "333"), row("AAA", "2026-12-01", null, "Nid", "Noi", null),
				row("AAA", "2026-12-01", null, null, null, "777"));
		insert("tipo_tct", "cardid", row("111"));
		insert("tcust", "custcode,cardid,mktid", row("C1", "111", "m1"), row("C2", "222", "m2"));
		insert("tacc", "account,custcode,branch", row("A1", "C1", "B1"), row("A2", "C2", null));
		insert("taccstatus", "account,mktid", row("A1", "m3"));
		insert("tuser", "userid,userbranch,teamid", row("u1", "b1", "0102000000"), row("m1", "B2", "0102030000"),
				row("m2", "B1", "0103000000"), row("m3", "B1", "0103030400"));
		try (Connection connection = connect()) {
			// The last element tells how the entry matched. An entry matching name, surname and
			// card id returns "3", one matching the card id only returns "1", and one matching
			// name and surname only returns "2".
			assertEquals(List.of(List.of("Mr", "Somchai", "Dee", "111", "3")), ipoutil.isBlacklist(connection, "Somchai", "Dee", "111", "AAA"));
			assertEquals(List.of(List.of("Mr", "Somchai", "Dee", "111", "1")), ipoutil.isBlacklist(connection, "Somchai", "Other", "111", "AAA"));
			// The padded first name still matches, and a null title comes back as "".
			assertEquals(List.of(List.of("", "Suda", "Jai", "222", "2")), ipoutil.isBlacklist(connection, " Suda ", "Jai", "999", "AAA"));
			// Only rows of the share's latest opendate are searched, so the older entry is not
			// found.
			assertEquals(List.of(), ipoutil.isBlacklist(connection, "Anan", "Sook", "333", "AAA"));
			assertEquals(List.of(List.of("", "Nid", "Noi", "", "2")), ipoutil.isBlacklist(connection, "Nid", "Noi", "555", "AAA"));
			// An entry holding only a card id matches on that card, with the null names returned
			// as "".
			assertEquals(List.of(List.of("", "", "", "777", "1")), ipoutil.isBlacklist(connection, "Pim", "Sai", "777", "AAA"));
			// Partial values match here: "Su" and "J" match one entry, and "11" matches card id
			// 111. No match level is appended.
			assertEquals(List.of(List.of("", "Suda", "Jai", "222")), ipoutil.isLikeBlacklist(connection, "Su", "J", "9", "AAA"));
			assertEquals(List.of(List.of("Mr", "Somchai", "Dee", "111")), ipoutil.isLikeBlacklist(connection, "X", "Y", "11", "AAA"));

			// isIpoCustomer checks tipo_tct, and isSbaCustomer checks tcust, by card id.
			assertTrue(ipoutil.isIpoCustomer(connection, "111"));
			assertFalse(ipoutil.isIpoCustomer(connection, "222"));
			assertTrue(ipoutil.isSbaCustomer(connection, "222"));
			assertFalse(ipoutil.isSbaCustomer(connection, "333"));

			// User u1's branch "b1" equals A1's branch "B1" apart from case, and the result is
			// true.
			assertEquals(Map.of("result", "true"), ipoutil.isSameBranch(connection, "u1", "A1"));
			// An empty account counts as the same branch.
			assertEquals(Map.of("result", "true"), ipoutil.isSameBranch(connection, "u1", ""));
			// The map carries both branches when they differ.
			assertEquals(Map.of("result", "false", "userbranch", "B2", "custbranch", "B1"), ipoutil.isSameBranch(connection, "m1", "A1"));
			assertEquals(Map.of("result", "false", "errmsg", "Customer Branch is not found"), ipoutil.isSameBranch(connection, "u1", "A9"));
			assertEquals(Map.of("result", "false", "errmsg", "User Branch is not found"), ipoutil.isSameBranch(connection, "u9", "A1"));
			// A2 has a null branch, and the result is the "Exception!" message.
			assertEquals(Map.of("result", "false", "errmsg", "Exception!"), ipoutil.isSameBranch(connection, "u1", "A2"));

			// the marketing officer comes from tcust until FINDTCASMKTID turns taccstatus on
			assertEquals("m1", ipoutil.findMktid(connection, "A1"));
			// m1's team lies under u1's team, so they count as the same team.
			assertEquals(Map.of("result", "true"), ipoutil.isSameTeam(connection, "u1", "A1", null));
			// m2's team lies outside u1's team, so both teams are returned with an empty errmsg.
			assertEquals(Map.of("result", "false", "mktteam", "0103000000", "userteam", "0102000000", "errmsg", ""),
					ipoutil.isSameTeam(connection, "u1", null, "m2"));
			assertEquals(Map.of("result", "false", "errmsg", "Marketing Team is not found"), ipoutil.isSameTeam(connection, "u1", "A9", ""));
			assertEquals(Map.of("result", "false", "errmsg", "User Team is not found"), ipoutil.isSameTeam(connection, "u9", "A1", ""));
			// This row has no effdate.
			insert("tcomp2", "category,colname,colval", row("IPO", "FINDTCASMKTID", "1"));
			// A1 now takes its officer from taccstatus. A2 has no taccstatus row, so it still uses
			// tcust.
			assertEquals("m3", ipoutil.findMktid(connection, "A1"));
			assertEquals("m2", ipoutil.findMktid(connection, "A2"));
			assertEquals(Map.of("result", "false", "mktteam", "0103030400", "userteam", "0102000000", "errmsg", ""),
					ipoutil.isSameTeam(connection, "u1", "A1", null));
		}
		// These are the levels getLevelTeam returns. A value of the wrong length gives -1, and all
		// zeros give 1.
		assertEquals(List.of(3, 5, 1, -1), List.of(ipoutil.getLevelTeam("0102030000"), ipoutil.getLevelTeam("0102030405"),
				ipoutil.getLevelTeam("0000000000"), ipoutil.getLevelTeam("01")));
		// sameTeam returns 1 only when the first team lies under the second. Reversed or unrelated
		// teams give 0, and a bad length gives -1.
		assertEquals(List.of(1, 0, 0, -1), List.of(ipoutil.sameTeam("0102030400", "0102000000"), ipoutil.sameTeam("0102000000", "0102030400"),
				ipoutil.sameTeam("0102000000", "0103000000"), ipoutil.sameTeam("01", "0102000000")));
	}

	@Test
	void defaultClearingBankFromIPODefThenTheCustomersOwn() throws Exception {
		Path xml = Path.of(System.getProperty("PATH"), "xml");
		Files.createDirectories(xml);
		// The values are keyed under a tag named by the last argument, by element names built from
		// the pay type, the second argument and the customer's personcode, with X parts and a
		// Default element also present.
		Files.writeString(xml.resolve("IPODef.xml"), "<IPODef><tag name=\"IPO\"><map01-I-P1>101</map01-I-P1>"
				+ "<map01-X-P2>102</map01-X-P2><map01-I-X>103</map01-I-X><Default>104</Default></tag>"
				+ "<tag name=\"OWN\"><map01-I-P1>201</map01-I-P1></tag></IPODef>");
		clear("tct");
		insert("tct", "custcode,personcode,bankcheqcode", row("C1", "P1", "18"), row("C2", "P2", "19"), row("C3", "P3", "20"));
		try (Connection connection = connect()) {
			// C1 matches map01-I-P1 exactly, so the result is 101.
			assertEquals("101", ipoutil.defaultClrBank(connection, "01", "I", "C1", "IPO"));
			assertEquals("102", ipoutil.defaultClrBank(connection, "01", "I", "C2", "IPO"));
			// C3 has no P3 entry and matches map01-I-X, so the result is 103.
			assertEquals("103", ipoutil.defaultClrBank(connection, "01", "I", "C3", "IPO"));
			// Pay type 02 has no entry, so Default gives 104.
			assertEquals("104", ipoutil.defaultClrBank(connection, "02", "I", "C3", "IPO"));
			// The OWN tag has no match and no Default, so the customer's own bankcheqcode 20 is
			// used.
			assertEquals("20", ipoutil.defaultClrBank(connection, "01", "I", "C3", "OWN"));
		}
	}

	@Test
	void countersAndShareSettings() throws Exception {
		clear("trn", "tcomp", "tcomp2", "tipos", "ljipoap");
		insert("tcomp", "compid,systemdate", row("FS", "2026-12-17"));
		insert("tcomp2", "category,colname,colval", row("IPO", "ROUND", "1"), row("SBA", "ROUND", "2"));
		insert("tipos", "sharecode,longname,opendate", row("AAA", "Old name", "2026-11-01"), row("AAA", "New name", "2026-12-01"));
		insert("ljipoap", "logeditdate,logseqno", row("2026-12-17", "41"), row("2026-12-16", "50"));
		try (Connection connection = connect()) {
			// Each call raises the counter for one sharecode and opendate. A new key starts at 1,
			// and the settlement counter runs on its own.
			assertEquals(List.of(1, 2, 3), List.of(ipoutil.getMaxSeqno_mkt(connection, "AAA", opendate),
					ipoutil.getMaxSeqno_mkt(connection, "AAA", opendate), ipoutil.getMaxSeqno_mkt(connection, "AAA", opendate)));
			assertEquals(1, ipoutil.getMaxSeqno_mkt(connection, "BBB", opendate));
			assertEquals(1, ipoutil.getMaxSeqno_settlement(connection, "AAA", opendate));
			assertEquals(2, ipoutil.getMaxSeqno_settlement(connection, "AAA", opendate));

			// a second caller that read the number the first one holds fails rather than take it too
			try (Connection second = connect()) {
				connection.setAutoCommit(false);
				assertEquals(4, ipoutil.getMaxSeqno_mkt(connection, "AAA", opendate));
				FutureTask<Integer> other = new FutureTask<Integer>(() -> ipoutil.getMaxSeqno_mkt(second, "AAA", opendate));
				new Thread(other).start();
				// The loop polls PostgreSQL's pg_stat_activity for up to about 10 seconds, so the
				// commit comes only once the second caller is waiting on the lock.
				for (int i = 0; i < 1000 && rows("select pid from pg_stat_activity where wait_event_type = 'Lock'").isEmpty(); i++) Thread.sleep(10);
				connection.commit();
				connection.setAutoCommit(true);
				// The second caller's SQLException reaches the test wrapped in an
				// ExecutionException.
				assertInstanceOf(SQLException.class, assertThrows(ExecutionException.class, other::get).getCause());
			}
			Connection closed = connect();
			closed.close();
			// A closed connection makes both counters throw.
			assertThrows(SQLException.class, () -> ipoutil.getMaxSeqno_mkt(closed, "AAA", opendate));
			assertThrows(SQLException.class, () -> ipoutil.getMaxSeqno_settlement(closed, "AAA", opendate));
			// The result is the highest logseqno for that date plus one, 41 + 1 = 42. A date with
			// no rows gives 1, and a null date uses every row, 50 + 1 = 51.
			assertEquals(42, ipoutil.readMaxLogSeqNo(connection, "ljipoap", Date.valueOf("2026-12-17")));
			assertEquals(1, ipoutil.readMaxLogSeqNo(connection, "ljipoap", Date.valueOf("2026-12-18")));
			assertEquals(51, ipoutil.readMaxLogSeqNo(connection, "ljipoap", null));

			assertEquals("Old name", ipoutil.getSharename(connection, "AAA", Date.valueOf("2026-11-01")));
			// A null opendate returns the latest opendate's name, and an unknown share returns "".
			assertEquals("New name", ipoutil.getSharename(connection, "AAA", null));
			assertEquals("", ipoutil.getSharename(connection, "ZZZ", null));
			assertEquals(opendate, ipoutil.getLastOpendate(connection, "AAA"));
			assertNull(ipoutil.getLastOpendate(connection, "ZZZ"));
			assertTrue(ipoutil.hasOpendate(connection, "AAA", opendate));
			assertFalse(ipoutil.hasOpendate(connection, "AAA", Date.valueOf("2026-12-02")));
			assertEquals("FS", Utility.getTCC(connection, "compid"));
			assertEquals("2", ipoutil.getTCC2(connection, "ROUND", "SBA"));
			// An unknown or null column returns "".
			assertEquals("", ipoutil.getTCC2(connection, "NONE", "IPO"));
			assertEquals("", ipoutil.getTCC2(connection, null, "IPO"));
		}
	}

	@Test
	void xmlDefinitionsAndTexts() throws Exception {
		Path schema = Path.of(System.getProperty("PATH"), "EX01", "xml");
		Files.createDirectories(schema);
		Files.writeString(schema.resolve("EX01_schema.xml"), "<schema><field name=\"bankcode\" type=\"CHAR\" length=\"3\"/>"
				+ "<field name=\"amt\" length=\"x\"/><field type=\"CHAR\"/></schema>");
		ExportTemplate template = new ExportTemplate();
		template.readExportSchema("EX01");
		// A field with no type becomes VARCHAR, a length that is not a number becomes 0, and a
		// field with no name is skipped. Maps are keyed by position as strings.
		assertEquals(List.of(Map.of("0", "bankcode", "1", "amt"), Map.of("0", "CHAR", "1", "VARCHAR"), Map.of("0", 3, "1", 0)),
				List.of(template.fieldname, template.fieldtype, template.fieldlength));

		// The depth argument picks how deep the elements sit whose attributes are returned, each
		// as a Hashtable.
		Vector fields = Utility.getXMLVector(schema.resolve("EX01_schema.xml").toString(), 1);
		assertEquals(new Hashtable(Map.of("name", "bankcode", "type", "CHAR", "length", "3")), fields.elementAt(0));
		assertEquals(List.of(new Hashtable(Map.of("a", "1")), new Hashtable(Map.of("b", "2"))),
				Utility.getXMLStreamVector("<r><x><y a=\"1\"/><y b=\"2\"/></x></r>", 2));
		// An empty XML string returns null, while a missing file returns an empty Vector.
		assertNull(Utility.getXMLStreamVector("", 1));
		assertEquals(List.of(), Utility.getXMLVector(schema.resolve("none.xml").toString(), 1));

		// The text "NULL" becomes an empty string.
		assertEquals("|abc", ipoutil.convertNull("NULL") + "|" + ipoutil.convertNull("abc"));
		// Order numbers are left-padded with zeros to 9 digits, and longer ones are returned
		// unchanged.
		assertEquals("000000123|1234567890", ipoutil.getFormatOrderNo("123") + "|" + ipoutil.getFormatOrderNo("1234567890"));
		// A dd/MM/yyyy value is rewritten as yyyy-MM-dd, and a value of another form comes back
		// unchanged.
		assertEquals("2026-12-01|2026/12/01", Utility.getSQLDate("01/12/2026") + "|" + Utility.getSQLDate("2026/12/01"));
	}
}
