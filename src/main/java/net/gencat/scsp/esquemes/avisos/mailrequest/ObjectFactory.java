/*
 * Factory that JAXB uses to create an empty MailRequest for this package.
 */
package net.gencat.scsp.esquemes.avisos.mailrequest;

/**
 * Crea els missatges MailRequest.
 */
public class ObjectFactory {

	/**
	 * Crea una petició MailRequest buida.
	 */
	public MailRequest createMailRequest() {
		return new MailRequest();
	}
}
