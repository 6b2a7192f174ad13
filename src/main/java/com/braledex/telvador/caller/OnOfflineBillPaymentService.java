/*
 * Turns one mapped bill payment message into a PAYMENTGATEWAYINPUT XML string, sends it through
 * the gateway's ProcessRequest port at the configured URL, and folds the reply into a copy of the
 * incoming map. execute hands each request to processHashMap, which reads the USER and
 * URL_ENDPOINT properties, formats the two amounts, builds the XML and makes the call. It then
 * takes one of two exits: a fixed failure map when the call throws or returns null, or a map
 * filled from the reply's elements. The outcome is reported through message/header/I13MSTA, which
 * stays /AA only when the reply's ERROR_CODE is 00, ignoring case. Nothing is held between calls
 * besides the two property key constants.
 */
package com.braledex.telvador.caller;

import com.telvador.epaymentgateway.core.ProcessRequest;
import com.telvador.epaymentgateway.core.ProcessRequestService;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAAbstract;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAResponse;
import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.parser.XMLParser;

import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;

/**
 * Endpoint plugged into the server framework through ServerEPJAVAAbstract; initialize and shutdown
 * do nothing, so all work happens per call in execute.
 */
public class OnOfflineBillPaymentService extends ServerEPJAVAAbstract {
	
	/**
	 * Key in getProperties() whose value is sent as ACCESS_ID.
	 */
	private static final String USER = "USER";
	/**
	 * Key in getProperties() holding the gateway address; an absent or malformed value makes
	 * processHashMap throw before any request is built.
	 */
	private static final String URL_ENDPOINT = "URL_ENDPOINT";
	
	/**
     * EndPoint initialize
     * @throws Exception If initialize process failed
     */
	@Override
	public void initialize() throws Exception {
		
		
	}
	
	/**
	 * Each call builds its own request string and result map, so calls share no mutable state in
	 * this class.
	 */
	@Override
	public ServerEPJAVAResponse execute(ServerEPJAVARequest cr) throws Exception {
		return processHashMap(cr);
	}
	
	/**
	 * Builds the bill payment request for the payment gateway from the mapped
	 * data, sends it and maps the gateway reply back into a hashmap.
	 * 
	 * @param cr
	 *            request carrying the mapped data
	 * @return ServerEPJAVAResponse hashmap with processed data.
	 * @throws Exception
	 *             If the endpoint URL is invalid or the reply cannot be parsed
	 */
	@SuppressWarnings("unchecked")
	private ServerEPJAVAResponse processHashMap(final ServerEPJAVARequest cr) throws Exception {

		HashMap<String, String> prop = getProperties();
		String user = prop.get(USER);
		URL wsdlURL = new URL(prop.get(URL_ENDPOINT));	
		// Set in the catch block; together with a null reply it routes control to the failure
		// exit.
		boolean soapExc = false;
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> mapData = cr.getMappedData();
		// Amounts arrive as strings; null or empty leaves the matching element empty, otherwise
		// they are normalised to two decimal places.
		String amtd = mapData.get("message/body/D8AMTDUE_amountDue");
		String amtp = mapData.get("message/body/D8AMPAID_amountPaid");
		String dbd = "";
		String dbp = "";
		
		
		if(amtd != null && !amtd.isEmpty()) {
			// setScale(2) has no rounding mode, so it pads but never rounds: "12.5" becomes
			// "12.50", while "12.345" throws ArithmeticException and a non-numeric value throws
			// NumberFormatException, both before the gateway is called.
			dbd = String.valueOf(new BigDecimal(amtd).setScale(2));
		}
		if(amtp != null && !amtp.isEmpty()) {
			dbp = String.valueOf(new BigDecimal(amtp).setScale(2));
		}

		// Element order here is the order sent to the gateway; every mapped value except the
		// preformatted amounts goes through sanitizeXMLValtoEscapeSeq before appendXMLPair.
		sb.append("<PAYMENTGATEWAYINPUT schemaVersion= '1.0'>");
		sb.append(SoapXmlParser.appendXMLPair("REQUEST_TYPE", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REQTYP_requestType"))));
		sb.append(SoapXmlParser.appendXMLPair("DELIVERY_CHANNEL", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DELCHN_deliveryChannel"))));
		// The configured user is appended as read from properties, without the sanitize step
		// applied to mapped values.
		sb.append(SoapXmlParser.appendXMLPair("ACCESS_ID", user));
		sb.append(SoapXmlParser.appendXMLPair("CONSUMER_NUMBER", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8CONSNO_consumerNumber"))));
		sb.append(SoapXmlParser.appendXMLPair("REFERENCE_NO", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REFNO_referenceNumber"))));
		// SERVICE_TYPE is taken from the product code description field, not from a service type
		// key.
		sb.append(SoapXmlParser.appendXMLPair("SERVICE_TYPE", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8PRDDES_productCodeDescription"))));
		sb.append(SoapXmlParser.appendXMLPair("AMOUNT_DUE", dbd));
		sb.append(SoapXmlParser.appendXMLPair("AMOUNT_PAID", dbp));
		sb.append(SoapXmlParser.appendXMLPair("TRANSACTION_ID", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8TRNID_transactionID"))));
		sb.append(SoapXmlParser.appendXMLPair("ACCOUNT_TYPE", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8ACTYPE_accountType"))));
		// The three debit account values are nested inside ACCOUNT_DTLS.
		sb.append("<ACCOUNT_DTLS>");
		sb.append(SoapXmlParser.appendXMLPair("DRBRANCH", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DRBRAN_dRBranchCode"))));
		sb.append(SoapXmlParser.appendXMLPair("DRACCOUNTNO", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DRACNO_dRAccountNo"))));
		sb.append(SoapXmlParser.appendXMLPair("DRCURR", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DRCURR_dRCurrency"))));
		sb.append("</ACCOUNT_DTLS>");
		// Request tags are read from the D8REFn_referenceNon keys, whereas the reply is written
		// under D8REFn_optionalReqTagn, so the incoming values remain in the returned map next to
		// the reply values.
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG1", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF1_referenceNo1"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG2", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF2_referenceNo2"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG3", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF3_referenceNo3"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG4", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF4_referenceNo4"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG5", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF5_referenceNo5"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG6", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF6_referenceNo6"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG7", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF7_referenceNo7"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG8", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF8_referenceNo8"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG9", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF9_referenceNo9"))));
		sb.append(SoapXmlParser.appendXMLPair("OPTIONAL_REQ_TAG10", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REF10_referenceNo10"))));		
		sb.append("</PAYMENTGATEWAYINPUT>");
		
		String ereq = sb.toString();	
		HashMap<String, String> hresp = new HashMap<String, String>();
		// Starting from a copy of the incoming map means any field the branches below do not
		// overwrite is returned unchanged.
		hresp.putAll(cr.getMappedData());
		// Status for a successful exchange; only the reply branch with ERROR_CODE 00 leaves it as
		// is.
		String msta = "/AA";
		String resp = null;
		
		// Holds the exception text and its first two stack frames for the HDRRE1 to HDRRE3
		// headers.
		String[] respDes = new String[3];
		
		try {
			
			// Service construction sits inside the try as well, so a failure to create the port is
			// handled the same way as a failed call.
			ProcessRequest pr = new ProcessRequestService(wsdlURL).getProcessRequest();
			resp = pr.processRequest(ereq);
			
		}catch (Exception ex){
			soapExc = true;
			// Slots 1 and 2 take stack frames 0 and 1.
			respDes[0] = ex.toString();
			StackTraceElement[] se = ex.getStackTrace();
			for(int i=1, j=0; i<respDes.length; i++, j++)
				respDes[i] = se[j].toString();

		}
		
		// A null reply with no exception also takes this path; respDes is then all null and the
		// three HDRRE entries are stored as null values.
		if (resp == null || soapExc)  {
			msta = ".DPC9998";
			hresp.put("message/header/I13MSTA", msta);
			hresp.put("message/header/HDRRE1", respDes[0]);
			hresp.put("message/header/HDRRE2", respDes[1]);
			hresp.put("message/header/HDRRE3", respDes[2]);
			// The body error code and text are fixed whatever the exception was, while the header
			// carries the actual exception.
			hresp.put("message/body/D8ERCOD_errorCode",".DPC9992"); 
			hresp.put("message/body/D8ERRSP_errorResponse","Connection Timeout");
			// Both exits pass false to the response, so success and failure are told apart by
			// I13MSTA, not by this flag.
			return new ServerEPJAVAResponse(hresp ,false);

		} else {
			// Parsing is outside the try, so a reply that is not valid XML propagates as an
			// exception instead of producing the failure map.
			XMLParser xpresp = new XMLParser(StringTools.toByteArray(resp));
			// Example: ERROR_CODE 00 keeps /AA; 101 gives .DPC9992 with HDRCD1 and HDRRE1 set; 05
			// gives .DPC9998 with the same headers; a null code gives .DPC9992 with no header
			// detail.
			String rcode = SoapXmlParser.getXMLValue("ERROR_CODE", "", "1",xpresp, 0);
		
		
			//get the error code and choose the right message
			if(rcode == null) {
				msta = ".DPC9992";
			} else if(rcode.equalsIgnoreCase("101")){
				msta = ".DPC9992";
				hresp.put("message/header/HDRCD1", rcode);
				hresp.put("message/header/HDRRE1", SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1",xpresp, 0));
			} else if(!rcode.equalsIgnoreCase("00")){
				msta = ".DPC9998";
				hresp.put("message/header/HDRCD1", rcode);
				hresp.put("message/header/HDRRE1", SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1",xpresp, 0));
			}			

			// Written after the branches so every reply path sets the status; the body entries
			// below overwrite keys from the incoming copy where the names match.
			hresp.put("message/header/I13MSTA", msta);
			hresp.put("message/body/D8REQTYP_requestType",SoapXmlParser.getXMLValue("REQUEST_TYPE", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8DELCHN_deliveryChannel",SoapXmlParser.getXMLValue("DELIVERY_CHANNEL", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8ACCESS_accessID",SoapXmlParser.getXMLValue("ACCESS_ID", "", "1",xpresp, 0)); 		
			hresp.put("message/body/D8REFNO_referenceNo",SoapXmlParser.getXMLValue("REFERENCE_NO", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8TRNID_transactionID",SoapXmlParser.getXMLValue("TRANSACTION_ID", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8TRXTYP_transactionType",SoapXmlParser.getXMLValue("TRANSACTION_TYPE", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8SRVTYP_serviceType",SoapXmlParser.getXMLValue("SERVICE_TYPE", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8CONSNO_consumerNumber",SoapXmlParser.getXMLValue("CONSUMER_NUMBER", "", "1",xpresp, 0)); 
			// Amounts are copied back as the reply states them, without the two-decimal formatting
			// applied on the way out.
			hresp.put("message/body/D8AMTDUE_amountDue",SoapXmlParser.getXMLValue("AMOUNT_DUE", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8RPLYDT_replyDateStamp",SoapXmlParser.getXMLValue("REPLY_DATESTAMP", "", "1",xpresp, 0));		
			hresp.put("message/body/D8ERCOD_errorCode",SoapXmlParser.getXMLValue("ERROR_CODE", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8ERRSP_errorResponse",SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1",xpresp, 0)); 		
			hresp.put("message/body/D8TRXDT_transactionDateStamp",SoapXmlParser.getXMLValue("TRANSACTION_DATESTAMP", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8AMPAID_amountPaid",SoapXmlParser.getXMLValue("AMOUNT_PAID", "", "1",xpresp, 0));
 			
			hresp.put("message/body/D8REF1_optionalReqTag1",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG1", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF2_optionalReqTag2",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG2", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF3_optionalReqTag3",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG3", "", "1",xpresp, 0));
			hresp.put("message/body/D8REF4_optionalReqTag4",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG4", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF5_optionalReqTag5",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG5", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF6_optionalReqTag6",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG6", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF7_optionalReqTag7",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG7", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF8_optionalReqTag8",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG8", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF9_optionalReqTag9",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG9", "", "1",xpresp, 0)); 
			hresp.put("message/body/D8REF10_optionalReqTag10",SoapXmlParser.getXMLValue("OPTIONAL_RESP_TAG10", "", "1",xpresp, 0));
			// SERVICEPROVIDER_RESPONSE is the only lookup given Reply and 2 instead of an empty
			// string and 1.
			hresp.put("message/body/D8SVPRSP_serviceProviderResponse",SoapXmlParser.getXMLValue("SERVICEPROVIDER_RESPONSE", "Reply", "2", xpresp, 0));

			return new ServerEPJAVAResponse(hresp ,false);

		}
	}
	
	/**
     * EndPoint shutdown
     * @throws Exception If the shutdown process failed
     */
	@Override
	public void shutdown() throws Exception {
		
	}
	
}
