/*
 * Tests BIOP003, which refunds the units an order did not receive, priced at the share's price. O2
 * gets (1000 - 600) × 2.50 = 1000.00, and O3, which has no allotment row, gets 400 × 2.50 =
 * 1000.00. O1 was fully allotted and O4 is cancelled, so neither gets a row.
 */
package com.fs.ipo.prog;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static com.fs.ipo.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BIOP003Test {

	@Test
	void refundsUnitsNotAllottedAndReplacesItsOwnRows() throws Exception {
		clear("tipos", "tipo", "tcustallot", "jipoap");
		insert("tipos", "sharecode,opendate,price", row("AAA", "2026-12-01", "2.50"));
		insert("tipo", BIOP001Test.ORDER,
				row("01", "O1", "R1", "AAA", "2026-12-01", "1000", "N", "02", "014", "0703", "111", "18"),
				row("01", "O2", "R2", "AAA", "2026-12-01", "1000", "N", "02", "014", "0703", "222", "18"),
				row("01", "O3", "R3", "AAA", "2026-12-01", "400", "N", "01", "002", "0001", "333", "02"),
				row("01", "O4", "R4", "AAA", "2026-12-01", "400", "C", "02", "014", "0703", "444", "18"));
		insert("tcustallot", "sharecode,opendate,reserveno,settleunit,allotunit",
				row("AAA", "2026-12-01", "R1", "1000", "1000"), row("AAA", "2026-12-01", "R2", "1000", "600"));
		// This row comes from another program, and it must survive because BIOP003 only replaces
		// rows with its own source.
		insert("jipoap", "orderno,sharecode,opendate,amt,source", row("O1", "AAA", "2026-12-01", "9.00", "biop001"));
		List<String> expected = List.of("O1|null|null|null|null|null|null|9.00|null|null|biop001",
				"O2|R2|1|3|02|014|0703|1000.00|1000.00|18|biop003",
				"O3|R3|1|3|01|002|0001|1000.00|1000.00|02|biop003");
		String query = "select orderno,reserveno,seqno,transtype,paytype,bankcode,bankbranchcode,amt,useamt,clearbankcode,source"
				+ " from jipoap order by orderno";

		// Two runs must leave the same rows, which shows the second run replaced its earlier
		// output.
		for (int run = 0; run < 2; run++) {
			// Unlike BIOP002, this program takes -d2 as dd/MM/yyyy.
			BIOP003.main(new String[] {"-s", "AAA", "-d2", "01/12/2026", "-userid", "u1", "-userbranch", "B1"});
			assertEquals(expected, rows(query));
		}
		// The refund rows carry the user options, a null paydate and effdate, and today's
		// editdate. The database prints that comparison's true as "t".
		assertEquals(List.of("u1|B1|null|null|t"),
				rows("select distinct userid,userbranch,paydate,effdate,editdate=current_date from jipoap where source=?", "biop003"));
	}
}
