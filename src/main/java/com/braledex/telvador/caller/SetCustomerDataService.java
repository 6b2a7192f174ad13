/*
 * Builds a payment-gateway XML request from the incoming mapped message fields plus the configured
 * user, sends it through a ProcessRequest SOAP port at the configured endpoint, and maps the reply
 * back into the message. execute hands each request to processHashMap, which reads the USER and
 * URL_ENDPOINT properties on every call. Reply fields are written over a copy of the incoming map,
 * and a status code always goes into the header entry message/header/I13MSTA. initialize and
 * shutdown do nothing.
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

public class SetCustomerDataService extends ServerEPJAVAAbstract{
	
	/**
	 * Property key whose value is sent as ACCESS_ID in every request.
	 */
	private static final String USER = "USER";
	/**
	 * Property key for the service WSDL location; it must hold a valid URL string or the URL
	 * constructor throws.
	 */
	private static final String URL_ENDPOINT = "URL_ENDPOINT";
	@Override
	public void initialize() throws Exception {
		
		
	}

	@Override
	public ServerEPJAVAResponse execute(ServerEPJAVARequest cr) throws Exception {
		
		return processHashMap(cr);
		
	}
	
	private ServerEPJAVAResponse processHashMap(ServerEPJAVARequest cr) throws Exception  {
		HashMap<String,String> prop = this.getProperties();
		String user = prop.get(USER);
		URL wsdlURL = new URL(prop.get(URL_ENDPOINT));
		// A new port is obtained on each call, so nothing is kept between requests.
		ProcessRequest pr = new ProcessRequestService(wsdlURL).getProcessRequest();
		
		// request values are escaped so they cannot alter the request XML structure
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> mapData = cr.getMappedData();
		// Missing or blank values become self-closing elements through appendXMLPair, e.g. a null
		// reference number yields <REFERENCE_NO />.
		sb.append("<PAYMENTGATEWAYINPUT schemaVersion= '1.0'>");
		sb.append(SoapXmlParser.appendXMLPair("REQUEST_TYPE", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REQTYP_requestType"))));
		sb.append(SoapXmlParser.appendXMLPair("DELIVERY_CHANNEL", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DELCHN_deliveryChannel"))));
		sb.append(SoapXmlParser.appendXMLPair("ACCESS_ID", user));
		sb.append(SoapXmlParser.appendXMLPair("CONSUMER_NUMBER", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8CONSNO_consumerNumber"))));
		sb.append(SoapXmlParser.appendXMLPair("SERVICE_TYPE", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8SVCTYP_serviceType"))));
		sb.append(SoapXmlParser.appendXMLPair("REFERENCE_NO", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8REFNO_referenceNo"))));
		sb.append(SoapXmlParser.appendXMLPair("DRACCOUNTNO", SoapXmlParser.sanitizeXMLValtoEscapeSeq(mapData.get("message/body/D8DRACNO_dRAccountNo"))));
		sb.append("</PAYMENTGATEWAYINPUT>");
		String ereq = sb.toString();
		
		// A null reply takes the else branch below.
		String resp = pr.processRequest(ereq);
		HashMap<String, String> hresp = new HashMap<>();
		// The reply map starts as a copy of all request fields so untouched fields pass back
		// unchanged; the puts below override them.
		hresp.putAll(cr.getMappedData());
		// status code returned in the message header
		String msta = "/AA";
		if(resp != null) {
			// Any &lt; and &gt; in the reply are turned back into angle brackets so the embedded
			// XML can be parsed as elements.
			String sresp = SoapXmlParser.sanitizeXMLValtoSymbol(resp);
			XMLParser xpresp = new XMLParser(StringTools.toByteArray(sresp));
			
			// A missing ERROR_CODE comes back as an empty string and so takes the non-"00" branch.
			String rcode = SoapXmlParser.getXMLValue("ERROR_CODE", "", "1", xpresp, 0);
			if(rcode==null) {
				msta = ".DPC9992";
			} else if(!rcode.equalsIgnoreCase("00")){
				msta = ".DPC9998";
				// On a non-"00" code the gateway's code and error text are also copied into the
				// header fields.
				hresp.put("message/header/HDRCD1_responseCode1", rcode);
				hresp.put("message/header/HDRRE1_responseError1", SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1", xpresp, 0));
			}
			hresp.put("message/header/I13MSTA", msta);

			// Each reply element is copied into the body; an element the reply lacks is stored as
			// an empty string.
			hresp.put("message/body/D8REQTYP_requestType", SoapXmlParser.getXMLValue("REQUEST_TYPE", "", "1", xpresp, 0));
			hresp.put("message/body/D8DELCHN_deliveryChannel", SoapXmlParser.getXMLValue("DELIVERY_CHANNEL", "", "1", xpresp, 0));
			hresp.put("message/body/D8ACCESS_accessID", SoapXmlParser.getXMLValue("ACCESS_ID", "", "1", xpresp, 0));
			hresp.put("message/body/D8CONSNO_consumerNumber", SoapXmlParser.getXMLValue("CONSUMER_NUMBER", "", "1", xpresp, 0));
			hresp.put("message/body/D8SRVTYP_serviceType", SoapXmlParser.getXMLValue("SERVICE_TYPE", "", "1", xpresp, 0));
			hresp.put("message/body/D8REFNO_referenceNo", SoapXmlParser.getXMLValue("REFERENCE_NO", "", "1", xpresp, 0));
			hresp.put("message/body/D8ERCOD_errorCode", SoapXmlParser.getXMLValue("ERROR_CODE", "", "1", xpresp, 0));
			hresp.put("message/body/D8ERRSP_errorResponse", SoapXmlParser.getXMLValue("ERROR_RESPONSE", "", "1", xpresp, 0));
		} else {
			// With no reply the request fields are returned unchanged apart from this status.
			msta = ".DPC9992";
			hresp.put("message/header/I13MSTA", msta);
		}
		
		return new ServerEPJAVAResponse(hresp, false);
	}

	@Override
	public void shutdown() throws Exception {
		
		
	}

}
