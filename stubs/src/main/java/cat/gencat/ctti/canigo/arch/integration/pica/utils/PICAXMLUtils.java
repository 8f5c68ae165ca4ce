// Stand-in for the integration module's XML utilities of PICA replies (the maker's own, not taken).
package cat.gencat.ctti.canigo.arch.integration.pica.utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilitats per llegir els XML del PICA.
 */
public final class PICAXMLUtils {

	private PICAXMLUtils() {
	}

	/**
	 * Cerca en profunditat el primer element el nom qualificat del qual acaba amb el text donat
	 * (":SMSResponse" troba "sms:SMSResponse").
	 *
	 * @return l'element trobat, o null si no n'hi ha cap
	 */
	public static Node findNode(Node node, String nom) {
		if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().endsWith(nom)) {
			return node;
		}
		NodeList fills = node.getChildNodes();
		for (int i = 0; i < fills.getLength(); i++) {
			Node trobat = findNode(fills.item(i), nom);
			if (trobat != null) {
				return trobat;
			}
		}
		return null;
	}
}
