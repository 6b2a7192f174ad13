/**
 * Places every JAXB type here in the service namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://core.epaymentgateway.telvador.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.telvador.epaymentgateway.core;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
