/*
 * Tests BIOP002's allotment of AAA's units into tcustallot. Orders whose nationcode equals the IPO
 * RESIDENTCODE setting in tcomp2 share the totalbrokerunit pool, and the other orders share the
 * totalfbrokerunit pool. The -x option picks how the units are spread.
 */
package com.fs.ipo.prog;

import static com.fs.ipo.TestDatabase.clear;
import static com.fs.ipo.TestDatabase.insert;
import static com.fs.ipo.TestDatabase.row;
import static com.fs.ipo.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BIOP002Test {

	@BeforeEach
	void resident() throws Exception {
		clear("tipos", "tipo", "tcustallot", "tcomp2");
		// This row makes 764 the resident code, so the L orders fall into the local pool and the F
		// orders into the foreign one.
		insert("tcomp2", "category,colname,colval,effdate", row("IPO", "RESIDENTCODE", "764", "2026-01-01"));
	}

	static void allot(String solution) {
		// Here -d2 gives the opendate as yyyyMMdd, and -date becomes the postdate of the allotment
		// rows.
		BIOP002.main(new String[] {"-s", "AAA", "-d2", "20261201", "-x", solution, "-date", "2026-12-17"});
	}

	@Test
	void randomDrawFillsEachPoolApart() throws Exception {
		// The local pool is 250 units and the foreign pool is 100 units.
		insert("tipos", "sharecode,opendate,totalbrokerunit,totalfbrokerunit", row("AAA", "2026-12-01", "250", "100"));
		insert("tipo", "reserveno,sharecode,opendate,settleunit,orderstatus,nationcode",
				row("L1", "AAA", "2026-12-01", "100", "N", "764"), row("L2", "AAA", "2026-12-01", "200", "N", "764"),
				row("L3", "AAA", "2026-12-01", "300", "N", "764"), row("L4", "AAA", "2026-12-01", "300", "C", "764"),
				row("F1", "AAA", "2026-12-01", "80", "N", "840"), row("F2", "AAA", "2026-12-01", "60", "N", "840"),
				row("X1", "BBB", "2026-12-01", "60", "N", "840"));

		allot("r");

		// The random draw can pick any orders, so only the totals are checked. Each pool is filled
		// exactly, grouped by the first letter of reserveno.
		assertEquals(List.of("F|100", "L|250"), rows("select substr(reserveno,1,1), sum(allotunit) from tcustallot"
				+ " where sharecode=? and opendate=? and postdate=? group by 1 order by 1", "AAA", "2026-12-01", "2026-12-17"));
		// No order gets more than it asked for, and neither the cancelled L4 nor X1 of another
		// share gets units.
		assertEquals(List.of(), rows("select reserveno from tcustallot where allotunit > settleunit or reserveno in (?,?)", "L4", "X1"));
	}

	@Test
	void cardSpreadsEvenlyUpToTheLastOrder() throws Exception {
		insert("tipos", "sharecode,opendate,totalbrokerunit,totalfbrokerunit", row("AAA", "2026-12-01", "250", "250"));
		insert("tipo", "reserveno,sharecode,opendate,settleunit,orderstatus,nationcode",
				row("L1", "AAA", "2026-12-01", "300", "N", "764"), row("L2", "AAA", "2026-12-01", "100", "N", "764"),
				row("F1", "AAA", "2026-12-01", "300", "N", "840"));
		// F1 is alone in the foreign pool, so it gets 250 of its 300 units. In the local pool,
		// L2's 100 units are filled in full and L1 gets the remaining 250 - 100 = 150.
		List<String> expected = List.of("F1|300|250", "L1|300|150", "L2|100|100");

		allot("c");
		assertEquals(expected, rows("select reserveno,settleunit,allotunit from tcustallot order by 1"));
		// A second run gives the same rows, so earlier rows for the share are replaced, not added
		// to.
		allot("c");
		assertEquals(expected, rows("select reserveno,settleunit,allotunit from tcustallot order by 1"));

		// After a run with solution "z", the table is empty, so the earlier rows are removed.
		allot("z");
		assertEquals(List.of(), rows("select reserveno from tcustallot"));
	}
}
