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
 *         <element name="processRequestReturn" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "processRequestReturn"
})
@XmlRootElement(name = "processRequestResponse")
public class ProcessRequestResponse {

    // Reply wrapper for processRequest. The field name must equal the @WebResult name
    // processRequestReturn. Its value is the raw reply XML string that callers parse, and a
    // missing element reaches them as a null reply.
    @XmlElement(required = true)
    protected String processRequestReturn;

    /**
     * Gets the value of the processRequestReturn property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessRequestReturn() {
        return processRequestReturn;
    }

    /**
     * Sets the value of the processRequestReturn property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setProcessRequestReturn(String value) {
        this.processRequestReturn = value;
    }

}
