package com.fs.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilityTest {

	@Test
	void xmlDefinitionsUnderPath() throws Exception {
		Files.createDirectories(Path.of(Utility.getXMLPath()));
		Files.writeString(Path.of(Utility.getXMLPath(), "groups.xml"), "<groups>"
				+ "<tag name=\"Branch\" row=\"1\"><north>01,02</north><south>03,04</south></tag>"
				+ "<tag name=\"Bank\"><code>014</code></tag></groups>");
		assertEquals("014", Utility.getXMLValue("code", "bank", "groups.xml"));
		assertNull(Utility.getXMLValue("code", "none", "groups.xml"));
		assertEquals(new Hashtable(Map.of("name", "Bank", "code", "014")), Utility.getXMLTag("Bank", "groups.xml"));
		assertEquals(new Hashtable(), Utility.getXMLTag("Bank", "none.xml"));
		assertEquals("south|north|", Utility.getXMLGroup("04", "Branch", "groups.xml") + "|"
				+ Utility.getXMLGroup("01", "Branch", "groups.xml") + "|" + Utility.getXMLGroup("1", "Branch", "groups.xml"));
		assertEquals(2, Utility.getXMLVector("groups.xml", 1).size());
		assertEquals(new Hashtable(Map.of("name", "B", "v", "2")),
				Utility.getXMLStream("b", "<r><t name=\"A\"><v>1</v></t><t name=\"B\"><v>2</v></t></r>", 1));
		assertNull(Utility.getXMLStreamVector("", 1));
	}

	@Test
	void textDateAndNumberHelpers() {
		Utility utility = new Utility();
		assertEquals("select a FROM t where b is null and c = d", utility.convertQuoteToNull("SELECT a  FROM t WHERE b = '' and c = d"));
		assertEquals("select null , a FROM t", utility.convertQuoteToNull("SELECT '', a FROM t"));
		assertEquals("select a FROM t where b = 'it''s' and c is null order by a", utility.convertQuoteToNull("SELECT a FROM t WHERE b = 'it''s' and c = '' order by a"));
		assertEquals("007|7  |ABC", Utility.fillStr("7", '0', 0, 3) + "|" + Utility.fillStr("7", ' ', 1, 3) + "|" + Utility.fillStr("ABCD", '0', 0, 3));
		assertEquals("BCD|B  ", Utility.subStr("ABCDE", 2, 4) + "|" + Utility.subStr("AB", 2, 4));
		assertEquals("1,234.57|0.5|1,234.50", Utility.formatDecimal(1234.565, "#,##0.00") + "|" + Utility.formatDecimal(0.5, "0.0")
				+ "|" + Utility.formatDecimal(new BigDecimal("1234.5"), "#,##0.00"));
		assertEquals(Date.valueOf("2026-12-01"), Utility.strToDate("01/12/2026", "dd/MM/yyyy"));
		assertNull(Utility.strToDate("", "dd/MM/yyyy"));
		assertNull(Utility.strToDate("2026-12-01", "dd/MM/yyyy"));
		assertEquals("2026-12-01|", Utility.dateToStr(Date.valueOf("2026-12-01"), "yyyy-MM-dd") + "|" + Utility.dateToStr((Date) null, "yyyy"));
		assertEquals(Date.valueOf("2026-11-01"), Utility.minus(Date.valueOf("2026-12-01"), 30));
		assertEquals(Date.valueOf("2027-03-14"), Utility.prepareDateForExpire(Date.valueOf("2026-03-15")));
		assertEquals(Date.valueOf("2029-02-28"), Utility.prepareDateForExpire(Date.valueOf("2028-02-29"), 1));
		assertEquals("a\tb", Utility.getAllTrim(" a \tb "));
		assertEquals("\u0e01|", Utility.FindFirstChar("ab\u0e01\u0e02") + "|" + Utility.FindFirstChar("abc"));
		assertEquals("'a','b'|", utility.fillSingleQuote("a,,b") + "|" + utility.fillSingleQuote(""));
	}
}
