/*
 * JAXB-bound mail request, filled through setters and marshalled with from, to, subject and
 * message as elements in that order, in the MailRequest namespace set by the package; nothing here
 * reads the fields back.
 */
package net.gencat.scsp.esquemes.avisos.mailrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Petició d'enviament d'un correu electrònic.
 */
@XmlRootElement(name = "MailRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "from", "to", "subject", "message" })
public class MailRequest {

	private String from;

	private String to;

	private String subject;

	private String message;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
