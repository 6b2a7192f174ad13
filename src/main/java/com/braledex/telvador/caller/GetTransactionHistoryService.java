/*
 * Forwards an account-level transaction history query to the remote payment gateway and spreads
 * the returned list of transactions into indexed keys. processHashMap builds the
 * PAYMENTGATEWAYINPUT request from account, customer, date-range and biller fields. It calls the
 * ProcessRequest port at URL_ENDPOINT and merges the outcome into a copy of the request map. A
 * thrown call, a null reply or a missing ERROR_CODE gives ".DPC9992", a non-"00" code gives
 * ".DPC9998", and otherwise the status stays "/AA". Each TRANSACTION_DETAILS child becomes a set
 * of subBody keys suffixed "_@" plus its index, with the count in HDNREC.
 */
package com.braledex.telvador.caller;

import com.telvador.epaymentgateway.core.ProcessRequest;
import com.telvador.epaymentgateway.core.ProcessRequestService;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAAbstract;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAResponse;
import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.parser.XMLParser;

import java.net.URL;
import java.util.HashMap;

/**
 * Holds no instance fields, so each execute works from its request and the endpoint properties
 * alone.
 */
public class GetTransactionHistoryService extends ServerEPJAVAAbstract {

	private static final String USER = "USER";
	private static final String URL_ENDPOINT = "URL_ENDPOINT";

	/**
	 * Empty: the service client is created per request, so nothing is prepared here.
	 */
	public void initialize() throws Exception {
	}

	public ServerEPJAVAResponse execute(ServerEPJAVARequest cr) throws Exception {

		return processHashMap(cr);
	}

	private ServerEPJAVAResponse processHashMap(ServerEPJAVARequest cr) throws Exception {

		HashMap<String, String> prop = this.getProperties();
		String user = prop.get(USER);

		// Parsed outside the try block, so a malformed endpoint throws from execute rather than
		// producing a status code.
		URL wsdlURL = new URL(prop.get(URL_ENDPOINT));

		boolean soapExc = false;

		StringBuilder sb = new StringBuilder();
		HashMap<String, String> mapData = cr.getMappedData();

		// Fields are appended in this fixed order; each request value is passed through
		// sanitizeXMLValtoEscapeSeq, while ACCESS_ID takes the configured USER value as it is.
		sb.append("<PAYMENTGATEWAYINPUT schemaVersion= '1.0'>");

		sb.append(SoapXmlParser.appendXMLPair("REQUEST_TYPE",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REQTYP_requestType"))));

		sb.append(SoapXmlParser.appendXMLPair("DELIVERY_CHANNEL",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DELCHN_deliveryChannel"))));

		sb.append(SoapXmlParser.appendXMLPair("ACCESS_ID", user));

		sb.append(SoapXmlParser.appendXMLPair("DRACCOUNTNO",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DRACNO_dRAccountNo"))));

		sb.append(SoapXmlParser.appendXMLPair("CIF_NUMBER",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8CIFNO_cifNumber"))));

		sb.append(SoapXmlParser.appendXMLPair("EMIRATES_ID",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8EMIID_emiratesID"))));

		// The count and the date range are passed on as strings from the mapped data; nothing here
		// checks their format.
		sb.append(SoapXmlParser.appendXMLPair("TRANSACTION_COUNT",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8TRNCNT_transactionCount"))));

		sb.append(SoapXmlParser.appendXMLPair("FROM_DATE",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8FRMDAT_fromDate"))));

		sb.append(SoapXmlParser.appendXMLPair("TO_DATE",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8TODAT_toDate"))));

		sb.append(SoapXmlParser.appendXMLPair("REFERENCE_NO",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REFNO_referenceNumber"))));

		sb.append(SoapXmlParser.appendXMLPair("BILLER_NAME",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8BLLNAM_billName"))));

		sb.append(SoapXmlParser.appendXMLPair("BILLER_SERVICE",SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8BLLSVC_billservice"))));

		sb.append("</PAYMENTGATEWAYINPUT>");

		String ereq = sb.toString();

		// Starting from a copy of the request fields means every request key survives in the reply
		// unless a reply key below replaces it.
		HashMap<String, String> hresp = new HashMap<>();
		hresp.putAll(cr.getMappedData());

		String msta = "/AA";
		String resp = null;
		// Filled only when the call throws; a null reply without an exception leaves these null in
		// the HDRRE headers.
		String[] respDes = new String[3];
		try {
			ProcessRequest pr = new ProcessRequestService(wsdlURL).getProcessRequest();
			resp = pr.processRequest(ereq);

		} catch (Exception ex) {
			soapExc = true;

			// Exception text and the first stack frames, reported as HDRRE1 to HDRRE3
			respDes[0] = ex.toString();
			StackTraceElement[] se = ex.getStackTrace();
			// Slot 0 holds the exception text, and slots 1 and 2 take stack frames 0 and 1.
			for (int i = 1, j = 0; i < respDes.length; i++, j++) {
				respDes[i] = se[j].toString();

			}
		}

		// On failure only the header status and error details are set; no body or transaction keys
		// are added.
		if (resp == null || soapExc) {
			msta = ".DPC9992";
			hresp.put("message/header/I13MSTA", msta);
			hresp.put("message/header/HDRRE1", respDes[0]);
			hresp.put("message/header/HDRRE2", respDes[1]);
			hresp.put("message/header/HDRRE3", respDes[2]);

		} else {

			String sresp = SoapXmlParser.sanitizeXMLValtoSymbol(resp);

			XMLParser xpresp = new XMLParser(StringTools.toByteArray(sresp));
			// A missing ERROR_CODE gives ".DPC9992"; any code other than "00", ignoring case,
			// gives ".DPC9998" and copies the code and ERROR_RESPONSE into HDRCD1 and HDRRE1.
			String rcode = SoapXmlParser.getXMLValue("ERROR_CODE", "", "1", xpresp, 0);
			if (rcode == null) {
				msta = ".DPC9992";
			} else {

				if (!rcode.equalsIgnoreCase("00")) {
					msta = ".DPC9998";
					hresp.put("message/header/HDRCD1", rcode);
					hresp.put("message/header/HDRRE1",SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1", xpresp, 0));	
				}
			}
			hresp.put("message/header/I13MSTA", msta);

			hresp.put("message/body/D8REQTYP_requestType",SoapXmlParser.getXMLValue("REQUEST_TYPE", "", "1", xpresp, 0));
			hresp.put("message/body/D8DELCHN_deliveryChannel",SoapXmlParser.getXMLValue("DELIVERY_CHANNEL", "", "1", xpresp, 0));
			hresp.put("message/body/D8ACCESS_accessID",SoapXmlParser.getXMLValue("ACCESS_ID", "", "1", xpresp, 0));
			hresp.put("message/body/D8REFNO_referenceNumber",SoapXmlParser.getXMLValue("REFERENCE_NO", "", "1", xpresp, 0));
			// The error code and response are also copied into the body, for successful replies
			// too.
			hresp.put("message/body/D8MERCOD_merrorCode",SoapXmlParser.getXMLValue("ERROR_CODE", "", "1", xpresp, 0));
			hresp.put("message/body/D8MERRSP_merrorResponse",SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1", xpresp, 0));

			// MAPPING FOR REPLY TRANSACTION DETAILS
			int lChidren = SoapXmlParser.getXMLChridrenSize(xpresp, "TRANSACTION_DETAILS");
			// HDNREC and the indexed keys are written only when at least one child exists, so an
			// empty history leaves HDNREC absent or as copied from the request.
			if (lChidren > 0) {
				hresp.put("message/header/HDNREC", String.valueOf(lChidren));
				for (int i = 0; i < lChidren; i++) {
					// Each pass passes i as the index to getXMLValue under TRANSACTION_DETAILS, so
					// with a count of 2 the keys end in _@0 and _@1.
					hresp.put("message/body/subBody/D8TRNREFNO_transactionReferenceNo_@" + i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_REF_NO", "3", xpresp, i));
					hresp.put("message/body/subBody/D8TRNID_transactionID_@" + i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_ID", "3", xpresp, i));
					hresp.put("message/body/subBody/D8TRNTYP_transactionType_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_TYPE", "3", xpresp, i));
					hresp.put("message/body/subBody/D8SVCTYP_serviceType_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","SERVICE_TYPE", "3", xpresp, i));
					hresp.put("message/body/subBody/D8TRNCNL_transactionChannel_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_CHANNEL", "3", xpresp, i));
					hresp.put("message/body/subBody/D8CSMNO_consumerNo_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","CONSUMER_NUMBER", "3", xpresp, i));
					hresp.put("message/body/subBody/D8TRNAMT_transactionAmount_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_AMOUNT", "3", xpresp, i));
					hresp.put("message/body/subBody/D8DRACNO_dRAccountNo_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","DRACCOUNTNO", "3", xpresp, i));
					hresp.put("message/body/subBody/D8ERCOD_errorCode_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","ERROR_CODE", "3", xpresp, i));
					hresp.put("message/body/subBody/D8ERRSP_errorResponse_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","ERROR_RESPONSE", "3", xpresp, i));
					hresp.put("message/body/subBody/D8TRXDT_transactionDateStamp_@"+ i,SoapXmlParser.getXMLValue("TRANSACTION_DETAILS","TRANSACTION_DATESTAMP", "3", xpresp,i));
				}
			}
		}

		// Returned for every outcome, with false as the second argument.
		return new ServerEPJAVAResponse(hresp, false);
	}

	/**
	 * Empty: no resources are held that would need releasing.
	 */
	public void shutdown() throws Exception {

	}

}
