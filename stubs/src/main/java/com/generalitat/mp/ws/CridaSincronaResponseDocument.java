// Stand-in for the PICA web service's generated document of CridaSincronaResponse (not served).
package com.generalitat.mp.ws;

import org.apache.xmlbeans.XmlException;

/**
 * Document amb la resposta d'una crida síncrona.
 */
public class CridaSincronaResponseDocument extends DocumentXML {

	private CridaSincronaResponseDocument(String xml) throws XmlException {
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
		public static CridaSincronaResponseDocument parse(String xml) throws XmlException {
			// Accepts any root element; generated XMLBeans factories reject others.
			return new CridaSincronaResponseDocument(xml);
		}
	}
}
