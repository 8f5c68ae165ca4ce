/*
 * JAXB-bound mail reply holding only the result text; with no setter, it is filled by
 * unmarshalling the service's answer.
 */
package net.gencat.scsp.esquemes.avisos.mailresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Resposta de l'enviament d'un correu electrònic: el text del resultat.
 */
@XmlRootElement(name = "MailResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class MailResponse {

	private String result;

	public String getResult() {
		return result;
	}
}
