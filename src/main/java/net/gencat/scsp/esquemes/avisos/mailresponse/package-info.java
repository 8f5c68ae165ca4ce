/**
 * Missatge MailResponse del servei d'avisos i alertes.
 */
@XmlSchema(namespace = "http://gencat.net/scsp/esquemes/avisos/MailResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package net.gencat.scsp.esquemes.avisos.mailresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
