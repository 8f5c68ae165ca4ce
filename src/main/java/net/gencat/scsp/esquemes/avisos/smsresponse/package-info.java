/**
 * Missatge SMSResponse del servei d'avisos i alertes.
 */
@XmlSchema(namespace = "http://gencat.net/scsp/esquemes/avisos/SMSResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package net.gencat.scsp.esquemes.avisos.smsresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
