/*
 * Stand-in for the Telvador ePaymentGateway server, which cannot be had here: a small SOAP server for
 * ProcessRequest that answers from a bills file and from the payments and customer data it keeps in memory.
 * Usage: EPaymentGatewayStandIn [address [bills file]]; it runs until stopped.
 */
package com.telvador.epaymentgateway.core;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import com.braledex.crossroads.phoenix.common.StringTools;
import com.braledex.crossroads.phoenix.common.XMLElement;
import com.braledex.crossroads.phoenix.parser.XMLParser;

@WebService(serviceName = "ProcessRequestService", portName = "ProcessRequest", targetNamespace = "http://core.epaymentgateway.telvador.com", endpointInterface = "com.telvador.epaymentgateway.core.ProcessRequest")
public class EPaymentGatewayStandIn implements ProcessRequest {

	public static final String DEFAULT_ADDRESS = "http://127.0.0.1:9090/ePaymentGateway/services/ProcessRequest";

	/** The request types and the tags each requires. */
	private static final Map<String, String[]> REQUIRED = new LinkedHashMap<String, String[]>();
	static {
		REQUIRED.put("BILLENQ", new String[] { "CONSUMER_NUMBER" });
		REQUIRED.put("BILLPAY", new String[] { "CONSUMER_NUMBER", "AMOUNT_PAID", "ACCOUNT_DTLS/DRACCOUNTNO" });
		REQUIRED.put("PAYSTATUS", new String[] { "REFERENCE_NO" });
		REQUIRED.put("TRANHIST", new String[] { "DRACCOUNTNO" });
		REQUIRED.put("TRANHISTDP", new String[] { "CONSUMER_NUMBER" });
		REQUIRED.put("SETCUST", new String[] { "DRACCOUNTNO", "CONSUMER_NUMBER" });
		REQUIRED.put("GETCUST", new String[] { "DRACCOUNTNO" });
	}

	private static final DateTimeFormatter DATESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static final class Payment {
		String referenceNo, transactionId, serviceType, channel, consumerNumber, amount, account, datestamp;
		final List<String> tickets = new ArrayList<String>();
	}

	private static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Refusal(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** consumer number: service type, amount due */
	private final Map<String, String[]> bills = new HashMap<String, String[]>();
	private final List<Payment> payments = new ArrayList<Payment>();
	/** debit account: consumer number, service type, reference number */
	private final Map<String, String[]> customers = new HashMap<String, String[]>();
	private long lastTransactionId;

	public EPaymentGatewayStandIn(Path billsFile) throws IOException {
		for (String line : Files.readAllLines(billsFile)) {
			String[] fields = line.split(",");
			if (!line.startsWith("#") && fields.length == 3) {
				bills.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim() });
			}
		}
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
		Endpoint.publish(address, new EPaymentGatewayStandIn(Paths.get(args.length > 1 ? args[1] : "stubs/bills.csv")));
		System.out.println("ePaymentGateway stand-in listening at " + address + " (WSDL: " + address + "?wsdl)");
	}

	@Override
	public synchronized String processRequest(String inputXml) {
		XMLElement in;
		try {
			in = new XMLParser(StringTools.toByteArray(inputXml)).getRootElement();
		} catch (Exception e) {
			throw new WebServiceException("inputXml is not well-formed: " + e.getMessage(), e);
		}
		String type = value(in, "REQUEST_TYPE");
		StringBuilder body = new StringBuilder();
		String code = "00";
		String text = "Success";
		try {
			answer(type, in, body);
		} catch (Refusal r) {
			code = r.code;
			text = r.getMessage();
		}
		if (type.equals("TRANHISTDP")) {
			body.append(element("OPTIONAL_RESP_TAG1", element("TRANSACTION_DETAIL_REPORT_RESULT", report(value(in, "CONSUMER_NUMBER")))));
		}
		return reply(type, value(in, "DELIVERY_CHANNEL"), value(in, "ACCESS_ID"), value(in, "REFERENCE_NO"), code, text, body);
	}

	@Override
	public String documentExchanger(String deliveryChannelName, String type, String accessid) {
		String[] required = REQUIRED.get(type);
		if (required == null) {
			return reply(type, deliveryChannelName, accessid, "", "01", "Unknown request type " + type, "");
		}
		StringBuilder doc = new StringBuilder("<PAYMENTGATEWAYINPUT schemaVersion='1.0'>");
		doc.append(tag("REQUEST_TYPE", type)).append(tag("DELIVERY_CHANNEL", deliveryChannelName)).append(tag("ACCESS_ID", accessid));
		for (String path : required) {
			String[] names = path.split("/");
			String empty = tag(names[names.length - 1], "");
			doc.append(names.length == 2 ? element(names[0], empty) : empty);
		}
		return doc.append("</PAYMENTGATEWAYINPUT>").toString();
	}

	private void answer(String type, XMLElement in, StringBuilder body) throws Refusal {
		String[] required = REQUIRED.get(type);
		if (required == null) {
			throw new Refusal("01", "Unknown request type " + type);
		}
		for (String path : required) {
			if (value(in, path).isEmpty()) {
				throw new Refusal("02", path + " is required");
			}
		}
		String consumer = value(in, "CONSUMER_NUMBER");
		String[] bill = bills.get(consumer);
		if (!consumer.isEmpty() && bill == null) {
			throw new Refusal("101", "No bill for consumer number " + consumer);
		}
		String account = value(in, "DRACCOUNTNO");
		switch (type) {
		case "BILLENQ":
			body.append(tag("CONSUMER_NUMBER", consumer)).append(tag("SERVICE_TYPE", bill[0])).append(tag("AMOUNT_DUE", due(consumer, bill)));
			body.append(tag("TRANSACTION_ID", newTransactionId())).append(optionalTags(in)).append(serviceProviderResponse(consumer, bill));
			break;
		case "BILLPAY":
			Payment p = new Payment();
			p.referenceNo = value(in, "REFERENCE_NO");
			p.transactionId = newTransactionId();
			p.serviceType = bill[0];
			p.channel = value(in, "DELIVERY_CHANNEL");
			p.consumerNumber = consumer;
			p.amount = new BigDecimal(value(in, "AMOUNT_PAID")).toPlainString();
			p.account = value(in, "ACCOUNT_DTLS/DRACCOUNTNO");
			p.datestamp = LocalDateTime.now().format(DATESTAMP);
			for (int i = 1; i <= 10; i++) {
				String ticket = value(in, "OPTIONAL_REQ_TAG" + i);
				if (!ticket.isEmpty()) {
					p.tickets.add(ticket);
				}
			}
			payments.add(p);
			body.append(tag("TRANSACTION_ID", p.transactionId)).append(tag("TRANSACTION_TYPE", "PAYMENT")).append(tag("SERVICE_TYPE", p.serviceType));
			body.append(tag("CONSUMER_NUMBER", consumer)).append(tag("AMOUNT_DUE", due(consumer, bill))).append(tag("AMOUNT_PAID", p.amount));
			body.append(tag("TRANSACTION_DATESTAMP", p.datestamp)).append(optionalTags(in)).append(serviceProviderResponse(consumer, bill));
			break;
		case "PAYSTATUS":
			Payment found = null;
			for (Payment each : payments) {
				found = each.referenceNo.equals(value(in, "REFERENCE_NO")) ? each : found;
			}
			if (found == null) {
				throw new Refusal("03", "No payment with reference number " + value(in, "REFERENCE_NO"));
			}
			body.append(tag("TRANSACTION_ID", found.transactionId)).append(tag("TRANSACTION_DATESTAMP", found.datestamp));
			break;
		case "TRANHIST":
			List<Payment> history = new ArrayList<Payment>();
			for (Payment each : payments) {
				if (each.account.equals(account)) {
					history.add(0, each);
				}
			}
			if (history.isEmpty()) {
				throw new Refusal("03", "No transactions for account " + account);
			}
			String count = value(in, "TRANSACTION_COUNT");
			StringBuilder details = new StringBuilder();
			for (Payment each : count.isEmpty() ? history : history.subList(0, Math.min(history.size(), Integer.parseInt(count)))) {
				details.append(element("TRANSACTION", tag("TRANSACTION_REF_NO", each.referenceNo) + tag("TRANSACTION_ID", each.transactionId)
						+ tag("TRANSACTION_TYPE", "PAYMENT") + tag("SERVICE_TYPE", each.serviceType) + tag("TRANSACTION_CHANNEL", each.channel)
						+ tag("CONSUMER_NUMBER", each.consumerNumber) + tag("TRANSACTION_AMOUNT", each.amount) + tag("DRACCOUNTNO", each.account)
						+ tag("ERROR_CODE", "00") + tag("ERROR_RESPONSE", "Success") + tag("TRANSACTION_DATESTAMP", each.datestamp)));
			}
			body.append(element("TRANSACTION_DETAILS", details.toString()));
			break;
		case "TRANHISTDP":
			body.append(tag("CONSUMER_NUMBER", consumer)).append(tag("SERVICE_TYPE", bill[0])).append(tag("AMOUNT_DUE", due(consumer, bill)));
			body.append(tag("AMOUNT_PAID", paid(consumer).toPlainString()));
			break;
		case "SETCUST":
			customers.put(account, new String[] { consumer, value(in, "SERVICE_TYPE"), value(in, "REFERENCE_NO") });
			body.append(tag("CONSUMER_NUMBER", consumer)).append(tag("SERVICE_TYPE", value(in, "SERVICE_TYPE")));
			break;
		default: // GETCUST
			String[] customer = customers.get(account);
			if (customer == null) {
				throw new Refusal("03", "No customer data for account " + account);
			}
			body.append(tag("CONSUMER_NUMBER", customer[0])).append(tag("SERVICE_TYPE", customer[1])).append(tag("DRACCOUNTNO", account));
			Payment last = null;
			for (Payment each : payments) {
				last = each.account.equals(account) && each.datestamp.compareTo(value(in, "START_DATE")) >= 0 ? each : last;
			}
			if (last != null) {
				body.append(tag("AMOUNT_PAID", last.amount)).append(tag("TRANSACTION_DATE", last.datestamp));
			}
		}
	}

	/** The payments for that consumer number, each with its tickets. */
	private String report(String consumer) {
		StringBuilder report = new StringBuilder();
		for (Payment p : payments) {
			if (p.consumerNumber.equals(consumer)) {
				StringBuilder tickets = new StringBuilder();
				for (String ticket : p.tickets) {
					tickets.append(element("TICKET", tag("TICKET_NO", ticket)));
				}
				report.append(element("TRANSACTION", tag("TRANSACTION_ID", p.transactionId) + tag("REFERENCE_NO", p.referenceNo)
						+ tag("AMOUNT_PAID", p.amount) + tag("TRANSACTION_DATESTAMP", p.datestamp) + element("TICKETS", tickets.toString())));
			}
		}
		return report.toString();
	}

	private BigDecimal paid(String consumer) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Payment p : payments) {
			if (p.consumerNumber.equals(consumer)) {
				sum = sum.add(new BigDecimal(p.amount));
			}
		}
		return sum;
	}

	private String due(String consumer, String[] bill) {
		return new BigDecimal(bill[1]).subtract(paid(consumer)).toPlainString();
	}

	private String newTransactionId() {
		return String.format("TX%08d", ++lastTransactionId);
	}

	private static String optionalTags(XMLElement in) {
		StringBuilder tags = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			tags.append(tag("OPTIONAL_RESP_TAG" + i, value(in, "OPTIONAL_REQ_TAG" + i)));
		}
		return tags.toString();
	}

	/** The biller's answer. */
	private String serviceProviderResponse(String consumer, String[] bill) {
		return element("SERVICEPROVIDER_RESPONSE", element("Reply", tag("CONSUMER_NUMBER", consumer) + tag("AMOUNT_DUE", due(consumer, bill))));
	}

	private static String reply(String type, String channel, String accessId, String referenceNo, String code, String text, CharSequence body) {
		return "<PAYMENTGATEWAYOUTPUT schemaVersion='1.0'>" + tag("REQUEST_TYPE", type) + tag("DELIVERY_CHANNEL", channel) + tag("ACCESS_ID", accessId)
				+ tag("REFERENCE_NO", referenceNo) + tag("ERROR_CODE", code) + tag("ERROR_RESPONSE", text)
				+ tag("REPLY_DATESTAMP", LocalDateTime.now().format(DATESTAMP)) + body + "</PAYMENTGATEWAYOUTPUT>";
	}

	/** The text of the element at that path ("A/B"), else "". */
	private static String value(XMLElement element, String path) {
		for (String name : path.split("/")) {
			element = element == null ? null : element.getChild(name);
		}
		return element == null ? "" : element.getValue().trim();
	}

	private static String element(String name, String content) {
		return "<" + name + ">" + content + "</" + name + ">";
	}

	private static String tag(String name, String value) {
		return element(name, value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
	}
}
