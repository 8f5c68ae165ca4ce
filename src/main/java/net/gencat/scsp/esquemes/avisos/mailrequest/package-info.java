/**
 * Missatge MailRequest del servei d'avisos i alertes.
 */
@XmlSchema(namespace = "http://gencat.net/scsp/esquemes/avisos/MailRequest", elementFormDefault = XmlNsForm.QUALIFIED)
package net.gencat.scsp.esquemes.avisos.mailrequest;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
