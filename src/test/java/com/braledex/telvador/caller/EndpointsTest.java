/*
 * Runs each endpoint class of this package through the initialize, execute and shutdown cycle that
 * run() drives, and checks the mapped data each one hands back. Request values go in under
 * message/body/ keys. Responses are read under message/body/ for fields and under message/header/
 * for status, where I13MSTA holds "/AA" on success or a ".DPC" code otherwise. publishGateway
 * builds a new EPaymentGatewayStandIn before every test and stopGateway stops it afterwards, so
 * payments and customer data never carry from one test to the next. A test that needs history
 * creates it first through pay() or run().
 */
package com.braledex.telvador.caller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAAbstract;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;
import com.telvador.epaymentgateway.core.EPaymentGatewayStandIn;
import com.telvador.epaymentgateway.core.ProcessRequest;
import com.telvador.epaymentgateway.core.ProcessRequestService;

/** Each endpoint run as the Iris server runs it, against the ePaymentGateway stand-in on a free loopback port. */
class EndpointsTest {

	/**
	 * Key prefixes of the mapped data: run() puts every request value under B, and tests read body
	 * fields under B and header fields such as I13MSTA and HDRCD1 under H.
	 */
	private static final String B = "message/body/";
	private static final String H = "message/header/";

	private Endpoint gateway;
	/**
	 * Passed to each endpoint as URL_ENDPOINT; noGatewayAnswering replaces it with an address on
	 * which nothing listens.
	 */
	private String wsdl;

	@BeforeEach
	void publishGateway() throws Exception {
		String address = "http://127.0.0.1:" + freePort() + "/ePaymentGateway/services/ProcessRequest";
		// The bills file is resolved against the working directory, and Files.readAllLines throws
		// if it is not there, so the tests must run from the folder that holds stubs/.
		gateway = Endpoint.publish(address, new EPaymentGatewayStandIn(Paths.get("stubs/bills.csv")));
		wsdl = address + "?wsdl";
	}

	@AfterEach
	void stopGateway() {
		gateway.stop();
	}

	/**
	 * Binding port 0 lets the operating system choose an unused port, and try-with-resources
	 * closes the socket before the number is returned, so Endpoint.publish can bind it again.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Sets USER and URL_ENDPOINT, then builds the request from alternating key and value
	 * arguments, prefixing each key with B; run(e, "D8CONSNO_consumerNumber", "1002") sends only
	 * message/body/D8CONSNO_consumerNumber=1002. An odd number of arguments fails at keyValues[i +
	 * 1]. If execute throws, shutdown is skipped and the exception reaches the test, as the last
	 * check of noGatewayAnswering expects.
	 */
	private HashMap<String, String> run(ServerEPJAVAAbstract endpoint, String... keyValues) throws Exception {
		endpoint.getProperties().put("USER", "IRIS");
		endpoint.getProperties().put("URL_ENDPOINT", wsdl);
		HashMap<String, String> mappedData = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			mappedData.put(B + keyValues[i], keyValues[i + 1]);
		}
		endpoint.initialize();
		HashMap<String, String> response = endpoint.execute(new ServerEPJAVARequest(mappedData)).getMappedData();
		endpoint.shutdown();
		return response;
	}

	/**
	 * Pays through OnOfflineBillPaymentService on delivery channel IB. The tickets fill D8REF1 and
	 * then D8REF2, and a missing one is sent as "". The transaction detail tests expect the
	 * non-empty ones back as the payment's tickets.
	 */
	private HashMap<String, String> pay(String consumer, String amount, String account, String reference, String... tickets) throws Exception {
		HashMap<String, String> paid = run(new OnOfflineBillPaymentService(), "D8REQTYP_requestType", "BILLPAY", "D8DELCHN_deliveryChannel", "IB",
				"D8CONSNO_consumerNumber", consumer, "D8AMPAID_amountPaid", amount, "D8DRACNO_dRAccountNo", account,
				"D8REFNO_referenceNumber", reference, "D8REF1_referenceNo1", tickets.length > 0 ? tickets[0] : "",
				"D8REF2_referenceNo2", tickets.length > 1 ? tickets[1] : "");
		// The status is asserted here, so a failed setup payment stops the test at the call rather
		// than at a later assertion.
		assertEquals("/AA", paid.get(H + "I13MSTA"));
		return paid;
	}

	@Test
	void billAmountEnquiry() throws Exception {
		// The reference holds <, > and &, and the gateway throws WebServiceException on input that
		// does not parse, so success here shows the request still reached it as well-formed XML.
		HashMap<String, String> r = run(new OnlineBillAmtEnqService(), "D8REQTYP_requestType", "BILLENQ", "D8CONSNO_consumerNumber", "1002",
				"D8REF4_optionalReqTag4", "four", "D8REFNO_referenceNo", "R<1> & 2");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		// No payment was made on this fresh gateway, so the amount due is the whole bill of
		// consumer 1002.
		assertEquals("80.75", r.get(B + "D8AMTDUE_amountDue"));
		assertEquals("WATER", r.get(B + "D8SRVTYP_serviceType"));
		assertTrue(r.get(B + "D8TRNID_transactionID").startsWith("TX"));
		// The optional tag sent as D8REF4_optionalReqTag4 is expected back under the same key,
		// while D8REF3_optionalReqTag4, which was never sent, must be absent.
		assertEquals("four", r.get(B + "D8REF4_optionalReqTag4"));
		assertFalse(r.containsKey(B + "D8REF3_optionalReqTag4"));
		// The gateway wraps a Reply element in SERVICEPROVIDER_RESPONSE, and the test expects that
		// Reply as XML text, starting with the consumer number.
		assertTrue(r.get(B + "D8SVPRSP_serviceProviderResponse").startsWith("<Reply><CONSUMER_NUMBER>1002</CONSUMER_NUMBER>"));
	}

	@Test
	void billPaymentSendsAmountsWithTwoDecimals() throws Exception {
		// The gateway works out the amount due after recording the payment: 80.75 - 30.50 = 50.25.
		HashMap<String, String> r = pay("1002", "30.5", "ACC1", "R&1");

		// The gateway echoes AMOUNT_PAID through BigDecimal.toPlainString, which keeps the scale
		// it receives, so 30.50 means the endpoint sent the amount with two decimals.
		assertEquals("30.50", r.get(B + "D8AMPAID_amountPaid"));
		assertEquals("50.25", r.get(B + "D8AMTDUE_amountDue"));
		assertTrue(r.get(B + "D8TRNID_transactionID").startsWith("TX"));
		assertNotNull(r.get(B + "D8TRXDT_transactionDateStamp"));
	}

	@Test
	void paymentStatusByReferenceNumber() throws Exception {
		// The gateway looks a payment up by an exact match on its reference number, so R&7 must
		// survive escaping on both requests.
		HashMap<String, String> paid = pay("1001", "10", "ACC1", "R&7");

		HashMap<String, String> r = run(new GetPaymentStatusService(), "D8REQTYP_requestType", "PAYSTATUS", "D8REFNO_referenceNo", "R&7");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		// The status answer must name the very payment made above, with the same transaction id
		// and datestamp.
		assertEquals(paid.get(B + "D8TRNID_transactionID"), r.get(B + "D8TRNID_transactionID"));
		assertEquals(paid.get(B + "D8TRXDT_transactionDateStamp"), r.get(B + "D8TRXDT_transactionDateStamp"));
	}

	@Test
	void transactionHistoryOfADebitAccount() throws Exception {
		// Two payments on A&1 and one on ACC2. The gateway lists only the account's payments,
		// newest first, so entry @0 is REF2 and entry @1 is REF1.
		pay("1001", "10", "A&1", "REF1");
		pay("1003", "20", "A&1", "REF2");
		pay("1003", "5", "ACC2", "REF3");

		HashMap<String, String> r = run(new GetTransactionHistoryService(), "D8REQTYP_requestType", "TRANHIST", "D8DRACNO_dRAccountNo", "A&1");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		// HDNREC counts the listed entries: two on A&1.
		assertEquals("2", r.get(H + "HDNREC"));
		assertEquals("REF2", r.get(B + "subBody/D8TRNREFNO_transactionReferenceNo_@0"));
		// Sent as 20, the amount is expected back with two decimals.
		assertEquals("20.00", r.get(B + "subBody/D8TRNAMT_transactionAmount_@0"));
		assertEquals("1001", r.get(B + "subBody/D8CSMNO_consumerNo_@1"));
		assertEquals("A&1", r.get(B + "subBody/D8DRACNO_dRAccountNo_@1"));
	}

	@Test
	void transactionDetailReportOfAConsumerNumber() throws Exception {
		pay("1004", "5", "ACC1", "REF1", "T-1", "T-2");

		HashMap<String, String> r = run(new GetTransactionHistoryDPService(), "D8REQTYP_requestType", "TRANHISTDP", "D8CSMNO_consumerNo", "1004",
				"D8REFNO_referenceNumber", "R&1");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		// The gateway's amount due is the bill less all of the consumer's payments, so 40.50 after
		// this 5.00 payment implies a bill of 45.50.
		assertEquals("40.50", r.get(B + "D8AMTDUE_amountDue"));
		// The detail report comes back as XML text in the first optional response tag.
		String report = r.get(B + "D8REF1_optionalRespTag1");
		assertTrue(report.startsWith("<TRANSACTION_DETAIL_REPORT_RESULT><TRANSACTION>"), report);
		assertTrue(report.contains("<TICKETS><TICKET><TICKET_NO>T-1</TICKET_NO></TICKET><TICKET><TICKET_NO>T-2</TICKET_NO></TICKET></TICKETS>"), report);
	}

	@Test
	void readingTheReportOfAGatewayReply() throws Exception {
		pay("1004", "5", "ACC1", "REF1", "T-1", "T-2");
		pay("1004", "6", "ACC1", "REF2", "T-3");
		// Calls the gateway directly, with no endpoint, to obtain the raw reply XML that
		// SoapXmlParser reads.
		String reply = new ProcessRequestService(new URL(wsdl)).getProcessRequest().processRequest(
				"<PAYMENTGATEWAYINPUT><REQUEST_TYPE>TRANHISTDP</REQUEST_TYPE><CONSUMER_NUMBER>1004</CONSUMER_NUMBER></PAYMENTGATEWAYINPUT>");
		XMLElement root = new XMLParser(StringTools.toByteArray(reply)).getRootElement();

		// The report holds one TRANSACTION for each payment of 1004, which gives 2.
		assertEquals(2, SoapXmlParser.getXMLChridrenSizeDP(root.getChild("OPTIONAL_RESP_TAG1").getChild("TRANSACTION_DETAIL_REPORT_RESULT")));
		// With indexes 1 and 0 the test expects REF2, the reference of the second payment. With 0
		// and 1 it expects T-2, the second ticket of the first payment.
		assertEquals("REF2", SoapXmlParser.getXMLValueDP("4", root, "REFERENCE_NO", 1, 0));
		assertEquals("T-2", SoapXmlParser.getXMLValueDP("5", root, "TICKET_NO", 0, 1));
		// The second payment has only T-3, so asking for its ticket at index 1 is expected to
		// throw NullPointerException.
		assertThrows(NullPointerException.class, () -> SoapXmlParser.getXMLValueDP("5", root, "TICKET_NO", 1, 1));
	}

	@Test
	void customerDataEnquiryByDebitAccount() throws Exception {
		// Registers A&5 with consumer 1003 before paying, because the gateway refuses GETCUST for
		// an account with no customer data.
		run(new SetCustomerDataService(), "D8REQTYP_requestType", "SETCUST", "D8DRACNO_dRAccountNo", "A&5", "D8CONSNO_consumerNumber", "1003",
				"D8SVCTYP_serviceType", "TELECOM");
		pay("1003", "7.25", "A&5", "REF1");

		HashMap<String, String> r = run(new GetCustomerDataService(), "D8REQTYP_requestType", "GETCUST", "D8DRACNO_dRAccountNo", "A&5",
				"D8STRDAT_startDate", "2000-01-01");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		assertEquals("1003", r.get(B + "D8CONSNO_consumerNumber"));
		assertEquals("A&5", r.get(B + "D8DRACNO_dRAccountNo"));
		assertEquals("TELECOM", r.get(B + "D8SVCTYP_serviceType"));
		assertEquals("7.25", r.get(B + "D8AMPAID_amountPaid"));
		// A current datestamp starts with the century digits of the year.
		assertTrue(r.get(B + "D8TRXDT_transactionDateStamp").startsWith("20"));
	}

	@Test
	void customerDataRegistrationEscapesValues() throws Exception {
		// Each value containing & must come back unchanged. The service type is sent under
		// D8SVCTYP_serviceType but expected under D8SRVTYP_serviceType.
		HashMap<String, String> r = run(new SetCustomerDataService(), "D8REQTYP_requestType", "SETCUST", "D8DRACNO_dRAccountNo", "ACC5",
				"D8CONSNO_consumerNumber", "1001", "D8SVCTYP_serviceType", "POWER & LIGHT", "D8REFNO_referenceNo", "R&1");

		assertEquals("/AA", r.get(H + "I13MSTA"));
		assertEquals("1001", r.get(B + "D8CONSNO_consumerNumber"));
		assertEquals("POWER & LIGHT", r.get(B + "D8SRVTYP_serviceType"));
		assertEquals("R&1", r.get(B + "D8REFNO_referenceNo"));
	}

	@Test
	void documentExchange() throws Exception {
		ProcessRequest pr = new ProcessRequestService(new URL(wsdl)).getProcessRequest();
		// documentExchanger returns an empty request for the type: REQUEST_TYPE, DELIVERY_CHANNEL,
		// ACCESS_ID, and one empty element for each tag the type requires.
		XMLParser xp = new XMLParser(StringTools.toByteArray(pr.documentExchanger("IB", "BILLPAY", "IRIS")));

		assertTrue(xp.getRootElement().toString().startsWith("<PAYMENTGATEWAYINPUT"));
		assertEquals("BILLPAY", SoapXmlParser.getXMLValue("REQUEST_TYPE", "", "1", xp, 0));
		assertEquals("IB", SoapXmlParser.getXMLValue("DELIVERY_CHANNEL", "", "1", xp, 0));
		// For BILLPAY the required path ACCOUNT_DTLS/DRACCOUNTNO is nested, so level "2" is
		// expected to return the empty child as XML text.
		assertEquals("<DRACCOUNTNO/>", SoapXmlParser.getXMLValue("ACCOUNT_DTLS", "DRACCOUNTNO", "2", xp, 0));
	}

	@Test
	void gatewayErrorCodesAnswerDPC9998WithCodeAndTextInTheHeader() throws Exception {
		// An empty consumer number fails the gateway's required check, which answers code 02 with
		// the text "CONSUMER_NUMBER is required".
		HashMap<String, String> r = run(new OnlineBillAmtEnqService(), "D8REQTYP_requestType", "BILLENQ", "D8CONSNO_consumerNumber", "");
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		assertEquals("02", r.get(H + "HDRCD1"));
		assertEquals("CONSUMER_NUMBER is required", r.get(H + "HDRRE1"));

		// Even when refused, a TRANHISTDP reply carries OPTIONAL_RESP_TAG1 with the report
		// element, here empty because no consumer number was sent.
		r = run(new GetTransactionHistoryDPService(), "D8REQTYP_requestType", "TRANHISTDP");
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		assertEquals("<TRANSACTION_DETAIL_REPORT_RESULT/>", r.get(B + "D8REF1_optionalRespTag1"));

		// Without a request type the gateway answers 01 and adds no report, so the report field is
		// expected to be "".
		r = run(new GetTransactionHistoryDPService(), "D8CSMNO_consumerNo", "1004");
		assertEquals("01", r.get(H + "HDRCD1"));
		assertEquals("", r.get(B + "D8REF1_optionalRespTag1"));

		// An account with no payments is refused with 03, and no HDNREC count is expected.
		r = run(new GetTransactionHistoryService(), "D8REQTYP_requestType", "TRANHIST", "D8DRACNO_dRAccountNo", "NONE");
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		assertEquals("03", r.get(H + "HDRCD1"));
		assertNull(r.get(H + "HDNREC"));

		r = run(new GetPaymentStatusService(), "D8REQTYP_requestType", "PAYSTATUS", "D8REFNO_referenceNo", "NONE");
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		// For this endpoint the test reads the code under HDRCD1_responseCode1, not HDRCD1.
		assertEquals("03", r.get(H + "HDRCD1_responseCode1"));

		// No amount and no debit account are sent, so the required check answers 02.
		r = run(new OnOfflineBillPaymentService(), "D8REQTYP_requestType", "BILLPAY", "D8CONSNO_consumerNumber", "1001");
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		assertEquals("02", r.get(H + "HDRCD1"));
	}

	@Test
	void paymentOfAConsumerNumberWithNoBillAnswersDPC9992() throws Exception {
		// The gateway refuses a consumer number missing from the bills with code 101 before any
		// request type is handled. For this code the test expects .DPC9992 rather than .DPC9998.
		HashMap<String, String> r = run(new OnOfflineBillPaymentService(), "D8REQTYP_requestType", "BILLPAY", "D8CONSNO_consumerNumber", "9999",
				"D8AMPAID_amountPaid", "1", "D8DRACNO_dRAccountNo", "ACC1");

		assertEquals(".DPC9992", r.get(H + "I13MSTA"));
		assertEquals("101", r.get(H + "HDRCD1"));
	}

	@Test
	void noGatewayAnswering() throws Exception {
		// The gateway published for this test keeps running on its own port. Only this new address
		// has nothing behind it.
		wsdl = "http://127.0.0.1:" + freePort() + "/ePaymentGateway/services/ProcessRequest?wsdl";

		HashMap<String, String> r = run(new GetTransactionHistoryService(), "D8REQTYP_requestType", "TRANHIST", "D8DRACNO_dRAccountNo", "ACC1");
		// The failed connection is expected as .DPC9992, with the exception's text in HDRRE1 and
		// further lines in HDRRE2 and HDRRE3.
		assertEquals(".DPC9992", r.get(H + "I13MSTA"));
		assertTrue(r.get(H + "HDRRE1").startsWith("javax.xml.ws.WebServiceException"), r.get(H + "HDRRE1"));
		assertNotNull(r.get(H + "HDRRE2"));
		assertNotNull(r.get(H + "HDRRE3"));

		r = run(new OnOfflineBillPaymentService(), "D8REQTYP_requestType", "BILLPAY", "D8CONSNO_consumerNumber", "1001", "D8AMPAID_amountPaid", "1");
		// The bill payment endpoint is expected to report the same failure differently: .DPC9998
		// in the header, and .DPC9992 with "Connection Timeout" in the body.
		assertEquals(".DPC9998", r.get(H + "I13MSTA"));
		assertEquals(".DPC9992", r.get(B + "D8ERCOD_errorCode"));
		assertEquals("Connection Timeout", r.get(B + "D8ERRSP_errorResponse"));

		// With no request type and no gateway, this endpoint is expected to throw rather than
		// answer.
		assertThrows(Exception.class, () -> run(new GetPaymentStatusService(), "D8REFNO_referenceNo", "REF1"));
	}
}
