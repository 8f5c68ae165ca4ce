/*
 * JAXB-bound SMS reply, filled by unmarshalling since it has no setter, that holds the GUID of the
 * sent message.
 */
package net.gencat.scsp.esquemes.avisos.smsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Resposta de l'enviament d'un SMS: el seu GUID.
 */
@XmlRootElement(name = "SMSResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class SMSResponse {

	/**
	 * Maps the upper-case GUID element, not guid.
	 */
	@XmlElement(name = "GUID")
	private String guid;

	public String getGUID() {
		return guid;
	}
}
