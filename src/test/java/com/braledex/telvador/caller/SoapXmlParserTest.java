/*
 * Checks SoapXmlParser's static helpers without a server: reading a parsed reply at levels "1",
 * "2" and "3", writing one element, and escaping a value in both directions.
 */
package com.braledex.telvador.caller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.parser.XMLParser;

class SoapXmlParserTest {

	/**
	 * One top-level value, one nested Reply and two repeated TRANSACTION entries, enough for each
	 * lookup level.
	 */
	private static final String REPLY = "<PAYMENTGATEWAYOUTPUT><ERROR_CODE>00</ERROR_CODE>"
			+ "<SERVICEPROVIDER_RESPONSE><Reply><AMOUNT_DUE>12.50</AMOUNT_DUE></Reply></SERVICEPROVIDER_RESPONSE>"
			+ "<TRANSACTION_DETAILS><TRANSACTION><TRANSACTION_ID>TX1</TRANSACTION_ID></TRANSACTION>"
			+ "<TRANSACTION><TRANSACTION_ID>TX2</TRANSACTION_ID></TRANSACTION></TRANSACTION_DETAILS></PAYMENTGATEWAYOUTPUT>";

	@Test
	void readsValuesElementsAndEntriesOfAReply() throws Exception {
		XMLParser xp = new XMLParser(StringTools.toByteArray(REPLY));

		assertEquals("00", SoapXmlParser.getXMLValue("ERROR_CODE", "", "1", xp, 0));
		// Level "1" finds only top-level tags, so AMOUNT_DUE inside Reply gives "" rather than
		// 12.50.
		assertEquals("", SoapXmlParser.getXMLValue("AMOUNT_DUE", "", "1", xp, 0));
		assertEquals("<Reply><AMOUNT_DUE>12.50</AMOUNT_DUE></Reply>",
				SoapXmlParser.getXMLValue("SERVICEPROVIDER_RESPONSE", "Reply", "2", xp, 0));
		assertEquals("", SoapXmlParser.getXMLValue("SERVICEPROVIDER_RESPONSE", "MISSING", "2", xp, 0));
		assertEquals(2, SoapXmlParser.getXMLChridrenSize(xp, "TRANSACTION_DETAILS"));
		assertEquals(0, SoapXmlParser.getXMLChridrenSize(xp, "MISSING"));
		// At level "3" the last argument picks the entry: 1 is the second TRANSACTION, and 2, past
		// the end, gives "".
		assertEquals("TX2", SoapXmlParser.getXMLValue("TRANSACTION_DETAILS", "TRANSACTION_ID", "3", xp, 1));
		assertEquals("", SoapXmlParser.getXMLValue("TRANSACTION_DETAILS", "TRANSACTION_ID", "3", xp, 2));
	}

	@Test
	void writesAnEmptyValueAsAnEmptyElement() {
		assertEquals("<CONSUMER_NUMBER />", SoapXmlParser.appendXMLPair("CONSUMER_NUMBER", null));
		// A blank value is written as an empty element, just like null.
		assertEquals("<CONSUMER_NUMBER />", SoapXmlParser.appendXMLPair("CONSUMER_NUMBER", "  "));
		assertEquals("<CONSUMER_NUMBER>1001</CONSUMER_NUMBER>", SoapXmlParser.appendXMLPair("CONSUMER_NUMBER", "1001"));
	}

	@Test
	void escapesAValueAndTurnsAngleBracketsBack() {
		String escaped = SoapXmlParser.sanitizeXMLValtoEscapeSeq("a<b>&c");
		assertEquals("a&lt;b&gt;&amp;c", escaped);
		// Only &lt; and &gt; are turned back, so the escaped ampersand stays as &amp;.
		assertEquals("a<b>&amp;c", SoapXmlParser.sanitizeXMLValtoSymbol(escaped));
		assertEquals("", SoapXmlParser.sanitizeXMLValtoEscapeSeq(null));
	}
}
