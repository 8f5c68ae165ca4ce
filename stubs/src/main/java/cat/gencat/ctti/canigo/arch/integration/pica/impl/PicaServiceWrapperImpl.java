// Stand-in for the integration module's PICA client (the maker's own, not taken): an in-process
// platform that hands out the services of the registered modalities and follows asynchronous requests.
package cat.gencat.ctti.canigo.arch.integration.pica.impl;

import cat.gencat.ctti.canigo.arch.integration.pica.IPicaServiceWrapper;
import cat.gencat.ctti.canigo.arch.integration.pica.utils.PICAXMLUtils;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.beans.ProducteModalitat;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;
import com.generalitat.mp.ws.CridaSincronaResponseDocument;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Node;

/**
 * Plataforma PICA dins del procés: dona els serveis de les modalitats registrades i segueix les
 * peticions asíncrones per l'identificador de petició.
 */
public class PicaServiceWrapperImpl implements IPicaServiceWrapper {

	private final Map<String, ProducteModalitat> modalitats = new HashMap<String, ProducteModalitat>();

	private final Map<String, ServeiPICA> peticionsAsincrones = new ConcurrentHashMap<String, ServeiPICA>();

	@Override
	public Map<String, ProducteModalitat> getModalitats() {
		return modalitats;
	}

	@Override
	public IPICAServiceSincron getPicaWebServiceSincronInstance(String codi) {
		return nouServei(codi);
	}

	@Override
	public IPICAServiceAsincron getPicaWebServiceAsincronInstance(String codi) {
		return nouServei(codi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CridaSincronaResponseDocument ferPeticioAlServei(IPICAServiceSincron servei) {
		try {
			// The reply is built in this process from the request itself, whereas the PICA client
			// sends the request to the remote platform and parses its answer.
			return CridaSincronaResponseDocument.Factory.parse(((ServeiPICA) servei).respondre());
		} catch (XmlException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CridaAsincronaResponseDocument ferPeticioAlServei(IPICAServiceAsincron servei)
			throws PICAServiceException {
		ServeiPICA peticio = (ServeiPICA) servei;
		try {
			CridaAsincronaResponseDocument resposta = CridaAsincronaResponseDocument.Factory.parse(peticio.acceptar());
			peticionsAsincrones.put(peticio.getIdPeticio(), peticio);
			return resposta;
		} catch (XmlException e) {
			throw new PICAServiceException(e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EstatAsincron extreuEstatPeticio(IPICAServiceAsincron servei, CridaAsincronaResponseDocument resposta)
			throws PICAServiceException {
		Node id = PICAXMLUtils.findNode(resposta.getDomNode(), ":IdPeticion");
		String idPeticio = id == null ? null : id.getFirstChild().getNodeValue();
		ServeiPICA peticio = idPeticio == null ? null : peticionsAsincrones.get(idPeticio);
		if (peticio == null) {
			throw new PICAServiceException("Petició asíncrona desconeguda: " + idPeticio);
		}
		return peticio.getEstat();
	}

	private ServeiPICA nouServei(String codi) {
		ProducteModalitat modalitat = modalitats.get(codi);
		if (modalitat == null) {
			throw new IllegalArgumentException("No hi ha cap modalitat registrada amb el codi " + codi);
		}
		return new ServeiPICA(modalitat);
	}
}
