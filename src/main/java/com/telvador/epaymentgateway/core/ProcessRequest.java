/*
 * Declares the JAX-WS service endpoint interface for the gateway; a client gets an implementation
 * from ProcessRequestService.getProcessRequest and calls it like ordinary Java methods.
 * processRequest sends one XML string and returns the reply string, and it is the operation the
 * caller services use. documentExchanger sends three strings. The arguments and result of each
 * call are wrapped in the JAXB classes named in the wrapper annotations, all in the service
 * namespace.
 */
package com.telvador.epaymentgateway.core;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace must match the port type in the WSDL for getPort to bind this interface.
 */
@WebService(name = "ProcessRequest", targetNamespace = "http://core.epaymentgateway.telvador.com")
@XmlSeeAlso({
    // Registers ObjectFactory so the JAXB context also knows the wrapper classes it creates.
    ObjectFactory.class
})
public interface ProcessRequest {

    /**
     * 
     * @param inputXml
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "processRequestReturn", targetNamespace = "http://core.epaymentgateway.telvador.com")
    @RequestWrapper(localName = "processRequest", targetNamespace = "http://core.epaymentgateway.telvador.com", className = "com.telvador.epaymentgateway.core.ProcessRequest_Type")
    @ResponseWrapper(localName = "processRequestResponse", targetNamespace = "http://core.epaymentgateway.telvador.com", className = "com.telvador.epaymentgateway.core.ProcessRequestResponse")
    public String processRequest(@WebParam(name = "inputXml", targetNamespace = "http://core.epaymentgateway.telvador.com")
        String inputXml);

    /**
     * 
     * @param accessid
     * @param type
     * @param deliveryChannelName
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "documentExchangerReturn", targetNamespace = "http://core.epaymentgateway.telvador.com")
    @RequestWrapper(localName = "documentExchanger", targetNamespace = "http://core.epaymentgateway.telvador.com", className = "com.telvador.epaymentgateway.core.DocumentExchanger")
    @ResponseWrapper(localName = "documentExchangerResponse", targetNamespace = "http://core.epaymentgateway.telvador.com", className = "com.telvador.epaymentgateway.core.DocumentExchangerResponse")
    public String documentExchanger(@WebParam(name = "deliveryChannelName", targetNamespace = "http://core.epaymentgateway.telvador.com")
        String deliveryChannelName,
        @WebParam(name = "type", targetNamespace = "http://core.epaymentgateway.telvador.com")
        String type,
        @WebParam(name = "accessid", targetNamespace = "http://core.epaymentgateway.telvador.com")
        String accessid);

}
