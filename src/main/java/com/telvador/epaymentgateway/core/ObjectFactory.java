package com.telvador.epaymentgateway.core;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.telvador.epaymentgateway.core package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.telvador.epaymentgateway.core
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DocumentExchanger }
     * 
     */
    public DocumentExchanger createDocumentExchanger() {
        // JAXB reaches the bound classes through this registry, which ProcessRequest lists in
        // @XmlSeeAlso. A wrapper class without a factory method here is not reached through it.
        return new DocumentExchanger();
    }

    /**
     * Create an instance of {@link DocumentExchangerResponse }
     * 
     */
    public DocumentExchangerResponse createDocumentExchangerResponse() {
        return new DocumentExchangerResponse();
    }

    /**
     * Create an instance of {@link ProcessRequestResponse }
     * 
     */
    public ProcessRequestResponse createProcessRequestResponse() {
        return new ProcessRequestResponse();
    }

    /**
     * Create an instance of {@link ProcessRequest_Type }
     * 
     */
    public ProcessRequest_Type createProcessRequest_Type() {
        // The _Type suffix keeps this class apart from the ProcessRequest interface in the same
        // package.
        return new ProcessRequest_Type();
    }

}
