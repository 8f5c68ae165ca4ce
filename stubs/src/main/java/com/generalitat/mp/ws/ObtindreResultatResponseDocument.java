// Stand-in for the PICA web service's generated document of ObtindreResultatResponse (not served).
package com.generalitat.mp.ws;

import org.apache.xmlbeans.XmlException;

/**
 * Document amb el resultat d'una petició asíncrona.
 */
public class ObtindreResultatResponseDocument extends DocumentXML {

	private ObtindreResultatResponseDocument(String xml) throws XmlException {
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
		public static ObtindreResultatResponseDocument parse(String xml) throws XmlException {
			// Accepts any root element; generated XMLBeans factories reject others.
			return new ObtindreResultatResponseDocument(xml);
		}
	}
}
