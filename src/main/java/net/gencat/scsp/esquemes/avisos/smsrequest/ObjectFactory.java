/*
 * Factory that JAXB uses to create an empty SMSRequest for this package.
 */
package net.gencat.scsp.esquemes.avisos.smsrequest;

/**
 * Crea els missatges SMSRequest.
 */
public class ObjectFactory {

	/**
	 * Crea una petició SMSRequest buida.
	 */
	public SMSRequest createSMSRequest() {
		return new SMSRequest();
	}
}
