/*
 * Creates client proxies for the gateway's ProcessRequest port. The class parses one default WSDL
 * location once, when it loads. If that parse fails, the exception is kept and thrown only by the
 * constructors that use the default. Callers that pass their own WSDL URL, as the caller services
 * do, skip the default, and getProcessRequest then asks the Service for a proxy typed as
 * ProcessRequest.
 */
package com.telvador.epaymentgateway.core;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ProcessRequestService", targetNamespace = "http://core.epaymentgateway.telvador.com", wsdlLocation = "http://203.0.113.10:9090/ePaymentGateway/services/ProcessRequest?wsdl")
public class ProcessRequestService
    extends Service
{

    /**
     * After class loading, exactly one of these two is non-null: the URL on success, or the
     * wrapped exception on failure.
     */
    private final static URL PROCESSREQUESTSERVICE_WSDL_LOCATION;
    private final static WebServiceException PROCESSREQUESTSERVICE_EXCEPTION;
    private final static QName PROCESSREQUESTSERVICE_QNAME = new QName("http://core.epaymentgateway.telvador.com", "ProcessRequestService");

    static {
        URL url = null;
        WebServiceException e = null;
        // Catching here keeps a bad URL from failing class loading; the error surfaces later
        // through __getWsdlLocation.
        try {
            url = new URL("http://203.0.113.10:9090/ePaymentGateway/services/ProcessRequest?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        PROCESSREQUESTSERVICE_WSDL_LOCATION = url;
        PROCESSREQUESTSERVICE_EXCEPTION = e;
    }

    public ProcessRequestService() {
        super(__getWsdlLocation(), PROCESSREQUESTSERVICE_QNAME);
    }

    public ProcessRequestService(WebServiceFeature... features) {
        super(__getWsdlLocation(), PROCESSREQUESTSERVICE_QNAME, features);
    }

    /**
     * The constructor the caller services use: the given URL replaces the default as this
     * Service's WSDL location.
     */
    public ProcessRequestService(URL wsdlLocation) {
        super(wsdlLocation, PROCESSREQUESTSERVICE_QNAME);
    }

    public ProcessRequestService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, PROCESSREQUESTSERVICE_QNAME, features);
    }

    public ProcessRequestService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ProcessRequestService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return returns ProcessRequest
     */
    @WebEndpoint(name = "ProcessRequest")
    public ProcessRequest getProcessRequest() {
        // Asks the Service for a proxy bound to the ProcessRequest port QName, which must exist in
        // the WSDL.
        return super.getPort(new QName("http://core.epaymentgateway.telvador.com", "ProcessRequest"), ProcessRequest.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the
     *     proxy. Supported features not in the <code>features</code> parameter
     *     will have their default values.
     * @return returns ProcessRequest
     */
    @WebEndpoint(name = "ProcessRequest")
    public ProcessRequest getProcessRequest(WebServiceFeature... features) {
        return super.getPort(new QName("http://core.epaymentgateway.telvador.com", "ProcessRequest"), ProcessRequest.class, features);
    }

    /**
     * Rethrows the exception saved by the static block, so the no-argument and features-only
     * constructors fail when the default location did not parse.
     */
    private static URL __getWsdlLocation() {
        if (PROCESSREQUESTSERVICE_EXCEPTION!= null) {
            throw PROCESSREQUESTSERVICE_EXCEPTION;
        }
        return PROCESSREQUESTSERVICE_WSDL_LOCATION;
    }

}
