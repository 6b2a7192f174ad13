package com.telvador.epaymentgateway.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="documentExchangerReturn" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "documentExchangerReturn"
})
@XmlRootElement(name = "documentExchangerResponse")
public class DocumentExchangerResponse {

    // Wrapper for the documentExchanger reply. The field name must equal the @WebResult name in
    // ProcessRequest. With FIELD access JAXB reads and writes the field directly and never calls
    // the getter or setter.
    @XmlElement(required = true)
    protected String documentExchangerReturn;

    /**
     * Gets the value of the documentExchangerReturn property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentExchangerReturn() {
        return documentExchangerReturn;
    }

    /**
     * Sets the value of the documentExchangerReturn property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDocumentExchangerReturn(String value) {
        this.documentExchangerReturn = value;
    }

}
