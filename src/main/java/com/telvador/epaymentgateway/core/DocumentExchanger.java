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
 *         <element name="deliveryChannelName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="accessid" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "deliveryChannelName",
    "type",
    "accessid"
})
@XmlRootElement(name = "documentExchanger")
public class DocumentExchanger {

    // JAXB wrapper for the documentExchanger request. With FIELD access the field names are the
    // element names on the wire, and propOrder must list them in the schema's sequence order.
    // Renaming a field changes the XML that is sent.
    @XmlElement(required = true)
    protected String deliveryChannelName;
    // required mirrors the schema's mandatory elements. The setters accept null without any check.
    @XmlElement(required = true)
    protected String type;
    // The schema spells accessid in lower case, so this field name must keep that spelling.
    @XmlElement(required = true)
    protected String accessid;

    /**
     * Gets the value of the deliveryChannelName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDeliveryChannelName() {
        return deliveryChannelName;
    }

    /**
     * Sets the value of the deliveryChannelName property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDeliveryChannelName(String value) {
        this.deliveryChannelName = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the accessid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAccessid() {
        return accessid;
    }

    /**
     * Sets the value of the accessid property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setAccessid(String value) {
        this.accessid = value;
    }

}
