// Stand-in for the integration module's access point to the PICA platform (the maker's own, not taken).
package cat.gencat.ctti.canigo.arch.integration.pica;

import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.beans.ProducteModalitat;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;
import com.generalitat.mp.ws.CridaSincronaResponseDocument;

import java.util.Map;

/**
 * Accés als serveis del PICA.
 */
public interface IPicaServiceWrapper {

	/**
	 * Retorna les modalitats registrades, per codi de certificat.
	 */
	Map<String, ProducteModalitat> getModalitats();

	/**
	 * Retorna un servei síncron nou de la modalitat registrada amb aquest codi.
	 */
	IPICAServiceSincron getPicaWebServiceSincronInstance(String codi);

	/**
	 * Retorna un servei asíncron nou de la modalitat registrada amb aquest codi.
	 */
	IPICAServiceAsincron getPicaWebServiceAsincronInstance(String codi);

	/**
	 * Envia la petició creada al servei i en retorna la resposta.
	 */
	CridaSincronaResponseDocument ferPeticioAlServei(IPICAServiceSincron servei);

	/**
	 * Envia la petició creada al servei, que l'accepta per processar-la més tard.
	 */
	CridaAsincronaResponseDocument ferPeticioAlServei(IPICAServiceAsincron servei) throws PICAServiceException;

	/**
	 * Retorna l'estat de la petició asíncrona d'aquesta resposta.
	 */
	EstatAsincron extreuEstatPeticio(IPICAServiceAsincron servei, CridaAsincronaResponseDocument resposta)
			throws PICAServiceException;
}
