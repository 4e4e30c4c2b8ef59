/*
 * Tests the BIOC004 export against the shared test database. Before each test, the setup clears
 * the order table tipo and the payment tables jipoap and jipoar, deletes the export file, and
 * reseeds fixed orders and payments. Each test then runs the program, either through main with
 * command-line options or by building it on a connection and calling process. The assertions check
 * the lines written to the ATS file under EXPORT_PATH and the printdate stamps left in jipoap.
 */
package com.fs.ipo.prog;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.connect;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static com.fs.ipo.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BIOC004Test {
	/**
	 * The file name ends with the -sysdate value without dashes, so it must match the -sysdate
	 * option the tests pass.
	 */
	static final Path ATS = Path.of(System.getProperty("EXPORT_PATH"), "ATS_IPO.20261218");

	@BeforeEach
	void payments() throws Exception {
		clear("tipo", "jipoap", "jipoar");
		// The file must be gone before each test, because the first test asserts that a second run
		// writes nothing.
		Files.deleteIfExists(ATS);
		// Orders O1 to O3 are in status N and O4 is in status C. O1 and O2 share one holder and
		// one bank account, so their payments should merge into a single line.
		insert("tipo", "brokerid,orderno,sharecode,opendate,orderstatus,ttitle,tname,tsurname",
				row("01", "O1", "AAA", "2026-12-01", "N", "Mr", "Somchai", "Dee"),
				row("01", "O2", "BBB", "2026-12-01", "N", "Mr", "Somchai", "Dee"),
				row("01", "O3", "AAA", "2026-12-01", "N", "Ms", "Suda", "Jai"),
				row("01", "O4", "AAA", "2026-12-01", "C", "Mr", "Anan", "Sook"));
		// On the cheque date, O1 has a paytype 02 row of 1500.00 and O2 one of 1000.5, on the same
		// bank and account. O3 has a 02 row and a 01 row. O4's 02 row belongs to a cancelled
		// order. O1 also has a second 02 row with an earlier effdate.
		insert("jipoap", "brokerid,orderno,sharecode,opendate,paytype,bankcode,bankaccno,useamt,effdate",
				row("01", "O1", "AAA", "2026-12-01", "02", "014", "111", "1500.00", "2026-12-17"),
				row("01", "O2", "BBB", "2026-12-01", "02", "014", "111", "1000.5", "2026-12-17"),
				row("01", "O3", "AAA", "2026-12-01", "02", "002", "222", "600.00", "2026-12-17"),
				row("01", "O4", "AAA", "2026-12-01", "02", "002", "333", "700.00", "2026-12-17"),
				row("01", "O3", "AAA", "2026-12-01", "01", "002", "222", "50.00", "2026-12-17"),
				row("01", "O1", "AAA", "2026-12-01", "02", "014", "111", "80.00", "2026-12-16"));
	}

	@Test
	void exportsEachHolderOnceAndStampsPrintdate() throws Exception {
		String[] args = {"-chqdate", "2026-12-17", "-rectype", "C", "-sysdate", "2026-12-18"};
		BIOC004.main(args);

		// Bank 014 and account 111 sum to 1500.00 + 1000.5 = 2500.50 on one line. Bank 002 and
		// account 222 carry only O3's 600.00, because the paytype 01 row and O4's row are left
		// out.
		assertEquals(List.of("002|20261217|1|222|Ms Suda Jai|600.00|Import From IPO|0|||||",
				"014|20261217|1|111|Mr Somchai Dee|2500.50|Import From IPO|0|||||"), Files.readAllLines(ATS));
		assertEquals(List.of("2026-12-18"), rows("select distinct printdate from jipoap where printdate is not null"));
		// rows of another date, another paytype or an order not in status N were not exported and stay unstamped
		assertEquals(List.of("O1|2026-12-16", "O3|2026-12-17", "O4|2026-12-17"), rows("select orderno,effdate from jipoap where printdate is null order by 1"));

		// After the first run, every qualifying row already has a printdate, so the rerun finds
		// nothing and creates no file.
		Files.delete(ATS);
		BIOC004.main(args);
		assertFalse(Files.exists(ATS));
	}

	@Test
	void failedSaveLeavesRowsUnstamped() throws Exception {
		// A non-empty directory at the file's path makes saving the export fail. The test still
		// needs main to return normally, because nothing catches an exception here.
		Files.createDirectories(ATS);
		Files.writeString(ATS.resolve("keep"), "");
		try {
			BIOC004.main(new String[] {"-chqdate", "2026-12-17", "-rectype", "C", "-sysdate", "2026-12-18"});
		} finally {
			Files.delete(ATS.resolve("keep"));
			Files.delete(ATS);
		}
		// The failed save leaves every printdate null, which rows reports as the string "null".
		assertEquals(List.of("null"), rows("select distinct printdate from jipoap"));
	}

	@Test
	void processStopsWithoutChequeDateOrReceiveType() throws Exception {
		try (Connection connection = connect()) {
			// A directly built instance lets the test call process and then read the messages
			// collected by getOutput.
			BIOC004 export = new BIOC004(connection);
			export.setReceivetype("C");
			// With no cheque date set, process throws this message and also writes it inside an
			// error tag in its output.
			assertEquals("Cheque date is undefined.", assertThrows(Exception.class, export::process).getMessage());
			assertTrue(export.getOutput().toString().contains("<error>Cheque date is undefined.</error>"));

			export = new BIOC004(connection);
			export.setChequedate("2026-12-17");
			// "X" is not accepted as a receive type, even though a cheque date is set.
			export.setReceivetype("X");
			assertEquals("Receive Type is undefined.", assertThrows(Exception.class, export::process).getMessage());
		}
		// Both validation failures stop process before it stamps any row or creates the file.
		assertEquals(List.of("null"), rows("select distinct printdate from jipoap"));
		assertFalse(Files.exists(ATS));
	}
}
