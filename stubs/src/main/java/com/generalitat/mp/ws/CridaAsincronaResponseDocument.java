// Stand-in for the PICA web service's generated document of CridaAsincronaResponse (not served).
package com.generalitat.mp.ws;

import org.apache.xmlbeans.XmlException;

/**
 * Document amb la resposta d'una crida asíncrona.
 */
public class CridaAsincronaResponseDocument extends DocumentXML {

	private CridaAsincronaResponseDocument(String xml) throws XmlException {
		super(xml);
	}

	/**
	 * Llegeix el document.
	 */
	public static final class Factory {

		private Factory() {
		}

		/**
		 * Llegeix el document d'aquest text XML.
		 */
		public static CridaAsincronaResponseDocument parse(String xml) throws XmlException {
			// Accepts any root element; generated XMLBeans factories reject others.
			return new CridaAsincronaResponseDocument(xml);
		}
	}
}
