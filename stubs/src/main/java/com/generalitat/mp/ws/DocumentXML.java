// Stand-in for the common part of the PICA web service's generated XML documents (not served).
package com.generalitat.mp.ws;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

/**
 * Document XML d'una resposta del PICA, llegit amb XMLBeans.
 */
public abstract class DocumentXML {

	private final XmlObject document;

	protected DocumentXML(String xml) throws XmlException {
		document = XmlObject.Factory.parse(xml);
	}

	/**
	 * Retorna el node DOM del document.
	 */
	public Node getDomNode() {
		return document.getDomNode();
	}

	@Override
	public String toString() {
		return document.xmlText();
	}
}
