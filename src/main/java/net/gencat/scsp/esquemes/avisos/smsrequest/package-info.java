/**
 * Missatge SMSRequest del servei d'avisos i alertes.
 */
@XmlSchema(namespace = "http://gencat.net/scsp/esquemes/avisos/SMSRequest", elementFormDefault = XmlNsForm.QUALIFIED)
package net.gencat.scsp.esquemes.avisos.smsrequest;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
